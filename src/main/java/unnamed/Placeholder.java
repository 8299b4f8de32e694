/*
 * Holds no state; its package constructor delegates to a private one.
 */
package unnamed;

public final class Placeholder {

    private Placeholder(byte unused){}

    Placeholder(){
        this((byte) 0);
    }

}
