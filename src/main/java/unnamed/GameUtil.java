/*
 * Static helpers that map a key code to a game action, report a nonzero engine state, and compare
 * strings case-insensitively.
 */
package unnamed;

public final class GameUtil {

    static {
        new Holder();
    }

    public static int keyToAction(int keyCode) {
        try {
            return GameEngine.canvas.getGameAction(keyCode);
        } catch (Exception e) {
            // Any exception from the canvas lookup yields 0 instead.
            return 0;
        }
    }

    public static boolean isBusy() {
        return GameEngine.getState() != 0;
    }

    public static boolean equalsIgnoreCase(String text, String other) {
        return text.toUpperCase().equals(other.toUpperCase());
    }
}
