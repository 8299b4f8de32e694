/*
 * Lays out a vertical list of selectable MarqueeItems, sized from the widest label rounded up to
 * multiples of 6 pixels, and draws as many rows as fit in a 174-pixel-high view. drawItems slides
 * rows in from the right while focus is below focusRange. When the list holds more items than
 * rows, it also draws a page indicator and blinking arrows. The selected item is firstVisible plus
 * scrollOffset, wrapped by itemCount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Carousel {
    MarqueeItem[] items;
    private RepeatedStrip pageIndicator = null;
    private FrameData arrowImages;
    public int viewHeight = 174;
    /** 选项宽度上限（以6像素为单位） */
    private int maxColumns = 25;
    /** 滑入动画帧数，达到后显示翻页指示 */
    public int focusRange = 10;
    /** 单项宽度 */
    int itemWidth;
    /** 单项高度 */
    int itemHeight;
    /** 选项总数 */
    int itemCount;
    /** 窗口内可见选项数 */
    int visibleRows;
    /** 当前选中项相对可见起始项的偏移 */
    int scrollOffset = 0;
    /** 当前可见起始索引 */
    int firstVisible = 0;
    /** 翻页箭头闪烁计数 */
    int frameTick;
    /** 选项模式 */
    private int mode;
    /** 单步像素增量 */
    private int stepSize;

    /**
     * @param labels 选项文字
     * @param ids	选项ID
     * @param arrows 翻页箭头图片
     * @param mode 选项模式，0：一般文字无主副标题,1：主副标题
     */
    public Carousel(String[][] labels, int[][] ids, FrameData arrows, int mode) {
        this.mode = mode;
        int size = this.maxLabelWidth(labels);
        int heightUnits;
        // Font metric rounded up to a multiple of 6, e.g. 14 gives 3 units, so item height
        // becomes 18.
        if ((heightUnits = GameEngine.getFontMetric(false)) % 6 != 0) {
            heightUnits = heightUnits / 6 + 1;
        } else {
            heightUnits /= 6;
        }

        if (this.mode == 1) {
            int subLabelWidth = maxSubLabelWidth(labels);
            // Example: a sub-label width of 60, getFontMetric(true) of 12 and a main label width
            // of 40 give 60 + 6 + 36 + 40 = 142, rounded up to 24 columns, so items are 144 pixels
            // wide.
            int totalWidth = subLabelWidth + 2 * 3 + 3 * GameEngine.getFontMetric(true) + size;
            int totalColumns;
            if (totalWidth % 6 != 0) {
                totalColumns = totalWidth / 6 + 1;
            } else {
                totalColumns = totalWidth / 6;
            }
            // Width is capped at maxColumns, so the widest mode 1 item is 25 * 6 = 150
            // pixels.
            if (totalColumns > maxColumns) {
                totalColumns = maxColumns;
            }
            // The last argument (sub-label width plus 6 plus one getFontMetric(true)) is passed on
            // to each two-part item.
            this.items = this.createItems(labels, ids, totalColumns * 6, heightUnits * 6, this.mode, subLabelWidth + 2 * 3 + GameEngine.getFontMetric(true));
        } else {
            // Plain mode rounds the label width up to whole 6-pixel columns with no cap; for
            // example, 40 becomes 7 columns and 42 pixels.
            if (size % 6 != 0) {
                size = size / 6 + 1;
            } else {
                size /= 6;
            }

            this.items = this.createItems(labels, ids, size * 6, heightUnits * 6, this.mode, 0);
        }

        // Sizes come from the first item's image, so labels must hold at least one entry.
        this.itemWidth = this.items[0].selectedImage.getWidth();

        this.itemHeight = this.items[0].selectedImage.getHeight();

        this.itemCount = labels.length;
        // Rows that fit with a 6-pixel gap, e.g. (174 + 6) / (18 + 6) = 7.
        this.visibleRows = (this.viewHeight + 6) / (this.itemHeight + 6);

        // itemCount is set before this call because setSelected reaches currentIndex, which takes
        // a modulus by itemCount; item 0 starts selected.
        setSelected(true);
        // Without overflow, pageIndicator stays null and arrowImages stays unset; drawItems tests
        // pageIndicator before using either.
        if (this.itemCount > this.visibleRows) {
            this.pageIndicator = new RepeatedStrip(this.viewHeight, this.itemCount);
            this.arrowImages = arrows;
        } else {
            this.visibleRows = this.itemCount;
        }

        // Distance a row moves per focus frame, so that it covers 2 * itemWidth within focusRange
        // frames; e.g. 2 * 144 / 10 = 28.
        this.stepSize = (this.itemWidth << 1) / this.focusRange;
    }

    public final void drawItems(Graphics g, int x, int y, int focus) {
        // focus counts frames since the list appeared; below 1, nothing is drawn.
        if (focus < 1) {
            return;
        }
        for (int i = 0; i < this.visibleRows; i++) {
            if (i + firstVisible > this.items.length - 1) {
                return;
            }
            
            if (focus < focusRange) {

                // A row's offset is (visibleRows - i + focus) * stepSize, and the row is drawn at
                // x + 2 * itemWidth minus that offset until the offset reaches 2 * itemWidth. With
                // itemWidth 144, stepSize 28, seven rows and focus 3, row 0 has offset 280 and is
                // drawn at x + 8, and row 1 at x + 36, so upper rows arrive first.
                if ((this.visibleRows - i) * this.stepSize + focus
                        * this.stepSize < this.itemWidth << 1) {
                    this.items[i + firstVisible]
                            .paint(g, 
                                    (x + (this.itemWidth << 1))
                                    - ((this.visibleRows - i) * this.stepSize + focus
                                            * this.stepSize), (y + i
                                            * (this.itemHeight + 6)));
                } else
                    this.items[i + firstVisible].paint(g, x, y + i
                            * (this.itemHeight + 6));
            } else
                this.items[i + firstVisible].paint(g, x, y + i
                        * (this.itemHeight + 6));
        }
        // The indicator sits 24 pixels left of the list, and the arrows are centred above at y -
        // 18 and below at y + 180. Frames 0 and 2 show when frameTick is a multiple of 4, frames 1
        // and 3 otherwise.
        if (focus >= focusRange && pageIndicator != null) {
            this.pageIndicator.paint(g, this.currentIndex(), x - 24, y);

            this.arrowImages.draw(g, this.frameTick % 4 == 0 ? 0 : 1, x
                    + (this.itemWidth - this.arrowImages.getWidth(0)) / 2, y - 18);

            this.arrowImages.draw(g, this.frameTick % 4 == 0 ? 2 : 3, x
                    + (this.itemWidth - this.arrowImages.getWidth(0)) / 2, y + 180);
        }
    }

    public final MarqueeItem current() {
        return this.items[this.currentIndex()];
    }

    private int currentIndex() {
        // Wraps past the last item back to index 0.
        return (this.firstVisible + this.scrollOffset) % this.itemCount;
    }

    void setSelected(boolean selected) {
        this.current().setSelected(selected);
    }

    /**
     * 获取所有选项中文字长度最大项
     * @param strings 选项文字
     * @return 最大文字宽度
     */
    private int maxLabelWidth(String[][] strings) {
        int max = 0;
        int width;
        for (int i = 0; i < strings.length; i++) {
            if (this.mode == 1)
                width = 0;
            width = GameEngine.getStringWidth(GameEngine.getSmallFont(), strings[i][0]);
            if (max < width) {
                max = width;
            }
        }

        return max;
    }

    /**
     * 获取所有选项中副标题最长者
     * @param strings 选项文字
     * @return 最大副标题宽度
     */
    private static int maxSubLabelWidth(String[][] strings) {
        int max = 0;
        int width;
        for (int i = 0; i < strings.length; i++)
            for (int j = 1; j < strings[i].length; j++) {
                width = GameEngine.getStringWidth(GameEngine.getSmallFont(), strings[i][j]);
                if (max < width) {
                    max = width;
                }
            }
        return max;
    }

    /**
     * 生成选项
     */
    private MarqueeItem[] createItems(String[][] labels, int[][] ids, int width,
            int height, int nMode, int divide) {
        try {
            // The label and id arrays must match in length; otherwise the exception is rethrown
            // unchecked through sneakyThrow.
            if (labels.length != ids.length)
                throw new Exception(
                        " item length is not enqual listId length !!");
            MarqueeItem[] result = new MarqueeItem[labels.length];
            for (int i = 0; i < labels.length; i++) {
                // One id makes a plain item. More ids make a two-part item whose first id and
                // label form the head, with the rest copied into separate arrays, each sized from
                // its own row.
                if (ids[i].length == 1) {
                    result[i] = new MarqueeItem(ids[i][0], true, labels[i][0],
                            width, height, nMode);
                } else {
                    int[] secondIds = new int[ids[i].length - 1];
                    String[] secondLabels = new String[labels[i].length - 1];
                    System.arraycopy(ids[i], 1, secondIds, 0, ids[i].length - 1);
                    System.arraycopy(labels[i], 1, secondLabels, 0, labels[i].length - 1);
                    result[i] = new MarqueeItem(ids[i][0], labels[i][0], secondLabels,
                            secondIds, width, height, divide);
                }
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping; the throw keyword satisfies the
            // compiler, since sneakyThrow never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    /** 不声明受检异常而原样抛出 */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable passes through unchanged and
        // callers declare no checked exception.
        throw (T) thrown;
    }
}
