/*
 * Boots to the main menu without raising the volume, then picks the exit entry and waits for the
 * program to end. Confirming the boot panel at volume 0 must mute the music. Up from the first
 * entry wraps to exit, action 5. The test passes when the current screen is a plain GameEngine and
 * the host holds no context for the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 8: the exit entry ends the chain and the MIDlet tells the host it is destroyed. */
public class MenuExitTest {
    @Test
    public void exitEndsChainAndNotifiesDestroyed() throws Exception {
        Host.start();
        assertTrue(MenuFlowTest.waitAction(-1));
        Host.press(Host.FIRE);
        // Confirming the boot panel without pressing Right first leaves the volume at 0.
        assertTrue(MenuFlowTest.waitAction(8));
        assertTrue("confirming volume 0 on the boot panel mutes", MidiPlayer.isMuted());
        Host.press(Host.FIRE);
        assertTrue(MenuFlowTest.waitAction(0));
        // The 2.5 s wait comes before the first menu key, as in MenuFlowTest.a3.
        GameEngine.sleep(2500);
        Host.press(Host.UP);
        assertTrue(MenuFlowTest.waitAction(5));
        Host.press(Host.FIRE);
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return Host.screen().getClass() == GameEngine.class && MIDletBridge.getMIDletContext(GameEngine.midlet) == null;
            }
        }, 8000));
    }
}
