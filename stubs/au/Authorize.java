/*
 * Stand-in for the outside class au.Authorize, which the game calls for the addresses it hands to
 * MIDlet.platformRequest. It holds no real address and decodes nothing: a(n) returns the address set
 * for index n in the system property "au.Authorize.<n>", or null when that property is unset.
 */
package au;

public class Authorize {

    public static String a(int n) {
        return System.getProperty("au.Authorize." + n);
    }
}
