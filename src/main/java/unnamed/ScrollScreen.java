/*
 * Modal text screen that shows wrapped text a page at a time. The constructor builds the text and
 * wraps it at 180 pixels. Mode 6 builds an about text from strings and the MIDlet-Vendor,
 * MIDlet-Name and MIDlet-Version app properties; other modes join chineseStrings entries with '*'.
 * It then counts pages and creates a scroll bar only when there is more than one. nextScreen polls
 * input every 200 ms, pages through the lines, exits on FIRE or on soft keys -6 and -7, and
 * returns null. paint draws the menu frame, scroll bar, blinking arrows and the current page's
 * lines.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class ScrollScreen extends GameEngine {
    /**
     * Written and read only by the loop in nextScreen; 1 ends the loop.
     */
    private volatile int exitFlag;
    /**
     * Index of the first line shown; it moves in steps of visibleLines.
     */
    private int scrollPos;
    private int lineHeight = GameEngine.getFontMetric(true);
    /**
     * Example: a line height of 15 gives 10 lines per page.
     */
    private int visibleLines = 150 / this.lineHeight;
    private String[] lines;
    private int mode;
    /**
     * Page index used for the scroll bar marker; it is tracked apart from scrollPos and kept
     * within 0..pageCount-1.
     */
    private int selected = 0;
    private int pageCount = 0;
    private RepeatedStrip scrollBar = null;
    private FrameData arrows = MenuRenderer.spriteSets[0];
    private int animTick;
    private int textWidth;

    protected final void paint(Graphics graphics) {
        MenuRenderer.drawBackground(graphics, MenuRenderer.offsetX, MenuRenderer.offsetY);
        MenuRenderer.drawScene(graphics, this.mode, MenuRenderer.offsetX, MenuRenderer.offsetY, 20);
        MenuRenderer.drawHeader(graphics, MenuRenderer.offsetX, MenuRenderer.offsetY);
        MenuRenderer.drawFrame(graphics, MenuRenderer.offsetX, MenuRenderer.offsetY);
        if (this.scrollBar != null) {
            this.scrollBar.paint(graphics, this.selected, MenuRenderer.offsetX + 36, MenuRenderer.offsetY + 78);
            // On the last page only the top arrow is drawn, on the first page only the bottom
            // arrow, and both otherwise; animTick alternates each paint so the arrows blink.
            if (this.scrollPos + this.visibleLines >= this.lines.length) {
                this.arrows.draw(graphics, ++this.animTick % 2 == 0 ? 0 : 1, MenuRenderer.offsetX + 132, MenuRenderer.offsetY + 66);
            } else if (this.scrollPos == 0) {
                this.arrows.draw(graphics, ++this.animTick % 2 == 0 ? 2 : 3, MenuRenderer.offsetX + 132, MenuRenderer.offsetY + 90 + this.visibleLines * this.lineHeight);
            } else {
                this.arrows.draw(graphics, ++this.animTick % 2 == 0 ? 0 : 1, MenuRenderer.offsetX + 132, MenuRenderer.offsetY + 66);
                // animTick is not incremented again, so both arrows blink in step.
                this.arrows.draw(graphics, this.animTick % 2 == 0 ? 2 : 3, MenuRenderer.offsetX + 132, MenuRenderer.offsetY + 90 + this.visibleLines * this.lineHeight);
            }
        }

        if (this.mode == 6) {
            MenuRenderer.spriteSets[1].draw(graphics, 0, MenuRenderer.offsetX + (MenuRenderer.panelWidth - MenuRenderer.spriteSets[1].getWidth(0)) / 2, MenuRenderer.offsetY + 42);
        }

        String[] text = this.lines;
        GameEngine.setColor(graphics, 16777215);

        for (int i = 0; i < this.visibleLines; ++i) {
            // On the last page, rows past the end of the text are left blank.
            if (this.scrollPos + i < text.length) {
                GameEngine.drawOutlinedString(graphics, text[this.scrollPos + i], MenuRenderer.offsetX + 48, MenuRenderer.offsetY + 84 + i * this.lineHeight, 4539717, 16777215);
            }
        }

        BattleManager.renderer.drawOkAndBackKeys(graphics, MenuRenderer.offsetX, MenuRenderer.offsetY, MenuRenderer.panelWidth, MenuRenderer.panelHeight);
    }

    protected final GameEngine nextScreen() {
        this.exitFlag = 0;

        while (this.exitFlag != 1) {
            GameEngine.sleep(200L);
            // the soft keys close the screen
            if (GameEngine.keyCode != -6 && GameEngine.keyCode != -7) {
                switch (GameEngine.gameAction) {
                    case Canvas.UP:
                    case Canvas.LEFT:
                        // Pages up, clamped at 0; e.g. scrollPos 10 with 10 visible lines goes to
                        // 0.
                        this.scrollPos = this.scrollPos > this.visibleLines ? this.scrollPos - this.visibleLines : 0;
                        if (this.selected > 0) {
                            --this.selected;
                        }
                        break;
                    case Canvas.RIGHT:
                    case Canvas.DOWN:
                        // Pages down only if lines remain past the page; e.g. with 25 lines and 10
                        // visible, 0 goes to 10 and then 20, and stays at 20.
                        this.scrollPos = this.scrollPos + this.visibleLines < this.lines.length ? this.scrollPos + this.visibleLines : this.scrollPos;
                        if (this.selected < this.pageCount - 1) {
                            ++this.selected;
                        }
                        break;
                    case Canvas.FIRE:
                        this.exitFlag = 1;
                        break;
                    default:
                        break;
                }
            } else {
                this.exitFlag = 1;
            }
            // Repaints after every poll so scrolling and the arrow blink show.
            GameEngine.refresh();
        }

        return null;
    }

    public ScrollScreen() {
        this(-1);
    }

    public ScrollScreen(int mode) {
        this.mode = mode;
        switch (this.mode) {
            case 6: {
                String info = new StringBuffer().append(MenuRenderer.strings[1]).append(GameEngine.midlet.getAppProperty("MIDlet-Vendor"))
                        .append(MenuRenderer.strings[2]).append(GameEngine.midlet.getAppProperty("MIDlet-Name")).append(MenuRenderer.strings[3])
                        .append(GameEngine.midlet.getAppProperty("MIDlet-Version")).toString();
                this.setText(new StringBuffer().append(MenuRenderer.strings[0]).append(info).append(MenuRenderer.strings[4]).toString(), 30, 30, 1);
                break;
            }
            default:
                break;
        }

        if (this.mode != 6) {
            String joined = new StringBuffer().append(MenuRenderer.chineseStrings[0]).append("*").append(MenuRenderer.chineseStrings[5]).toString();
            this.setText(new StringBuffer().append(joined).append("*").append(MenuRenderer.chineseStrings[6]).toString(), 30, 30, 1);
        }

        // Ceiling division, e.g. 25 lines at 10 per page gives 2, then 3.
        this.pageCount = this.lines.length / this.visibleLines;
        if (this.lines.length % this.visibleLines > 0) {
            ++this.pageCount;
        }

        if (this.pageCount > 1) {
            // The 156-pixel bar is split into one segment per page.
            this.scrollBar = new RepeatedStrip(156, this.pageCount);
        }
    }

    /**
     * Only text is used; x, y and style are ignored and the width is fixed at 180.
     */
    private void setText(String text, int x, int y, int style) {
        this.textWidth = 180;
        this.lines = GameEngine.wrapText(text, this.textWidth);
    }
}
