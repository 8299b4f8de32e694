package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawable that draws nothing and returns itself from toObject.
 */
final class Score implements Drawable
{
	public final void attach( Group parent )
	{

	}
	
	public final void draw( Graphics g, int offsetX, int offsetY, Group parent ) {
	}	
	
	public final Object toObject()
	{
		return this;
	}
}
