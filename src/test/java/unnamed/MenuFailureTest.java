/*
 * Opens the help entry after clearing the text it shows, so the screen chain fails. The program's
 * own failure message must come first, with its exact text. A second message must follow, and then
 * the host must drop the MIDlet's context. answerMessage dismisses each message form as it
 * appears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 9: a failure in the screen chain shows the program's error message, then the MIDlet ends. */
public class MenuFailureTest {
    @Test
    public void failureInChainShowsErrorMessageAndEnds() throws Exception {
        Host.start();
        assertTrue(MenuFlowTest.waitAction(-1));
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        assertTrue(MenuFlowTest.waitAction(0));
        GameEngine.sleep(2500);
        // With the second string table gone, opening help (action 4, three Down presses away)
        // throws inside the chain.
        MenuRenderer.chineseStrings = null;
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        assertTrue(MenuFlowTest.waitAction(4));
        Host.press(Host.FIRE);
        assertEquals("\u8a18\u61b6\u9ad4\u4e0d\u8db3, \u7121\u6cd5\u7e7c\u7e8c\u57f7\u884c\u7a0b\u5f0f", MenuFlowTest.answerMessage());
        // The second message appears only after the first is dismissed, so answerMessage is called
        // again after a short wait.
        GameEngine.sleep(500);
        assertTrue(MenuFlowTest.answerMessage().startsWith("\u793a\u7bc4\u8edf\u9ad4\u516c\u53f8"));
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return MIDletBridge.getMIDletContext(GameEngine.midlet) == null;
            }
        }, 8000));
    }
}
