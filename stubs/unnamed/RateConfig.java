// A small stand-in for the payment SDK's RateConfig class (the SMS sender's rate table), which is
// not part of this project: only the member the game uses.
package unnamed;

import java.util.Hashtable;

public class RateConfig {
    public static Hashtable rateTable;
}
