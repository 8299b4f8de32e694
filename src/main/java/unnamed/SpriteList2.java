package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract list of views with per-view clipped rendering.
 * Maintains arrays of Context references and visibility flags.
 */
public abstract class SpriteList2 {
    private static Context current;  // Currently rendering view
    public Context[] views;           // View references
    public int count;                 // Active view count
    public boolean[] visible;         // Per-view visibility
    /**
     * A value of -1 turns the background fill off. Any other value is a color id passed to
     * setColor.
     */
    private int backgroundColor = -1; // Clip background color ID (-1 = none)

    /** Construct with capacity */
    protected SpriteList2(int capacity) {
        this.views = new Context[capacity];
        this.visible = new boolean[capacity];
    }

    /** Draw all visible views, each clipped to its bounds */
    public final void drawAll(Graphics g) {
        // Slots at index count or higher are ignored, even if the arrays are larger.
        for (int i = 0; i < this.count; i++) {
            if (this.visible[i]) {
                current = this.views[i];
                if (this.backgroundColor != -1) {
                    GameEngine.setColor(g, this.backgroundColor);
                    // The fill is one pixel smaller than the clip in each direction.
                    g.fillRect(current.getX(), current.getY(),
                            current.getWidth() - 1, current.getHeight() - 1);
                }
                // Each view is clipped to its own rectangle, and the clip is reset afterwards so
                // the next view starts unclipped.
                g.setClip(current.getX(), current.getY(),
                        current.getWidth(), current.getHeight());
                drawSprite(g, current);
                GameEngine.clipToScreen(g);
            }
        }
    }

    /** Subclass-specific rendering of one view */
    protected abstract void drawSprite(Graphics g, Context view);
}
