package unnamed;

/**
 * A boss: its remaining and full health, the group of parts that bombs hit, and the group whose
 * areas hurt the player.
 */
interface Updatable
{
    public abstract int getHealth();
    public abstract int getMaxHealth();
    public abstract Group getHitGroup();
    public abstract Group getAttackGroup();
}
