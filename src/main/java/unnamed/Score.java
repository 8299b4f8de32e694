/*
 * A Drawable that neither animates nor draws, and returns itself from toObject.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class Score implements Drawable
{
	public final void animate( Group owner )
	{

	}
	
	public final void draw( Graphics g, int offsetX, int offsetY, Group owner ) {
	}	
	
	public final Object toObject()
	{
		return this;
	}
}
