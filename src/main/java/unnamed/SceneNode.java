package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base node holding child nodes; the bounds start at Integer.MAX_VALUE, meaning unset.
 */
public class SceneNode
{
	private Vector	children;
	protected int	zOrder;
	protected int	xPos;
	protected int	boundA;
	protected int	boundB;
	protected int	depth;
	protected SceneNode parent;

	public SceneNode()
	{
		this.children = new Vector();
		this.zOrder = 0;
		this.xPos = 0;
		this.boundA = Integer.MAX_VALUE;
		this.boundB = Integer.MAX_VALUE;
	}

	/**
	 * Sets the child's parent without detaching it from any earlier parent, so one child can sit
	 * in two lists.
	 */
	public final void addChild(SceneNode child)
	{
		child.parent = this;
		this.children.addElement(child);
	}

	public final int getZOrder()
	{
		return this.zOrder;
	}

	public final int getXPos()
	{
		return this.xPos;
	}

	public final int getBoundA()
	{
		return this.boundA;
	}

	public final int getBoundB()
	{
		return this.boundB;
	}

	/**
	 * Empty by default; subclasses draw themselves, and children are not painted here.
	 */
	public void paint(Graphics g)
	{}
}
