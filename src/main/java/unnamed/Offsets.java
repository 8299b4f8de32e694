package unnamed;

public final class Offsets {

    private Offsets() {
    }

    /**
     * Shared drawing origin, static and not instantiable.
     */
    static int offsetX, offsetY;
}
