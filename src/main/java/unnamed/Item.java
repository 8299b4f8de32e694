/*
 * An animated sprite that counts its timer down once per update. Copying calls copyFrom, then
 * binds slotOne and slotTwo to the copy's own children 0 and 1 when the source had them. It also
 * copies the type bytes and parent.
 */
package unnamed;

public final class Item extends MovingSprite
{
	private Placeholder[] slots;
	private Group slotOne;
	private Group slotTwo;
	private Item parent;
	private byte typeA;
	private byte typeB;
	private byte typeC;
	private int timer;

	public static int percent(final int cur, final int max)
	{
		// Percentage truncated toward zero, and 0 when max is 0. For example, percent(7, 9) is 700
		// / 9 = 77.
		if ((max == 0)) return 0;

		return cur * 100 / max;
	}

	public Item()
	{
		typeA = 1;
		typeB = 83;
		typeC = 73;
		new Holder();
	}

	private Item(final Item item)
	{
		typeA = 1;
		typeB = 83;
		typeC = 73;
		new Holder();
		copyFrom(item);
		if ((item.slotOne != null))
		{
			final Group child = (children.items)[0];
			if ((slotOne == null))
			{
				slotOne = child;
				// One fresh Placeholder per child of the first slot group, so a group with 3
				// children gives 3 slots.
				slots = new Placeholder[child.children.count];
				for (int i = 0; i < this.slots.length; i++)
				{
					this.slots[i] = new Placeholder();
				}
			}
		}
		if ((item.slotTwo != null))
		{
			final Group child = (children.items)[1];
			if ((slotTwo == null))
			{
				slotTwo = child;
			}
		}
		typeA = item.typeA;
		parent = item.parent;
		typeB = item.typeB;
		typeC = item.typeC;
	}

	public /*override*/ Group copy()
	{
		return new Item(this);
	}

	/**
	 * The argument is ignored; the result is true when randomRange(0, 100) is 20 or less.
	 */
	public static boolean chance(final int value)
	{
		if(GameEngine.randomRange( 0, 100 ) <= 20) {
			return true;
		}
		return false;
	}

	public /*override*/ void onUpdate()
	{
		super.onUpdate();
		// The timer stops at 0 and never goes negative.
		if (timer > 0) timer -= 1;
	}
}
