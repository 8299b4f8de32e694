/*
 * Base node for a drawable tree: addChild links the child back to this node and appends it to a
 * Vector. Subclasses supply paint and the scroll and view values.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SceneNode
{
	private Vector	children;
	protected int	scrollX;
	protected int	scrollY;
	protected int	viewWidth;
	protected int	viewHeight;
	protected int	pixelWidth;
	protected SceneNode parent;

	public SceneNode()
	{
		this.children = new Vector();
		this.scrollX = 0;
		this.scrollY = 0;
		// The view is unbounded by default until a subclass narrows it.
		this.viewWidth = Integer.MAX_VALUE;
		this.viewHeight = Integer.MAX_VALUE;
	}

	public final void addChild(SceneNode child)
	{
		child.parent = this;
		this.children.addElement(child);
	}

	public final int getScrollX()
	{
		return this.scrollX;
	}

	public final int getScrollY()
	{
		return this.scrollY;
	}

	public final int getViewWidth()
	{
		return this.viewWidth;
	}

	public final int getViewHeight()
	{
		return this.viewHeight;
	}

	public void paint(Graphics g)
	{}
}
