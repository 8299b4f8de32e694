package unnamed;

/**
 * One level-script command (EventScript): its type, the camera y that triggers it, its value,
 * and whether it has fired. The constructor sets no fields.
 */
final class CombatStats
{

    int triggerY;
    int value;
    byte type;
    boolean fired;

    private CombatStats(byte tag)
    {
    }

    CombatStats()
    {
        this((byte) 0);
    }
}
