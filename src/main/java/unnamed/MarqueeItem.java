/*
 * Draws a menu entry as a pre-rendered framed box with a label, in one of two modes: mode 0
 * centres a single label, while mode 1 splits the box into a label half and an option half with
 * arrow markers and scrolls either text sideways when it is wider than its half. Both constructors
 * load the shared sprite frames into static fields once and then render a normal and a selected
 * background image, and paint picks between them by selected. setSelected, when called on an
 * unselected item with texts, decides which texts need scrolling, and paint advances that scroll
 * by three pixels per call while selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MarqueeItem {
    /**
     * Shared by every instance and filled by loadAssets; buildImage uses frames 0-8 for the normal
     * box, 9-17 for the selected one and 18 as a final overlay.
     */
    private static FrameData sprites;
    private static TileMap2 resources;

    private String text = null;
    private int style = 2;
    int mode = 0;
    private int width;
    private int height;
    boolean selected = false;
    Image selectedImage;
    private Image normalImage;
    int itemId = -1;
    private String[] texts = null;
    int[] textIds = null;
    /**
     * Chooses which entry of texts is shown; currentText indexes with it directly, so callers must
     * keep it in range.
     */
    int textIndex = 0;
    static int blinkCount;

    /**
     * Scroll positions count steps of three pixels; they return to 0 on deselection or after the
     * text has moved its full width.
     */
    private int scrollOffset;
    private int subtextScrollOffset;
    /**
     * Set by setSelected when a text is wider than its clip area in paint; paint clears them after
     * one full pass.
     */
    private boolean scrollingText = false;
    private boolean scrollingSubtext = false;

    /**
     * Mode 0 button. Style 2 adds 24 pixels of width and enforces at least 96 by 24; other styles
     * keep the given width, and height always gains 6. Example: width 50 and height 10 in style 2
     * give 74 and 16, raised to 96 by 24. The flag parameter is not read.
     */
    public MarqueeItem(int itemId, boolean flag, String text, int width, int height, int style) {
        this.loadAssets();
        this.mode = 0;
        this.style = style;
        this.height = height + 6;
        if (this.style == 2) {
            this.width = width + 24;
            if (this.width < 96) {
                this.width = 96;
            }
            if (this.height < 24) {
                this.height = 24;
            }
        } else {
            this.width = width;
        }
        this.text = text;
        this.itemId = itemId;
        this.selectedImage = this.buildImage(1, this.width, this.height);
        this.normalImage = this.buildImage(0, this.width, this.height);
    }

    /**
     * Mode 1 selector with the label on the left half and texts[textIndex] on the right; width is
     * kept as given, height gains 6, and extra is not read.
     */
    public MarqueeItem(int itemId, String text, String[] texts, int[] textIds, int width, int height, int extra) {
        this.loadAssets();
        this.mode = 1;
        this.width = width;
        this.height = height + 6;
        this.text = text;
        this.itemId = itemId;
        this.texts = texts;
        this.textIds = textIds;
        this.selectedImage = this.buildImage(1, this.width, this.height);
        this.normalImage = this.buildImage(0, this.width, this.height);
    }

    /**
     * Each static asset is loaded only while still null, so later instances reuse it; an exception
     * is swallowed and leaves the field null, and the next construction tries again.
     */
    private void loadAssets() {
        try {
            if (MarqueeItem.resources == null) {
                MarqueeItem.resources = TileMap2.load("gtit", null, null);
            }
            if (MarqueeItem.sprites == null) {
                MarqueeItem.sprites = FrameData.load(MarqueeItem.resources, "gait", null);
            }
        } catch (Exception ex) {
            // missing assets are ignored
        }
    }

    /**
     * Renders one complete box into a new mutable image, with variant 1 using the same layout at
     * frame numbers 9 higher. The centre strip (frame 3's height) sits at the vertical middle, and
     * edgeRows rows of frame 0's height fill above and below; height 30, centre 10 and row 8 give
     * (30-10)/2/8+1 = 2 rows.
     */
    private Image buildImage(int variant, int width, int height) {
        Image image = Image.createImage(width, height);
        Graphics graphics = image.getGraphics();
        int edgeRows = 0;
        int centerHeight = MarqueeItem.sprites.getHeight(3);
        int rowHeight = MarqueeItem.sprites.getHeight(0);
        if (height > centerHeight) {
            edgeRows = (height - centerHeight) / 2 / rowHeight + 1;
        }

        // background strip tiled across the whole width
        Image background = Image.createImage(width, height);
        Graphics backgroundGraphics = background.getGraphics();
        backgroundGraphics.setFont(GameEngine.getSmallFont());
        int tileWidth = MarqueeItem.sprites.getWidth(1);
        int tileCenterHeight = MarqueeItem.sprites.getHeight(3);
        int tileRowHeight = MarqueeItem.sprites.getHeight(0);
        int tileColumns = 1;
        int tileRows = 0;
        if (height > tileCenterHeight) {
            tileRows = (height - tileCenterHeight) / 2 / tileRowHeight + 1;
        }
        if (width > tileWidth) {
            // One extra column covers the remainder: width 96 with 16-pixel tiles draws 7 columns,
            // the last one cut off by the image edge.
            tileColumns = width / tileWidth + 1;
        }
        for (int column = 0; column < tileColumns; column++) {
            MarqueeItem.sprites.draw(backgroundGraphics, variant == 0 ? 4 : 13, column * tileWidth, (height - tileCenterHeight) / 2);
            for (int row = 0; row < tileRows; row++) {
                // Rows above the centre stack upward from it, and rows below stack downward from
                // its bottom edge.
                MarqueeItem.sprites.draw(backgroundGraphics, variant == 0 ? 1 : 10, column * tileWidth, (height - tileCenterHeight) / 2 - tileRowHeight - row * tileRowHeight);
                MarqueeItem.sprites.draw(backgroundGraphics, variant == 0 ? 7 : 16, column * tileWidth, (height - tileCenterHeight) / 2 + tileCenterHeight + row * tileRowHeight);
            }
        }
        GameEngine.drawImage(graphics, background, 0, 0);

        // left and right borders with their corners
        for (int row = 0; row < edgeRows; row++) {
            MarqueeItem.sprites.draw(graphics, variant == 0 ? 0 : 9, 0, row * MarqueeItem.sprites.getHeight(0));
            MarqueeItem.sprites.draw(graphics, variant == 0 ? 2 : 11, width - MarqueeItem.sprites.getWidth(2), row * MarqueeItem.sprites.getHeight(2));
        }
        // Side pieces for the centre strip; right-side pieces are placed at width minus their own
        // frame width so they end flush with the edge.
        MarqueeItem.sprites.draw(graphics, variant == 0 ? 3 : 12, 0, (height - centerHeight) / 2);
        MarqueeItem.sprites.draw(graphics, variant == 0 ? 5 : 14, width - MarqueeItem.sprites.getWidth(5), (height - centerHeight) / 2);
        for (int row = 0; row < edgeRows; row++) {
            MarqueeItem.sprites.draw(graphics, variant == 0 ? 6 : 15, 0, (height - centerHeight) / 2 + centerHeight + row * rowHeight);
            MarqueeItem.sprites.draw(graphics, variant == 0 ? 8 : 17, width - MarqueeItem.sprites.getWidth(8), (height - centerHeight) / 2 + centerHeight + row * rowHeight);
        }
        // Frame 18 is drawn last across the whole box, so it lies over both background and
        // borders.
        GameEngine.drawTiledFrameAt(graphics, MarqueeItem.sprites, 18, 0, 0, width, height);
        return image;
    }
    
    public final void paint(Graphics graphics, int x, int y) {
        GameEngine.drawImage(graphics, this.selected ? this.selectedImage : this.normalImage, x, y);
        if (this.mode == 0) {
            // Shift binds looser than subtraction, so this is (width - textWidth) / 2: width 96
            // and a 40-pixel text put the text at x + 28; the vertical position uses the font
            // metric the same way.
            GameEngine.drawOutlinedString(graphics, this.text, x + (this.width - GameEngine.getStringWidth(GameEngine.getSmallFont(), this.text) >> 1), y + (this.height - GameEngine.getFontMetric(false) >> 1), 4539717, 16777215);
            if (this.selected) {
                ++this.scrollOffset;
            }
            if (this.selected) {
                GameEngine.setColor(graphics, 16777215);
            }
            else {
                GameEngine.setColor(graphics, 0);
            }
        }
        else if (this.mode == 1) {
            // The left-half clip keeps 6 pixels clear on each side; the label starts at x + 6 and
            // moves 3 pixels left per scroll step.
            graphics.setClip(x + 6, y, (this.width >> 1) - 12, this.height);
            GameEngine.drawOutlinedString(graphics, this.text, x + 6 - this.scrollOffset * 3, y + (this.height - GameEngine.getFontMetric(false) >> 1), 4539717, 16777215);
            // The right-half clip starts 9 pixels past the middle and is 18 narrower than the
            // half, leaving room for the arrows; the option text is centred in the half before its
            // scroll shift.
            graphics.setClip(x + (this.width >> 1) + 6 + 3, y, (this.width >> 1) - 18, this.height);
            int subtextX = x + (this.width >> 1) + ((this.width >> 1) - GameEngine.getStringWidth(GameEngine.getSmallFont(), this.currentText()) >> 1);
            subtextX -= this.subtextScrollOffset * 3;
            int subtextY = y + (this.height - GameEngine.getFontMetric(false) >> 1);
            GameEngine.drawOutlinedString(graphics, this.currentText(), subtextX, subtextY, 4539717, 16777215);
            // Restores the full-screen clip so the arrows drawn below are not cut.
            GameEngine.clipToScreen(graphics);
            // advance the marquee of texts that do not fit, restarting once fully scrolled
            if (this.selected) {
                if (this.scrollingText) {
                    // A 60-pixel label stops after 20 steps; the offset then returns to 0 and the
                    // flag clears, so the text stays at rest until setSelected sets the flag
                    // again.
                    if (this.scrollOffset * 3 < GameEngine.getStringWidth(GameEngine.getSmallFont(), this.text)) {
                        ++this.scrollOffset;
                    }
                    else {
                        this.scrollingText = false;
                        this.scrollOffset = 0;
                    }
                }
                if (this.scrollingSubtext) {
                    if (this.subtextScrollOffset * 3 < GameEngine.getStringWidth(GameEngine.getSmallFont(), this.currentText())) {
                        ++this.subtextScrollOffset;
                    }
                    else {
                        this.scrollingSubtext = false;
                        this.subtextScrollOffset = 0;
                    }
                }
            }
            if (this.selected) {
                GameEngine.setColor(graphics, 16777215);
            }
            else {
                GameEngine.setColor(graphics, 0);
            }
            // Left arrow: apex at the box centre, base 6 pixels to the right and a third of the
            // font metric above and below, so it points left; the next one mirrors it 6 pixels in
            // from the right edge and points right.
            graphics.fillTriangle(x + this.width / 2, y + this.height / 2, x + this.width / 2 + 6, y + this.height / 2 - GameEngine.getFontMetric(false) / 3, x + this.width / 2 + 6, y + this.height / 2 + GameEngine.getFontMetric(false) / 3);
            graphics.fillTriangle(x + (this.width - 6), y + this.height / 2, x + (this.width - 6) - 6, y + this.height / 2 - GameEngine.getFontMetric(false) / 3, x + (this.width - 6) - 6, y + this.height / 2 + GameEngine.getFontMetric(false) / 3);
        }
    }
    
    /**
     * Deselecting zeroes both offsets. The fit test runs only when the item was unselected before
     * and has texts, so selecting it again keeps the current flags; its thresholds match the clips
     * in paint, e.g. width 120 allows 48 pixels for the label and 42 for the option.
     */
    public final void setSelected(final boolean selected) {
        if (!selected) {
            scrollOffset = 0;
            subtextScrollOffset = 0;
        }
        if (!this.selected && this.texts != null) {
            if (GameEngine.getStringWidth(GameEngine.getSmallFont(), this.text) > (this.width >> 1) - 12) {
                this.scrollingText = true;
            }
            else {
                this.scrollingText = false;
            }
            if (GameEngine.getStringWidth(GameEngine.getSmallFont(), this.currentText()) > (this.width >> 1) - 18) {
                this.scrollingSubtext = true;
            }
            else {
                this.scrollingSubtext = false;
            }
        }
        this.selected = selected;
    }
    
    /**
     * Returns an empty string when texts is null, which also keeps the width checks in setSelected
     * and paint from reading texts.
     */
    private String currentText() {
        if (this.texts != null) {
            return this.texts[this.textIndex];
        }
        return "";
    }
}
