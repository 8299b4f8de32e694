package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable
{

	/**
	 * Called on each update of the group that holds this drawable, to set its display frame.
	 */
	public abstract void animate( Group owner );

	/**
	 * Offsets are the position to draw at, with the owning group given for context.
	 */
	public abstract void draw( Graphics g, int offsetX, int offsetY, Group owner );
	
	public Object toObject();
}
