package unnamed;

/**
 * Holds basic combat numbers; the constructor sets no fields.
 */
final class CombatStats
{

    int hp;
    int maxHp;
    byte level;
    boolean alive;

    private CombatStats(byte tag)
    {
    }

    CombatStats()
    {
        this((byte) 0);
    }
}
