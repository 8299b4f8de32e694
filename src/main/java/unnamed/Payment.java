/*
 * A full-screen canvas that draws a title bar and then a panel chosen by the static state. State 8
 * is a selectable list, 2 a detail view with two buttons, 3 a progress line, 4 a two-field form
 * with two button bars, and 5 a greeting. keyPressed turns game actions into moves of buttonIndex,
 * focusIndex or selectedIndex and into state changes: 2 goes to 3, 4 or 8, 8 returns to 2, and 4
 * goes to 5 or 2. Rows of payItems are reached through routes[selectedIndex][0]. Because state is
 * static, every instance reads and changes the same screen state.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

public final class Payment extends DelayedTask {

    private String version = "2.0";
    /**
     * Static, so it is shared by all instances. The values acted on are 2, 3, 4, 5 and 8; any
     * other value draws only the title, the plain lines and the button bar.
     */
    private static int state = 0;
    private static String amount;

    /**
     * Static lines drawn one per row under the title in every state except 3 and 5, unless
     * listMode is set.
     */
    private static String lines[];

    private static int marginX = 2;
    private static int gap = 5;
    private int listY;
    private int infoY;

    private String note;
    private boolean hideItems;
    private boolean showLoading;

    private String memberName;
    private String memberId;
    private boolean flagged;
    private int buttonIndex;// 0 member name, 1 password, 2 confirm, 3 other payment methods
    /**
     * Index 0 and 1 are set when FIRE is pressed on the first or second form field in state 4.
     */
    private boolean pressed[];
    private static final String[] loadingTexts = {"初始化中...", "使用者資訊讀取中...", "金流資訊獲取中...", "金流資訊傳送中..."};

    private static final String[] priceTexts = {"此商品價格為", "請問是否購買"};

    private int selectedIndex;
    /**
     * Each row holds a payItems row index in [0], and in [1] a flag where 1 sends the confirm
     * button to the form in state 4 instead of straight to state 3.
     */
    private int[][] routes;
    private static String[][] menuItems;
    /**
     * Column 0 is drawn alone in the list and in the progress text. Columns 1 and 2 are joined
     * with a colon in the detail lines, in either order.
     */
    private String[][] payItems;
    private String[] labels;
    private int itemCount;
    private boolean multiItems;
    /**
     * The number of loadingTexts lines drawLoading draws; values above 4 would index past that
     * array.
     */
    private int lineCount;
    /**
     * Either 0 or 1. A value of 1 highlights labels[2] on the upper button bar, and 0 highlights
     * labels[3] on the bottom one.
     */
    private int focusIndex;
    /**
     * In state 2, reaching 2 and then 3 line heights reveals the second detail line and then the
     * note.
     */
    private int scrollTick;
    /**
     * A multiplier for the horizontal shift drawText applies to over-wide text; both constructors
     * start it at 0.
     */
    private int scrollOffset;
    private boolean submitted;
    /**
     * When true, the plain lines and the bottom button bar are not drawn.
     */
    private boolean listMode;
    private static boolean loggedIn = false;
    private static boolean busy = false;

    public Payment() {
        new Form("網路連線中");

        showLoading = false;

        // Focus starts on the upper button; the labels slots stay null in this constructor.
        focusIndex = 1;
        labels = new String[4];
        memberName = "";
        memberId = "";
        pressed = new boolean[]{false, false};
        scrollOffset = 0;
    }

    public Payment(final int counter, final boolean isLogin) {
        new Form("網路連線中");

        showLoading = false;
        labels = new String[4];
        memberName = "";
        memberId = "";
        pressed = new boolean[]{false, false};
        scrollOffset = 0;

        int count = 1;

        try {
            // The instance published here is a separate default-constructed Payment, not this
            // object.
            DelayedTask.instance = new Payment();

            // menuItems is static, so this replaces the shared table with 2 rows of 4; any
            // exception from either step is swallowed.
            this.menuItems = new String[count + 1][4];
        } catch (Exception localException) {
        }

        Payment.amount = "0";

        // labels[0] is drawn in the title bar, [1] on the bar under the detail text, [2] on the
        // upper button and [3] on the lower one.
        this.labels[0] = "付費訊息";
        this.labels[1] = "價格";
        this.labels[2] = "確定";
        this.labels[3] = "其他付費方式";

        this.focusIndex = 1;
    }

    private void drawLoading(final Graphics g) {
        String total = "";
        for (int i = 1; i < this.lineCount; ++i) {
            total = String.valueOf(Payment.loadingTexts[0]) + "," + Payment.loadingTexts[i];
        }
        AppUtil.wrapText(total, this.getWidth() / 2, DelayedTask.font);
        g.setColor(791061);
        // The panel is centered at a quarter inset. On a 240 by 320 screen it is filled at (30,
        // 80) with size 180 by 160, and the lines stack down from its top-left corner.
        g.fillRect(this.getWidth() / 8, this.getHeight() / 4, this.getWidth() - this.getWidth() / 4, this.getHeight() / 2);
        g.setColor(16316664);
        for (int j = 0; j < this.lineCount; ++j) {
            this.drawText(g, Payment.loadingTexts[j], this.getWidth() / 8, this.getHeight() / 4 + j * DelayedTask.lineHeight, 16316664, true);
        }
    }

    // text wider than the screen is shifted by scrollOffset when scrolling is enabled
    private void drawText(final Graphics g, final String text, final int x, final int y, final int color, final boolean ellipsis) {
        g.setColor(color);
        // The clip is one line tall starting at (x, y), so glyphs outside that row are cut off;
        // the full-screen clip is restored afterwards.
        g.setClip(x, y, this.getWidth(), DelayedTask.lineHeight);
        // tmp is how far the text overflows the screen width. Each scrollOffset step moves the
        // text left by a fifth of that overflow: 300-pixel text on a 240-pixel screen gives tmp
        // 60, so offset 3 shifts it 36 pixels. Anchor 20 is TOP | LEFT.
        final int tmp = AppUtil.measureWidth(DelayedTask.font, text) - this.getWidth();
        if (AppUtil.measureWidth(DelayedTask.font, text) > this.getWidth() && ellipsis) {
            g.drawString(text, x - (Math.abs(tmp) / 5) * this.scrollOffset, y, 20);
        } else {
            g.drawString(text, x, y, 20);
        }
        g.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    private static void drawBox(final Graphics g, final int x, final int y, final int w, final int h, final int color) {
        // In MIDP, drawRect covers w + 1 by h + 1 pixels, so the outline extends one pixel past
        // the fill on the right and bottom.
        g.setColor(color);
        g.fillRect(x, y, w, h);
        g.setColor(10461087);
        g.drawRect(x, y, w, h);
    }

    protected final void paint(final Graphics g) {
        // Drawing order matters: clear, title bar, header for states 3 and 5, plain lines, state
        // panel, then the button bar and loading overlay. Later layers are drawn over earlier
        // ones.
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        drawBox(g, 0, 0, this.getWidth(), DelayedTask.lineHeight, 9934743);

        drawText(g, labels[0], marginX, 0, 2302755, true);

        switch (Payment.state) {
            case 3:
            case 5: {
                // With no routes, row 0 of payItems is shown. The bar carrying labels[1] sits one
                // line below this text.
                if (this.routes != null) {
                    drawText(g, String.valueOf(payItems[routes[selectedIndex][0]][2]) + ":" + payItems[routes[selectedIndex][0]][1], marginX, listY, 16316664, true);
                } else {
                    drawText(g, String.valueOf(payItems[0][2]) + ":" + payItems[0][1], marginX, listY, 16316664, true);
                }
                g.setColor(9934743);
                g.fillRect(0, listY + DelayedTask.lineHeight, this.getWidth(), DelayedTask.lineHeight);
                drawText(g, labels[1], marginX, listY + DelayedTask.lineHeight, 2302755, true);
            }
        }
        // Every other state draws the lines without scrolling. labels[1] goes on a bar directly
        // below them, so 3 lines with listY 20 and lineHeight 20 put the bar at y 80.
        if ((Payment.state != 3 && Payment.state != 5) && !this.listMode && Payment.lines != null) {
            for (int i = 0; i < Payment.lines.length; i++) {
                drawText(g, Payment.lines[i], marginX, listY + i * DelayedTask.lineHeight, 16316664, false);
            }
            drawBox(g, 0, listY + Payment.lines.length * DelayedTask.lineHeight, this.getWidth(), DelayedTask.lineHeight, 9934743);
            drawText(g, labels[1], marginX, listY + Payment.lines.length * DelayedTask.lineHeight, 2302755, true);
        }

        switch (Payment.state) {
            case 8: {
                // The highlight bar is drawn first so the row text lands on top of it.
                drawBox(g, 0, this.listY + this.selectedIndex * DelayedTask.lineHeight, this.getWidth(), DelayedTask.lineHeight, 10143757);

                // When the full list is shown, row m shows payItems[m][0]; both branches compute
                // that same index. Otherwise rows start at payItems[1] shifted up one, so
                // selectedIndex 0 highlights payItems[1] on the first row.
                if (multiItems && !hideItems) {
                    for (int m = 0; m < this.itemCount; ++m) {
                        if (m == 0) {
                            this.drawText(g, this.payItems[0][0], Payment.marginX, this.listY + DelayedTask.lineHeight * m, (this.selectedIndex != m) ? 16316664 : 16777215, true);
                        } else {
                            this.drawText(g, this.payItems[1 + (m - 1)][0], Payment.marginX, this.listY + DelayedTask.lineHeight * m, (this.selectedIndex != m) ? 16316664 : 16777215, true);
                        }
                    }
                } else {
                    for (int m = 1; m < this.itemCount; ++m) {
                        this.drawText(g, this.payItems[1 + (m - 1)][0], Payment.marginX, this.listY + DelayedTask.lineHeight * (m - 1), (this.selectedIndex + 1 != m) ? 16316664 : 16777215, true);
                    }
                }

                break;
            }
            case 2: {
                // A single item uses row 0 without touching routes. With lineHeight 16, ticks 0 to
                // 31 show one line with columns 1:2, 32 to 47 switch to 2:1 plus the column-0
                // line, and 48 or more add the note.
                if (this.scrollTick >= DelayedTask.lineHeight * 2) {
                    this.drawText(g, String.valueOf(payItems[itemCount == 1 ? 0 : routes[selectedIndex][0]][2]) + ":" + payItems[itemCount == 1 ? 0 : routes[selectedIndex][0]][1], Payment.marginX, this.infoY, 16316664, true);
                    this.drawText(g, "付款方式:" + payItems[itemCount == 1 ? 0 : routes[selectedIndex][0]][0], Payment.marginX, this.infoY + DelayedTask.lineHeight, 16316664, true);
                } else {
                    this.drawText(g, String.valueOf(payItems[itemCount == 1 ? 0 : routes[selectedIndex][0]][1]) + ":" + payItems[itemCount == 1 ? 0 : routes[selectedIndex][0]][2], Payment.marginX, this.infoY, 16316664, true);
                }
                if (this.note != null && this.scrollTick >= DelayedTask.lineHeight * 3) {
                    this.drawText(g, this.note, Payment.marginX, this.infoY + DelayedTask.lineHeight * 2, 16316664, true);
                }
                break;
            }
            case 3: {
                // This color is replaced at once by the one drawText sets.
                g.setColor(16777215);
                if (this.routes != null) {
                    this.drawText(g, "妳正透過" + this.payItems[this.routes[this.selectedIndex][0]][0] + "支付中...", Payment.marginX, this.infoY + DelayedTask.lineHeight + Payment.gap, 16316664, true);
                    break;
                } else {
                    this.drawText(g, "妳正透過" + this.payItems[0][0] + "支付中...", Payment.marginX, this.infoY + DelayedTask.lineHeight + Payment.gap, 16316664, true);
                    break;
                }
            }
            // On a 240-wide screen with a 50-pixel first label and marginX 2, each input box
            // starts at x 52 and is 240 - (16 + 50) = 174 wide. The upper button bar, with
            // labels[2], sits 4 lines plus 2 gaps above the bottom, and the lower one, with
            // labels[3], sits 3 lines plus 2 gaps above it.
            case 4: {
                drawText(g, "QmeID:", Payment.marginX, this.infoY + Payment.gap, 16777215, true);
                drawText(g, "密碼:", Payment.marginX, this.infoY + DelayedTask.lineHeight + Payment.gap * 2, 16777215, true);
                this.drawBox(g, 0, this.getHeight() - DelayedTask.lineHeight * 3 - Payment.gap * 2, this.getWidth(), DelayedTask.lineHeight, 3487029);
                this.drawBox(g, 0, this.getHeight() - (DelayedTask.lineHeight << 2) - Payment.gap * 2, this.getWidth(), DelayedTask.lineHeight, 3487029);
                this.drawBox(g, Payment.marginX + AppUtil.measureWidth(DelayedTask.font, "QmeID:"), this.infoY + Payment.gap, this.getWidth() - ((Payment.marginX << 3) + AppUtil.measureWidth(DelayedTask.font, "QmeID:")), DelayedTask.lineHeight, 3487029);
                this.drawBox(g, Payment.marginX + AppUtil.measureWidth(DelayedTask.font, "QmeID:"), this.infoY + DelayedTask.lineHeight + Payment.gap * 2, this.getWidth() - ((Payment.marginX << 3) + AppUtil.measureWidth(DelayedTask.font, "QmeID:")), DelayedTask.lineHeight, 3487029);
                // One of the four boxes is redrawn in the highlight color over its plain version:
                // 0 and 1 are the fields, 2 the upper bar, 3 the lower bar.
                switch (this.buttonIndex) {
                    case 0: {
                        this.drawBox(g, Payment.marginX + AppUtil.measureWidth(DelayedTask.font, "QmeID:"), this.infoY + Payment.gap, this.getWidth() - ((Payment.marginX << 3) + AppUtil.measureWidth(DelayedTask.font, "QmeID:")), DelayedTask.lineHeight, 10143757);
                        break;
                    }
                    case 1: {
                        this.drawBox(g, Payment.marginX + AppUtil.measureWidth(DelayedTask.font, "QmeID:"), this.infoY + DelayedTask.lineHeight + Payment.gap * 2, this.getWidth() - ((Payment.marginX << 3) + AppUtil.measureWidth(DelayedTask.font, "QmeID:")), DelayedTask.lineHeight, 10143757);
                        break;
                    }
                    case 2: {
                        this.drawBox(g, 0, this.getHeight() - (DelayedTask.lineHeight << 2) - Payment.gap * 2, this.getWidth(), DelayedTask.lineHeight, 10143757);
                        break;
                    }
                    case 3: {
                        this.drawBox(g, 0, this.getHeight() - DelayedTask.lineHeight * 3 - Payment.gap * 2, this.getWidth(), DelayedTask.lineHeight, 10143757);
                        break;
                    }
                }
                // Field texts are drawn after the boxes so they stay visible; memberName and
                // memberId are only shown here and never edited in this class.
                this.drawText(g, this.memberName, Payment.marginX + AppUtil.measureWidth(DelayedTask.font, "QmeID:"), this.infoY + Payment.gap, 16777215, true);
                this.drawText(g, this.memberId, Payment.marginX + AppUtil.measureWidth(DelayedTask.font, "QmeID:"), this.infoY + DelayedTask.lineHeight + Payment.gap * 2, 16777215, true);
                this.drawText(g, this.labels[2], this.getWidth() / 2 - AppUtil.measureWidth(DelayedTask.font, this.labels[2]) / 2, this.getHeight() - (DelayedTask.lineHeight << 2) - Payment.gap * 2, 16777215, true);
                this.drawText(g, this.labels[3], this.getWidth() / 2 - AppUtil.measureWidth(DelayedTask.font, this.labels[3]) / 2, this.getHeight() - DelayedTask.lineHeight * 3 - Payment.gap * 2, 16777215, true);
                break;
            }
            case 5: {
                this.drawText(g, "會員" + this.memberName + "您好", Payment.marginX, this.infoY + Payment.gap, 16777215, true);
                // Unlike state 3 there is no fallback, so routes must be non-null whenever state
                // is 5.
                this.drawText(g, "妳正透過" + this.payItems[this.routes[this.selectedIndex][0]][0] + "支付中...", Payment.marginX, this.infoY + DelayedTask.lineHeight + Payment.gap, 16777215, true);
                this.drawText(g, "尚餘" + this.payItems[this.routes[this.selectedIndex][0]][2] + this.payItems[this.routes[this.selectedIndex][0]][1], Payment.marginX, this.infoY + (DelayedTask.lineHeight << 1) + Payment.gap, 16777215, true);

                break;
            }
        }

        if (Payment.state != 4) {
            if (!this.listMode) {

                // This upper bar holds labels[2] at getHeight() - 2 lines - 2 pixels, and the
                // plain rectangle below holds labels[3].
                drawBox(g, 0, getHeight() - (DelayedTask.lineHeight << 1) - 2, getWidth(), DelayedTask.lineHeight, 9934743);

                if (multiItems && !hideItems) {
                    // These thresholds match keyPressed's focus rule. With too few items or
                    // flagged set, the lower bar is filled in the dimmed color. Otherwise it keeps
                    // 10461087, the outline color drawBox set last.
                    if (this.itemCount < 2 || this.flagged == true) {
                        g.setColor(3487029);
                    }
                } else {
                    if (this.itemCount < 3 || this.flagged == true) {
                        g.setColor(3487029);
                    }
                }

                g.fillRect(0, getHeight() - DelayedTask.lineHeight, getWidth(), DelayedTask.lineHeight);

                g.setColor(10461087);
                g.drawRect(0, getHeight() - DelayedTask.lineHeight, getWidth(), DelayedTask.lineHeight);

                // The highlight is centered on the focused label with one gap of padding per side;
                // with a 40-pixel label, gap 5 and width 240, it is 50 wide at x 95. It is drawn
                // before both labels so they show on top.
                drawBox(g, getWidth() / 2 - AppUtil.measureWidth(DelayedTask.font, this.labels[3 - focusIndex]) / 2 - Payment.gap, focusIndex == 0 ? getHeight() - DelayedTask.lineHeight : getHeight() - (DelayedTask.lineHeight << 1) - 2, AppUtil.measureWidth(DelayedTask.font, this.labels[3 - focusIndex]) + (Payment.gap << 1), DelayedTask.lineHeight, 10143757);
                this.drawText(g, this.labels[2], this.getWidth() / 2 - AppUtil.measureWidth(DelayedTask.font, this.labels[2]) / 2, this.getHeight() - (DelayedTask.lineHeight << 1) - 2, 16777215, true);
                this.drawText(g, this.labels[3], this.getWidth() / 2 - AppUtil.measureWidth(DelayedTask.font, this.labels[3]) / 2, this.getHeight() - DelayedTask.lineHeight, 16777215, true);

                // The overlay is drawn last so it covers the buttons.
                if (this.showLoading == true) {
                    this.drawLoading(g);
                }
            }
        }
    }

    protected final void keyPressed(final int keyCode) {
        // In MIDP, game action 1 is UP, 6 DOWN and 8 FIRE. Other actions, and every state besides
        // 2, 4 and 8, do nothing.
        final int ga = super.getGameAction(keyCode);
        switch (Payment.state) {
            case 4: {
                switch (ga) {
                    case 1: {
                        // This cycles over 0..3, so UP from 0 gives (-1 + 4) % 4 = 3.
                        this.buttonIndex = (--this.buttonIndex + 4) % 4;
                        break;
                    }
                    case 6: {
                        this.buttonIndex = ++this.buttonIndex % 4;
                        break;

                    }
                    case 8: {
                        switch (this.buttonIndex) {
                            case 0: {
                                // FIRE on a field only sets its flag; no text is entered here.
                                this.pressed[0] = true;
                                break;
                            }
                            case 1: {
                                this.pressed[1] = true;
                                break;
                            }
                            case 2: {
                                // Confirming with either field empty sets submitted and stays in
                                // state 4; otherwise state 5 is shown.
                                if (this.memberName == "" || this.memberId == "") {
                                    this.submitted = true;
                                    break;
                                }
                                Payment.state = 5;
                                break;
                            }
                            case 3: {
                                // The lower button leaves the form and goes back to the detail
                                // view.
                                Payment.state = 2;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (ga) {
                    case 1: {
                        // Because && binds tighter than ||, this reads as (multi-items shown with
                        // more than one item) or more than two items. The focus wraps over
                        // the two buttons.
                        if (multiItems && !hideItems && itemCount > 1 || itemCount > 2) {
                            // With two focus values, (f - 1 + 2) % 2 turns 1 into 0 and 0 into 1,
                            // so UP and DOWN both toggle between the buttons.
                            this.focusIndex = (this.focusIndex - 1 + 2) % 2;
                        }
                        break;
                    }
                    case 6: {
                        if (multiItems && !hideItems && itemCount > 1 || itemCount > 2) {
                            this.focusIndex = (this.focusIndex + 1) % 2;
                        }
                        break;
                    }
                    case 8: {
                        // For the upper button, the selected route's flag picks the form (4) or
                        // progress (3). The lower button opens the list (8). With few items only
                        // routes[0] is checked, and null routes go straight to 3.
                        if (multiItems && !hideItems && itemCount > 1) {
                            if (this.focusIndex == 1) {
                                if (this.routes[this.selectedIndex][1] == 1) {
                                    Payment.state = 4;
                                    break;
                                }
                                Payment.state = 3;
                                break;
                            } else {
                                Payment.state = 8;
                                break;
                            }
                        } else if (itemCount > 2) {
                            if (this.focusIndex == 1) {
                                if (this.routes[this.selectedIndex][1] == 1) {
                                    Payment.state = 4;
                                    break;
                                }
                                Payment.state = 3;
                                break;
                            } else {
                                Payment.state = 8;
                                break;
                            }
                        } else {
                            if (this.routes != null) {
                                if (this.routes[0][1] == 1) {
                                    Payment.state = 4;
                                    break;
                                }
                                Payment.state = 3;
                                break;
                            } else {
                                Payment.state = 3;
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 8: {
                switch (ga) {
                    case 1: {
                        // routes must hold at least one row, or the modulo by its length throws
                        // ArithmeticException; UP from 0 wraps to the last row.
                        this.selectedIndex = (this.selectedIndex - 1 + this.routes.length) % this.routes.length;
                        break;
                    }
                    case 6: {
                        this.selectedIndex = (this.selectedIndex + 1) % this.routes.length;
                        break;
                    }
                    case 8: {
                        // FIRE confirms the selection and returns to the detail view with the
                        // focus it had before.
                        this.listMode = false;
                        Payment.state = 2;
                        break;
                    }
                }
                break;
            }
        }
    }
}
