package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable
{

	/**
	 * Links this drawable to the group that holds it.
	 */
	public abstract void attach( Group owner );

	/**
	 * Offsets are the position to draw at, with the owning group given for context.
	 */
	public abstract void draw( Graphics g, int offsetX, int offsetY, Group owner );
	
	public Object toObject();
}
