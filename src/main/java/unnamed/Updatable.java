package unnamed;

/**
 * A bounded collection of groups, giving its count, capacity and end elements.
 */
interface Updatable
{
    public abstract int getCount();
    public abstract int getCapacity();
    public abstract Group getFirst();
    public abstract Group getLast();
}
