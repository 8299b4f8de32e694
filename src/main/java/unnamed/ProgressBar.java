package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bar used to represent progress. A second, lagging value follows the
 * actual value one unit at a time, as in an animation.
 */
public final class ProgressBar extends Widget {


    /** The bar's width. */
    private int barWidth;
    /** The bar's height. */
    private int barHeight;

    /** The lagging value displayed behind the actual value. */
    private int displayedPercent;

    /** Color used to fill the bar. */
    private int fillColor;

    /** Color used to paint the lagging value, or -1 for none. */
    private int trackColor;

    /** Color used to paint a region behind the bar. */
    private int backColor;

    /** Color used to paint the bar's outline, or -1 for none. */
    private int outlineColor;
    
    /** Whether the bar fills in the opposite direction. */
    private boolean reverseFill;

    /** 0 hides the bar; nothing clears it, so the bar shows. */
    int visibility = 1;

    /**
     * Creates a new progress bar at full value.
     * 
     * @param width bar length
     * @param fillColor color used to fill the bar
     * @param trackColor color used to paint the lagging value
     */
    public ProgressBar(int col1, int width, int height, int fillColor,
            int col4, int trackColor, int pad, boolean reverseFill) {
        setTotal(100);
        setValue(100);
        this.displayedPercent = 100;
        this.barWidth = width;
        this.barHeight = height;
        this.fillColor = fillColor;
        this.outlineColor = -1;
        this.trackColor = trackColor;
        this.backColor = 0;
        this.reverseFill = reverseFill;
    }

    /**
     * Moves the displayed value one unit towards the actual value, or sets it
     * to the actual value once they differ by less than one unit.
     */
    public final void animate() {
        // Moves one unit per call: from 100 down to a value of 40 takes 60 calls.
        if (Math.abs(displayedPercent - percent) >= 1) {
            if (displayedPercent > percent) {
                --this.displayedPercent;
            } else if (displayedPercent <= percent) {
                ++this.displayedPercent;
            }
        } else {
            this.displayedPercent = percent;
        }
    }

    /**
     * Renders the bar on a given graphics context.
     * 
     * @param g the graphics context to be used for drawing.
     * @param x pixel x-coordinate of the bar's left edge
     * @param y pixel y-coordinate of the bar's top edge
     */
    public final void paint(Graphics g, int x, int y) {

        // A visibility of 0 hides the bar entirely.
        if (visibility == 0) {
            return;
        }

        if (backColor != -1) {
            g.setColor(backColor);
            g.fillRect(x, y, barWidth, barHeight);
        }

        if (reverseFill) {

            // The lagging track is drawn first so the fill covers the part it shares with it. Only
            // the lead of the lagging value stays visible.
            if (trackColor != -1) {
                g.setColor(trackColor);
                // Right-aligned fill: at 25 percent of a 60-pixel bar, it starts 45 pixels in and
                // is 15 pixels wide.
                g.fillRect(
                        x + ((100 - displayedPercent) * barWidth / 100),
                        y,
                        (displayedPercent * barWidth / 100),
                        barHeight);
            }

            g.setColor(fillColor);
            g.fillRect(
                    x + ((100 - percent) * barWidth / 100),
                    y,
                    (percent * barWidth / 100),
                    barHeight);

        } else {

            if (trackColor != -1) {
                g.setColor(trackColor);
                g.fillRect(x, y, (displayedPercent * barWidth / 100), barHeight);
            }

            g.setColor(fillColor);
            // Integer division rounds down: 50 percent of a 61-pixel bar fills 30 pixels.
            g.fillRect(x, y, (percent * barWidth / 100), barHeight);

        }

        if (this.outlineColor != -1) {
            g.setColor(this.outlineColor);
            // drawRect spans width + 1 by height + 1 pixels, so the outline reaches one pixel past
            // the fill on the right and bottom.
            g.drawRect(x, y, barWidth, barHeight);
        }

    }
}
