/*
 * A fixed-capacity list of groups: add ignores items once full, and clear only resets count.
 */
package unnamed;

public class SpriteList
{

	public final Group[] items;
	public int count;

	public void add( Group spr )
	{
		if ( !isFull() )
			items[ count++ ] = spr;
	}
	
	public SpriteList( int size )
	{
		items = new Group[ size ];
	}

	public boolean isFull()
	{
		if ( count == items.length )
			return true;
		else
			return false;
	}

	public void clear()
	{
		count = 0;
	}
		
}
