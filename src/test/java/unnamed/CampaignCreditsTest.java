/*
 * Plays levels 2 to 4 in one run and checks that the campaign ends in the credits and then returns
 * to the menu. A stored stage of 1 unlocks the second entry, so one Up press starts that level.
 * Each loop pass wins one level by killing its boss and checks that level's tune and boss type. It
 * then clears the result screen and, except after the last level, picks the next level from the
 * select screen. After the third win the credits and ending tune play, the stage is stored as 4,
 * and the roll gives way to menu state 1 with the title music.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7 of the campaign: levels 2 to 4 each won by killing their boss, then the credits and the menu. */
public class CampaignCreditsTest {
    @Test
    public void bossesOfLevelsTwoToFourDieThenCreditsRoll() throws Exception {
        CampaignHost.toMainMenu();
        SaveData.setStage(1);
        LevelScene scene = CampaignHost.newGame(1);
        // Indexed by level - 1, so the three passes expect these boss classes for the second,
        // third and fourth levels in that order.
        Class[] bosses = {BattleScene.class, BossBattle.class, BossScene.class};
        for (int level = 1; level <= 3; level++) {
            assertTrue(CampaignHost.waitMusic("stage_0" + (level + 1) + ".mid"));
            assertTrue(CampaignHost.fightToWin(scene));
            assertTrue(bosses[level - 1].isInstance(BattleManager.bossLayer.children.items[0]));
            assertTrue(Host.waitScreen(ResultScreen.class, 15000));
            assertEquals(0, scene.result);
            // FIRE is pressed until the screen changes, so the loop ends however many presses the
            // result screen needs before it moves on.
            while (Host.screen() instanceof ResultScreen) {
                Host.press(Host.FIRE);
            }
            // Only between levels: after the third win the chain goes to the credits, not to level
            // select.
            if (level < 3) {
                assertTrue(Host.waitScreen(LevelSelectScreen.class, 15000));
                Host.press(Host.FIRE);
                assertTrue(Host.waitScreen(LevelScene.class, 15000));
                scene = (LevelScene) Host.screen();
            }
        }
        assertTrue(Host.waitScreen(CreditsScreen.class, 15000));
        assertTrue(CampaignHost.waitMusic("7.End.mid"));
        // Winning the last level stores stage 4, the top value setStage keeps (the rules test
        // shows 9 clamped to 4).
        assertEquals(4, SaveData.getStage());
        // the roll ends on its own after about 15 seconds
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return !(Host.screen() instanceof CreditsScreen);
            }
        }, 40000));
        assertTrue(CampaignHost.waitMenu(1));
        assertTrue(CampaignHost.waitMusic("title.mid"));
    }
}
