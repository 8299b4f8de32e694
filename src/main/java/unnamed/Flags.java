/*
 * Package class whose getValue always returns 0.
 */
package unnamed;

final class Flags {
    private static int value = 0;

    static int getValue() {
        return 0;
    }
}
