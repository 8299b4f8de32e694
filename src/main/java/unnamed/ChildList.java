/*
 * Keeps a fixed-capacity array of Group children for one owner Group. add places a node's pose
 * relative to the owner, records the owner as its parent and calls onAdd. clear and removeAt call
 * onRemove and keep the filled entries packed at 0..count-1.
 */
package unnamed;

public final class ChildList
{
	public Group[] items;
	public int count;
	private final Group owner;

	ChildList(Group owner, int capacity)
	{
		this.owner = owner;
		this.items = new Group[capacity];
	}

	public final void add(Group node)
	{
		if (node == null)
			return;
		// When the array is full, the node is rejected with a console message and nothing else
		// changes.
		if (count == items.length)
		{
			System.out.println("孩子已滿!!無法加入[" + node.name + "]");
			return;
		}
		// The node's world pose is set from the owner's before it is stored.
		owner.offset.blendInto(node.position, node.offset);
		items[count++] = node;
		node.parent = owner;
		node.onAdd();
	}

	public final Group findByName(String name)
	{
		int index = -1;

		for (int i = 0; i < count; i++)
		{
			if (items[i].name == null)
				continue;

			// The name match ignores case, and the first match wins.
			if (GameUtil.equalsIgnoreCase(items[i].name, name))
			{
				index = i;
				break;
			}
		}
		if (index != -1)
		{
			return items[index];
		}

		System.out.println("沒有找到名稱為[" + name + "]的小孩");
		return null;
	}

	public final void clear()
	{
		for (int i = 0; i < count; i++)
		{
			items[i].onRemove();
			items[i] = null;
		}

		count = 0;
	}

	public final void removeAt(int index)
	{
		if (index >= count || index < 0)
		{
			return;
		}

		items[index].onRemove();

		for (int i = index; i < count; i++)
		{
			// Each later entry shifts down one slot, and the shift reads null past the array end.
			// For example, with capacity 3, count 3 and entries [a, b, c], removeAt(0) leaves [b,
			// c, null].
			items[i] = (i + 1 >= items.length) ? null : items[i + 1];
		}

		count--;
	}
}
