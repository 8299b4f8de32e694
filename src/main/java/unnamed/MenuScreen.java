/*
 * Drives one menu page whose state, 0 to 5, picks the labels, action ids and soft-key texts set in
 * the constructor. nextScreen builds a Carousel from them; state 3 gets no Carousel and edits
 * MenuRenderer.volumeLevel directly. It polls GameEngine.gameAction and keyCode every 200 ms to
 * move the selection or change values, blinks the confirmed item, then dispatches on its action
 * id. Dispatch returns a new screen, returns null, or opens another screen and resumes the loop.
 * paint draws the same state from MenuRenderer, and the static animating flag and frame counter
 * let the state 0 to state 1 transition carry across two instances.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class MenuScreen extends GameEngine {
    /**
     * 0 while polling. 1 after a confirm, which blinks the item before dispatch. 2 after the exit
     * key in state 4, which skips the blink. It is reset to 0 before each dispatch.
     */
    private int actionPending;
    /**
     * Passed to the Carousel constructor; state 4 uses 1, and states 0, 1, 2 and 5 use 2.
     */
    private int menuStyle;
    private int state;
    private Carousel menu;
    private String[][] labels;
    /**
     * Parallel to labels. getSelectedAction returns the current item's itemId, which nextScreen
     * dispatches on; for the state 4 volume row, the later ids are the levels read back through
     * textIds.
     */
    private int[][] actionIds;
    /**
     * Set by action 8 on state 0. While it is true, nextScreen steps frame instead of reading
     * input: first up to 6 in state 0, then up to 20 on the new state 1 screen. It is static, so
     * it survives the swap of instances.
     */
    private static boolean animating;
    /**
     * Animation step read by paint; in state 0 it pushes the menu item and footer down 18 pixels
     * per step.
     */
    private static int frame = 0;
    private String confirmLabel;
    private String backLabel;
    /**
     * Static, so the codes from the latest initSoftKeys call apply to every instance.
     */
    private static int exitKey;
    private static int confirmKey;

    public MenuScreen(int state) {
        actionPending = 0;
        confirmLabel = " ";
        backLabel = " ";
        this.state = state;
        switch (this.state) {
            case 0:
                confirmLabel = "\u78ba\u8a8d";
                if (MenuRenderer.backgroundImage != null)
                    MenuRenderer.backgroundImage = null;
                // The old image is dropped first and any exception is ignored, so a failed load
                // leaves backgroundImage null.
                try {
                    MenuRenderer.backgroundImage = ResourceLoader.loadImage("bg.png");
                } catch (Exception e) {
                }
                menuStyle = 2;
                labels = new String[][]{{"PUSH ENTER"}};
                actionIds = new int[][]{{8}};
                break;
            case 1: //按push enter後的畫面
                confirmLabel = "\u78ba\u8a8d";
                menuStyle = 2;
                labels = new String[][]{
                    {"\u65b0\u904a\u6232"}, //新遊戲
                    {"\u4e0b\u8f09\u66f4\u591a"}, //下載更多
                    {"\u904a\u6232\u8a2d\u5b9a"}, //遊戲設定
                    {"\u904a\u6232\u8aaa\u660e"}, //遊戲說明
                    {"\u95dc\u65bc"}, //關於
                    {"\u96e2\u958b\u904a\u6232"}  //離開遊戲
                };
                actionIds = new int[][]{
                    {0},  // 新遊戲
                    {9},  // 下載更多
                    {3},  // 遊戲設定
                    {4},  // 遊戲說明
                    {14}, // 關於
                    {5}   // 離開遊戲
                };
                break;
            case 2:
                confirmLabel = "\u78ba\u8a8d";
                menuStyle = 2;
                labels = new String[][]{
                    {"\u7e7c\u7e8c\u904a\u6232"},
                    {"\u904a\u6232\u8aaa\u660e"},
                    {"\u904a\u6232\u8a2d\u5b9a"},
                    {"\u8fd4\u56de\u9078\u55ae"}
                };
                actionIds = new int[][]{{6}, {4}, {3}, {13}};
                break;
            // State 3 sets no labels, so nextScreen builds no Carousel for it, menu stays null and
            // getSelectedAction returns -1.
            case 3:
                confirmLabel = "\u78ba\u8a8d";
                break;
            case 4:
                confirmLabel = "\u78ba\u8a8d";
                backLabel = "\u8fd4\u56de";
                menuStyle = 1;
                // With the sound resource loaded, volume offers OFF and five levels. Without it
                // the choice is only OFF or ON, and ON stands for level 5 (textIds 0 and 5).
                if (MenuRenderer.loaded) {
                    labels = new String[][]{
                        {"\u97f3\u91cf", "OFF", "1", "2", "3", "4", "5"},
                        {"\u8fd4\u56de\u9078\u55ae"}
                    };
                    actionIds = new int[][]{{11, 0, 1, 2, 3, 4, 5}, {13}};
                } else {
                    labels = new String[][]{
                        {"\u97f3\u91cf", "OFF", "ON"},
                        {"\u8fd4\u56de\u9078\u55ae"}
                    };
                    actionIds = new int[][]{{11, 0, 5}, {13}};
                }
                break;
            case 5:
                menuStyle = 2;
                labels = new String[][]{
                    {"\u904a\u6232\u8aaa\u660e"},
                    {"\u64cd\u4f5c\u8aaa\u660e"},
                    {"\u5206\u6578\u4e0a\u50b3"},
                    {"\u8a66\u73a9\u8aaa\u660e"},
                    {"\u6b66\u5668\u5f37\u5316"},
                    {"\u6578\u5b57\u9375\u6a21\u5f0f"},
                    {"\u8fd4\u56de\u9078\u55ae"}
                };
                actionIds = new int[][]{{15}, {16}, {17}, {18}, {19}, {20}, {13}};
                break;

        }
        // Runs after the switch because it passes the confirmLabel and backLabel that the switch
        // set.
        initSoftKeys();
    }

    public MenuScreen() {
        actionPending = 0;
        confirmLabel = " ";
        backLabel = " ";
        initSoftKeys();
    }

    private void initSoftKeys() {

        // The confirm key code comes back from setLabelsWithCode as -6 or -7, and exitKey
        // takes the other one.
        confirmKey=super.setLabelsWithCode(confirmLabel, backLabel);
        // the other soft key acts as the exit key
        exitKey = confirmKey == -6 ? -7 : -6;
    }

    /**
     * Draws the background, the page content and the frame in that order, then the soft-key hints:
     * OK and back for states 4 and 5, OK alone for states 0 to 3. State 3 skips background and
     * frame and fills the panel black under the volume menu.
     */
    protected final void paint(Graphics g) {
        if (state != 3)
            MenuRenderer.drawBackground(g, MenuRenderer.offsetX, MenuRenderer.offsetY);
        switch (state) {
            case 5:
            case 1:
            case 2:
                MenuRenderer.drawScene(g, state, MenuRenderer.offsetX, MenuRenderer.offsetY, frame);

                MarqueeItem selectedItem = menu.current();
                // Centered horizontally on the width of the selected item's image, and vertically
                // on the carousel's view height plus 12 pixels.
                menu.drawItems(g, MenuRenderer.offsetX + (((MenuRenderer.panelWidth) - selectedItem.selectedImage.getWidth()) / 2), (MenuRenderer.offsetY + ((MenuRenderer.panelHeight - menu.viewHeight) / 2)) + 12, frame - 4);
                break;
            case 3:
                GameEngine.setColor(g, 0);
                g.fillRect(MenuRenderer.offsetX, MenuRenderer.offsetY, MenuRenderer.panelWidth, MenuRenderer.panelHeight);
                MenuRenderer.drawVolumeMenu(g, MenuRenderer.offsetX, MenuRenderer.offsetY);
                break;
            case 4:
                MenuRenderer.drawScene(g, state, MenuRenderer.offsetX, MenuRenderer.offsetY, frame);
                MarqueeItem settingItem = menu.current();
                menu.drawItems(g, MenuRenderer.offsetX + ((MenuRenderer.panelWidth - settingItem.selectedImage.getWidth()) / 2), (MenuRenderer.offsetY + ((MenuRenderer.panelHeight - menu.viewHeight) / 2)) + 12, menu.focusRange);
                break;
            case 0:
                MenuRenderer.drawTitle(g, MenuRenderer.offsetX, MenuRenderer.offsetY, frame);
                // Anchors the item 12 pixels above the sprite at the panel bottom, then adds frame
                // * 18, so at frame 6 the item and the footer sit 108 pixels lower.
                menu.drawItems(g, MenuRenderer.offsetX + ((MenuRenderer.panelWidth - menu.itemWidth) / 2), (MenuRenderer.offsetY + MenuRenderer.panelHeight - MenuRenderer.spriteSets[1].getHeight(0) - 12) - menu.itemHeight + (frame * 3 * 6), menu.focusRange);
                MenuRenderer.drawFooter(g, MenuRenderer.offsetX, MenuRenderer.offsetY + (frame * 3 * 6));
                break;
        }
        if (state != 3)
            MenuRenderer.drawFrame(g, MenuRenderer.offsetX, MenuRenderer.offsetY);
        switch (state) {
            case 5:
            case 4:
                BattleManager.renderer.drawOkAndBackKeys(g, MenuRenderer.offsetX, MenuRenderer.offsetY, MenuRenderer.panelWidth, MenuRenderer.panelHeight);
                return;
            case 0:
            case 1:
            case 2:
            case 3:
                BattleManager.renderer.drawOkKey(g, MenuRenderer.offsetX, MenuRenderer.offsetY, MenuRenderer.panelWidth, MenuRenderer.panelHeight);
                return;

        }
    }

    /**
     * Returns the next screen, or null to end this one. Actions 3, 4, 8, 9 and 14 to 20 keep
     * looping on this screen. The carousel is rebuilt on every call, so the earlier selection is
     * not kept.
     */
    protected final GameEngine nextScreen() {
        GameEngine.refresh();
        if (this.state != 3)
            this.menu = new Carousel(labels, actionIds, MenuRenderer.spriteSets[0], menuStyle);
        // Seeds the volume row from the current level. With five levels the option index equals
        // the level; with OFF/ON, any positive level shows ON at index 1.
        if (this.state == 4) {
            if (MenuRenderer.loaded)
                this.menu.items[0].textIndex = MenuRenderer.volumeLevel;
            else
                this.menu.items[0].textIndex = MenuRenderer.volumeLevel == 0 ? 0 : 1;
        }
        while (true) {
            // Starts the title music on each outer pass while state 0 is idle; after action 8 sets
            // animating this is skipped.
            if (state == 0 && !animating)
                BattleManager.playMusic("title.mid");

            // State 0 waits 6 steps of 100 ms, resets frame and hands over to a state 1 screen.
            // State 1 counts frame up to 20 in 70 ms steps, then clears animating and falls
            // through to input.
            while (animating) {
                switch (state) {
                    case 0:
                        if (frame < 6) {
                            GameEngine.tick(100);
                            frame++;
                            break;
                        }
                        frame = 0;
                        return new MenuScreen(1);
                    case 1:
                        if (frame < 20) {
                            GameEngine.tick(70);
                            frame++;
                            break;
                        }
                        animating = false;
                }
            }
            // Each pass moves the carousel for the current key, then applies the state's confirm
            // rules, then waits 200 ms.
            while (actionPending == 0) {
                if (menu != null) {
                    Carousel carousel = menu;
                    int action = GameEngine.gameAction;
                    carousel.frameTick++;
                    // UP and DOWN move the selection with wraparound, scrolling the visible
                    // window. LEFT and RIGHT cycle the value of a mode 1 row. FIRE confirms.
                    switch (action) {
                        // The cursor stays one row below the top edge while rows remain above it,
                        // and the window scrolls instead. At the very top of a list longer than
                        // the view, it jumps to the last window with the cursor on its bottom row;
                        // with 7 items and 4 rows that is firstVisible 3, scrollOffset 3. A list
                        // that fits the view wraps scrollOffset alone.
                        case Canvas.UP:
                            carousel.setSelected(false);
                            if (carousel.scrollOffset == 0) {
                                if (carousel.visibleRows < carousel.itemCount) {
                                    if (carousel.firstVisible == 0) {
                                        carousel.firstVisible = carousel.itemCount - carousel.visibleRows;
                                        carousel.scrollOffset = carousel.visibleRows - 1;
                                    } else {
                                        carousel.firstVisible--;
                                        carousel.firstVisible += carousel.itemCount;
                                        carousel.firstVisible %= carousel.itemCount;
                                    }
                                    carousel.setSelected(true);
                                } else {
                                    carousel.scrollOffset--;
                                    carousel.scrollOffset += carousel.visibleRows;
                                    carousel.scrollOffset %= carousel.visibleRows;
                                    carousel.setSelected(true);
                                }
                            } else if (carousel.firstVisible > 0 && (carousel.scrollOffset + carousel.firstVisible) == carousel.firstVisible + 1) {
                                // Reached when scrollOffset is 1 and rows remain above, so the
                                // window moves up and the cursor keeps row 1.
                                carousel.firstVisible--;
                                carousel.setSelected(true);
                            } else {
                                carousel.scrollOffset--;
                                carousel.scrollOffset += carousel.visibleRows;
                                carousel.scrollOffset %= carousel.visibleRows;
                                carousel.setSelected(true);
                            }
                            break;
                        case Canvas.LEFT:

                            MarqueeItem item1;
                            if ((item1 = carousel.current()).mode == 1 && (item1 = carousel.current()).textIds != null) {

                                // Adding the length before the remainder keeps the index
                                // non-negative: index 0 of 7 options becomes 6.
                                item1.textIndex--;
                                item1.textIndex += item1.textIds.length;
                                item1.textIndex %= item1.textIds.length;
                            }

                            break;
                        case Canvas.RIGHT:

                            MarqueeItem item2;
                            if ((item2 = carousel.current()).mode == 1 && (item2 = carousel.current()).textIds != null) {

                                item2.textIndex++;
                                item2.textIndex %= item2.textIds.length;
                            }

                            break;
                        // Mirror of UP. The cursor stays one row above the bottom edge while rows
                        // remain below it. At the end of a list longer than the view, both the
                        // window and the cursor return to 0.
                        case Canvas.DOWN:
                            carousel.setSelected(false);
                            if (carousel.scrollOffset == (carousel.visibleRows - 1)) {
                                if (carousel.visibleRows < carousel.itemCount) {
                                    if ((carousel.firstVisible + carousel.visibleRows) == carousel.itemCount) {
                                        carousel.firstVisible = 0;
                                        carousel.scrollOffset = 0;
                                    } else {
                                        carousel.firstVisible++;
                                        carousel.firstVisible %= carousel.itemCount;
                                    }
                                    carousel.setSelected(true);
                                } else {
                                    carousel.scrollOffset++;
                                    carousel.scrollOffset %= carousel.visibleRows;
                                    carousel.setSelected(true);
                                }
                            } else if (((carousel.itemCount - carousel.firstVisible) > carousel.visibleRows) && carousel.scrollOffset == carousel.visibleRows - 2) {
                                carousel.firstVisible++;
                                carousel.setSelected(true);
                            } else {
                                carousel.scrollOffset++;
                                carousel.scrollOffset %= carousel.visibleRows;
                                carousel.setSelected(true);
                            }
                            break;
                    }
                }
                // State 3 has no carousel. With the sound resource loaded, LEFT and RIGHT cycle
                // the level through 0..5 with wrap; without it they toggle between 0 and 5.
                // Confirm applies the level and returns a new state 0 screen at once, so the
                // actionPending set by FIRE is never dispatched.
                if (state == 3) {
                    switch (GameEngine.gameAction) {
                        case Canvas.LEFT:
                            if (MenuRenderer.loaded)
                                MenuRenderer.volumeLevel = ((MenuRenderer.volumeLevel - 1) + 6) % 6;
                            else if (MenuRenderer.volumeLevel > 0) {
                                MenuRenderer.volumeLevel = 0;
                            } else
                                MenuRenderer.volumeLevel = 5;
                            break;

                        case Canvas.RIGHT:
                            if (MenuRenderer.loaded)
                                MenuRenderer.volumeLevel = ++MenuRenderer.volumeLevel % 6;
                            else if (MenuRenderer.volumeLevel > 0) {
                                MenuRenderer.volumeLevel = 0;
                            } else
                                MenuRenderer.volumeLevel = 5;
                            break;

                        case Canvas.FIRE:
                            MenuScreen.setVolume(MenuRenderer.volumeLevel);
                            this.actionPending = 1;
                            break;
                    }
                    if (GameEngine.gameAction == Canvas.FIRE || GameEngine.keyCode == MenuScreen.confirmKey) {
                        MenuScreen.setVolume(MenuRenderer.volumeLevel);
                        return new MenuScreen(0);

                    }
                } else if (this.state == 4) {
                    // While the volume row is current, its shown option is applied on every poll,
                    // so the level follows LEFT and RIGHT live, and confirm on that row sets
                    // nothing. Confirm on any other row sets 1, and the exit key sets 2 from any
                    // row.
                    switch (getSelectedAction()) {

                        //音量[11]
                        case 11:
                            MarqueeItem item;
                            item = menu.current();
                            setVolume((item.textIds != null ? item.textIds[item.textIndex] : -1));
                            break;
                        default:
                            if (GameEngine.gameAction == Canvas.FIRE || GameEngine.keyCode == confirmKey) {
                                this.actionPending = 1;
                            }
                            break;
                    }
                    if ((GameEngine.keyCode == exitKey)) {
                        this.actionPending = 2;
                    }
                } else if (GameEngine.gameAction == Canvas.FIRE || GameEngine.keyCode == confirmKey) {
                    this.actionPending = 1;
                }
                GameEngine.refresh();
                GameEngine.sleep(200);
            }
            // blinkCount runs from 1 to 5, and the selection flips at 2 and 4, so it ends as it
            // began after four 60 ms ticks. blinkCount is static and is reset to 0 for the next
            // blink.
            if (actionPending == 1 && this.menu != null) {
                // blink the chosen item before acting on it
                do {
                    int finished;
                    MarqueeItem item = menu.current();
                    if (++MarqueeItem.blinkCount % 2 == 0) {
                        item.setSelected(!item.selected);
                    }
                    if (MarqueeItem.blinkCount >= 5) {
                        MarqueeItem.blinkCount = 0;
                        finished = 1;
                    } else
                        finished = 0;
                    if (finished != 1) {
                        GameEngine.tick(60);
                    } else
                        break;
                } while (true);
            }
            // Cleared before dispatch, so the cases that only break start polling again on the
            // next outer pass.
            actionPending = 0;
            switch (getSelectedAction()) {
                case 0:
                    return new StageSequence();
                case 10:
                    return new MenuScreen(1);
                case 3:
                    // These cases break out of the switch, so once navigateTo returns, the outer
                    // loop resumes polling on this screen.
                    GameEngine.navigateTo(new MenuScreen(4));
                    break;
                case 4:
                    GameEngine.navigateTo(new ScrollScreen());
                    break;
                case 8:
                    // With animating set, the next outer pass runs the state 0 animation and
                    // returns a state 1 screen.
                    animating = true;
                    MenuRenderer.backgroundImage = MenuRenderer.recolorImage("bg", "bg_r");
                    break;
                case 9:
                    GameEngine.openUrl(0, null);
                    break;
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                    // Ids 15 to 20 map to pages 0 to 5, and 14 maps to page 6.
                    int page = 0;
                    switch (getSelectedAction()) {
                        case 15:
                            page = 0;
                            break;
                        case 16:
                            page = 1;
                            break;
                        case 17:
                            page = 2;
                            break;
                        case 18:
                            page = 3;
                            break;
                        case 19:
                            page = 4;
                            break;
                        case 20:
                            page = 5;
                            break;
                        case 14:
                            page = 6;
                            break;
                    }
                    GameEngine.navigateTo(new ScrollScreen(page));
                    break;
                case 22:
                case 6:
                // Ids with no case also return null, including 5, 11 and 13 from the tables above.
                default:
                    return null;
            }
        }
    }

    /**
     * -1 when no carousel was built, as in state 3.
     */
    public final int getSelectedAction() {
        if (menu != null) {
            return menu.current().itemId;
        } else
            return -1;
    }

    /**
     * A level of 0 or below mutes. A positive level unmutes only when muted, and also restarts the
     * music.
     */
    private static void setVolume(int level) {
        MenuRenderer.volumeLevel = level;
        if (level > 0) {
            if (MidiPlayer.isMuted()) {
                MidiPlayer.setMuted(false);
                BattleManager.restartMusic();
            }
        } else
            MidiPlayer.setMuted(true);
    }
}
