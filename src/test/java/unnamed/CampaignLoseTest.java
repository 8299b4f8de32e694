/*
 * Drives a level to two losing ends on one shared MIDlet. NAME_ASCENDING makes a_ run first, and
 * a_ boots the menu that b_ starts from. a_ pauses, resumes, pauses again through the host and
 * then quits the run, which leaves result 2. b_ kills the player through the damage event until
 * the continue dialog opens. It accepts one continue, dies again, then refuses, which leaves
 * result 1 with the lose tune and the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Jobs 3 and 4 of the campaign, in order on one MIDlet: the pause menu, and losing lives with the continue dialog. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignLoseTest {
    /** Kills the player through the program's own damage event until the continue dialog opens. */
    static Dialog dieUntilDialog(LevelScene scene) throws Exception {
        // Each pass kills the player once; it repeats until lives are gone and the program shows
        // its continue dialog instead of restarting play.
        while (!(Host.screen() instanceof Dialog)) {
            assertTrue(CampaignHost.waitPhase(scene, 2, 10000));
            PlayerActor player = CampaignHost.player();
            // Damage amount for event 0, far above any health seen in these tests, so one event
            // kills.
            player.data[0] = 9999;
            player.handleEvent(0, null, null);
            // Waits for play to leave phase 2, or for the dialog, so the next pass does not hit a
            // player who is already dying.
            Host.waitFor(new Host.Condition() {
                public boolean holds() {
                    try {
                        return CampaignHost.phase(scene) != 2 || Host.screen() instanceof Dialog;
                    } catch (Exception e) {
                        return false;
                    }
                }
            }, 5000);
            // Gives the program time to respawn before the next pass checks for phase 2 again.
            GameEngine.sleep(200);
        }
        return (Dialog) Host.screen();
    }

    @Test
    public void a_pauseContinuesOrEndsTheRun() throws Exception {
        CampaignHost.toMainMenu();
        LevelScene scene = CampaignHost.newGame(0);
        assertTrue(CampaignHost.waitPhase(scene, 2, 10000));
        Host.press(Host.SOFT_LEFT);
        assertTrue(CampaignHost.waitMenu(2));
        Host.press(Host.FIRE);
        assertTrue(Host.waitScreen(LevelScene.class, 5000));
        // Scrolling decreases the camera's y, so a lower value after half a second shows play has
        // resumed after the pause menu.
        int camera = BattleManager.camera.getAnchor().position.y;
        GameEngine.sleep(500);
        assertTrue(BattleManager.camera.getAnchor().position.y < camera);
        // MicroEmulator pauses the MIDlet when its window is hidden (iconified) and starts it again when shown
        MIDletAccess host = MIDletBridge.getMIDletAccess(Host.start());
        host.pauseApp();
        assertTrue(CampaignHost.waitMenu(2));
        host.startApp();
        // Three Down presses move the pause menu to the entry that quits the run, which sets
        // result 2 and goes back to the title tune.
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertTrue(CampaignHost.waitMenu(1));
        assertEquals(2, scene.result);
        assertTrue(CampaignHost.waitMusic("title.mid"));
    }

    @Test
    public void b_lostLivesOfferContinuesThenLoseTheRun() throws Exception {
        LevelScene scene = CampaignHost.newGame(0);
        Dialog dialog = dieUntilDialog(scene);
        // The dialog title must contain the digit 3 somewhere after its first character.
        assertTrue(((String) field(dialog, "title")).indexOf("3") > 0);
        Host.press(Host.FIRE);
        assertTrue(Host.waitScreen(LevelScene.class, 5000));
        assertEquals(3, GameState.getLives());
        // Accepting uses one continue, taking it from the 3 that useContinue allows in the rules
        // test down to 2, and play restarts with 3 lives.
        assertEquals(2, GameState.getContinues());
        dialog = dieUntilDialog(scene);
        // Down moves the dialog to its second option; confirming it ends the run in phase 5
        // instead of continuing.
        Host.press(Host.DOWN);
        assertEquals(1, dialog.selectedIndex);
        Host.press(Host.FIRE);
        assertTrue(CampaignHost.waitPhase(scene, 5, 5000));
        assertTrue(CampaignHost.waitMusic("lose.mid"));
        assertTrue(CampaignHost.waitMenu(1));
        assertEquals(1, scene.result);
    }
}
