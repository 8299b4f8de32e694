/*
 * Empty class that can only be created with no arguments.
 */
package unnamed;

public final class Holder {
    private Holder(byte unused) {
    }

    Holder() {
        this((byte) 0);
    }
}
