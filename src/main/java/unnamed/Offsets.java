package unnamed;

public final class Offsets {

    private Offsets() {
    }

    /**
     * The two choice indexes that GameEngine.openUrl sets before its prompt and compares with the
     * chosen index.
     */
    static int offsetX, offsetY;
}
