/*
 * Runs the game MIDlet inside MicroEmulator's headless host and drives it for the tests. start
 * launches the host on a daemon thread and polls until the MIDlet exists. press sends key events
 * to that MIDlet's display. waitFor and waitScreen poll conditions with a deadline, and field
 * reads private fields by reflection. All other helpers need start to have run first, because they
 * use the MIDlet it stores.
 */
package unnamed;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: starts unnamed.Joymaster in-process in MicroEmulator's headless host, as the host
 * does, and presses its keys. Surefire gives each test class a JVM of its own, so the MIDlet is
 * started once per class.
 */
final class Host {
    /**
     * Negative key codes for the arrow, fire and soft keys, passed straight to the display's key
     * events.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition {
        boolean holds();
    }

    private static MIDlet midlet;

    /**
     * Synchronized so that concurrent calls start one host. Headless.main runs on a daemon thread
     * so the JVM can exit. The loop waits up to 200 * 50 ms = 10 s and returns null if no MIDlet
     * appeared by then.
     */
    static synchronized MIDlet start() throws Exception {
        if (midlet == null) {
            Thread host = new Thread() {
                public void run() {
                    Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                            "--propertiesjad", "src/main/resources/game.jad",
                            "--resizableDevice", "240", "320", "unnamed.Joymaster"});
                }
            };
            host.setDaemon(true);
            host.start();
            for (int i = 0; i < 200 && (midlet = MIDletBridge.getCurrentMIDlet()) == null; i++) {
                Thread.sleep(50);
            }
        }
        return midlet;
    }

    /**
     * Holds the key for 120 ms and then waits 180 ms, so one press takes about 300 ms and the game
     * loop sees both the press and its effect before the next step.
     */
    static void press(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(key);
        GameEngine.sleep(120);
        display.keyReleased(key);
        GameEngine.sleep(180);
    }

    /**
     * The condition is tested before the clock, so it returns true as soon as it holds; it returns
     * false only once the deadline has passed, polling every 50 ms.
     */
    static boolean waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            GameEngine.sleep(50);
        }
        return true;
    }

    static boolean waitScreen(final Class type, long millis) {
        return Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return type.isInstance(Host.screen());
            }
        }, millis);
    }

    /**
     * owner may be a Class, in which case a static field is read; only fields declared on that
     * exact class are found, not inherited ones.
     */
    static Object field(Object owner, String name) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static GameEngine screen() {
        return GameEngine.currentScreen;
    }
}
