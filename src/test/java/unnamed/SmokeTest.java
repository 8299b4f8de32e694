package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmokeTest {
    @Test
    public void bootsToVolumePanel() throws Exception {
        Host.start();
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return Host.screen() instanceof MenuScreen;
            }
        }, 15000));
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        GameEngine.sleep(4000);
        System.out.println("screen " + Host.screen() + " state " + GameEngine.state);
    }
}
