/*
 * Shows a map of up to four level slots, lets the player pick one and leaves the choice in result.
 * The constructor loads the HUD sprites and a logo image. nextScreen then runs its own 33 ms frame
 * loop through GameEngine.tick, reading the shared keyCode and gameAction, moving selected when
 * editable and stopping on confirm or back. paint draws the centred background, clouds that bob
 * with frameCounter, dots and connecting lines for the unlocked slots, and a box with the selected
 * slot's record and score. setInput and handleInput also pass keys to BattleManager.keyState as a
 * press and a release.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelectScreen
extends GameEngine {
    /**
     * Index of the highlighted slot, 0 to 3.
     */
    private byte selected;
    /**
     * Upper bound for selected, which is also capped at 3, and the value paint switches on.
     */
    private final byte unlockedCount;
    /**
     * When false, arrow keys do nothing and only confirm and back are handled.
     */
    private final boolean editable;
    /**
     * Incremented once per pass of the nextScreen loop; it drives cloud bobbing and blinking in
     * paint.
     */
    private int frameCounter;
    /**
     * Set to selected on confirm and to -1 on back; it stays 0 if the loop ends because
     * GameUtil.isBusy() turns false.
     */
    byte result;
    private Image logoImage;

    /**
     * The slot arguments are narrowed to bytes, and the listener goes to loadHudSprites while the
     * sprites load.
     */
    LevelSelectScreen(int selected, int unlockedCount, boolean editable, Context2 listener) {
        this.selected = (byte)selected;
        BattleManager.renderer.loadHudSprites(listener);
        HudScreen.resetImageCache();
        this.unlockedCount = (byte)unlockedCount;
        this.editable = editable;
        this.logoImage = HudScreen.loadImage("gtlg2");
    }

    protected final void paint(Graphics graphics) {
        graphics.translate(MenuRenderer.offsetX, MenuRenderer.offsetY);
        // Because - binds tighter than >>, this is (panelWidth - 240) / 2, which centres
        // 240-pixel-wide art: a panelWidth of 320 gives 40, and a panel narrower than 240 gives a
        // negative shift.
        int offset = MenuRenderer.panelWidth - 240 >> 1;
        graphics.translate(offset, 0);
        graphics.drawImage(MenuRenderer.backgroundImage, 0, 0, 0);
        graphics.drawImage(this.logoImage, 24, 24, 0);
        // The counters span the whole panel width, so they are drawn without the centring shift.
        graphics.translate(-offset, 0);
        BattleManager.renderer.drawCounters(graphics, 0, 6, MenuRenderer.panelWidth);
        BattleManager.renderer.drawCounterDigits(graphics, 0, MenuRenderer.panelHeight - 6, MenuRenderer.panelWidth);
        graphics.translate(offset, 0);
        BattleManager.renderer.drawLogo(graphics, 12, 102);
        // Each cloud's y follows a triangle wave: frameCounter / 2 % 5 - 2 runs from -2 to 2, and
        // abs gives 2, 1, 0, 1, 2, so this cloud moves between y 90 and 92.
        BattleManager.renderer.drawCloud(graphics, 78, Math.abs(this.frameCounter / 2 % 5 - 2) + 90);
        BattleManager.renderer.drawCloud(graphics, 6, Math.abs(this.frameCounter / 2 % 7 - 3) + 144);
        BattleManager.renderer.drawCloud(graphics, 144, Math.abs(this.frameCounter / 3 % 7 - 3) + 120);
        // Cases 3, 2 and 1 fall through down to 0, so every slot from unlockedCount down to 0 gets
        // a dot. The line into the newest slot, whose case equals unlockedCount, is drawn only
        // while that slot is selected and frameCounter / 3 is even, which makes it blink. Lines
        // into lower slots are always drawn because unlockedCount exceeds their case. Case 4 draws
        // all lines and dots with no blinking, and larger values draw none.
        switch (this.unlockedCount) {
            case 3: {
                if (this.unlockedCount > 3 || this.selected == 3 && this.frameCounter / 3 % 2 == 0) {
                    BattleManager.renderer.drawDottedLine(graphics, BattleManager.keepFirst(86, 6), BattleManager.keepFirst(168, 6), BattleManager.keepFirst(124, 6), BattleManager.keepFirst(158, 6), 10);
                }
                BattleManager.renderer.drawBlinkingDot(graphics, BattleManager.keepFirst(86, 6), BattleManager.keepFirst(168, 6), this.selected == 3, this.frameCounter);
            }
            case 2: {
                if (this.unlockedCount > 2 || this.selected == 2 && this.frameCounter / 3 % 2 == 0) {
                    BattleManager.renderer.drawDottedLine(graphics, BattleManager.keepFirst(124, 6), BattleManager.keepFirst(158, 6), BattleManager.keepFirst(152, 6), BattleManager.keepFirst(181, 6), 10);
                }
                BattleManager.renderer.drawBlinkingDot(graphics, BattleManager.keepFirst(124, 6), BattleManager.keepFirst(158, 6), this.selected == 2, this.frameCounter);
            }
            case 1: {
                if (this.unlockedCount > 1 || this.selected == 1 && this.frameCounter / 3 % 2 == 0) {
                    BattleManager.renderer.drawDottedLine(graphics, BattleManager.keepFirst(152, 6), BattleManager.keepFirst(181, 6), BattleManager.keepFirst(190, 6), BattleManager.keepFirst(190, 6), 10);
                }
                BattleManager.renderer.drawBlinkingDot(graphics, BattleManager.keepFirst(152, 6), BattleManager.keepFirst(181, 6), this.selected == 1, this.frameCounter);
            }
            case 0: {
                BattleManager.renderer.drawBlinkingDot(graphics, BattleManager.keepFirst(190, 6), BattleManager.keepFirst(190, 6), this.selected == 0, this.frameCounter);
                break;
            }
            case 4: {
                BattleManager.renderer.drawDottedLine(graphics, BattleManager.keepFirst(86, 6), BattleManager.keepFirst(168, 6), BattleManager.keepFirst(124, 6), BattleManager.keepFirst(158, 6), 10);
                BattleManager.renderer.drawDottedLine(graphics, BattleManager.keepFirst(124, 6), BattleManager.keepFirst(158, 6), BattleManager.keepFirst(152, 6), BattleManager.keepFirst(181, 6), 10);
                BattleManager.renderer.drawDottedLine(graphics, BattleManager.keepFirst(152, 6), BattleManager.keepFirst(181, 6), BattleManager.keepFirst(190, 6), BattleManager.keepFirst(190, 6), 10);
                BattleManager.renderer.drawBlinkingDot(graphics, BattleManager.keepFirst(86, 6), BattleManager.keepFirst(168, 6), this.selected == 3, this.frameCounter);
                BattleManager.renderer.drawBlinkingDot(graphics, BattleManager.keepFirst(124, 6), BattleManager.keepFirst(158, 6), this.selected == 2, this.frameCounter);
                BattleManager.renderer.drawBlinkingDot(graphics, BattleManager.keepFirst(152, 6), BattleManager.keepFirst(181, 6), this.selected == 1, this.frameCounter);
                BattleManager.renderer.drawBlinkingDot(graphics, BattleManager.keepFirst(190, 6), BattleManager.keepFirst(190, 6), this.selected == 0, this.frameCounter);
                break;
            }
        }
        // The box numbers slots from 1, so selected 0 shows as 1.
        BattleManager.renderer.drawPowerBox(graphics, 144, 234, this.selected + 1, SaveData.getLevelRecord(this.selected), SaveData.getLevelScore(this.selected));
        graphics.translate(-offset, 0);
        // Undoes both translations, so the panel frame and key hints are drawn in canvas
        // coordinates.
        graphics.translate(-MenuRenderer.offsetX, -MenuRenderer.offsetY);
        MenuRenderer.drawPanelFrame(graphics);
        BattleManager.renderer.drawOkAndBackKeys(graphics, MenuRenderer.offsetX, MenuRenderer.offsetY, MenuRenderer.panelWidth, MenuRenderer.panelHeight);
    }

    /**
     * Input is also forwarded to the key state.
     */
    public final void setInput(int keyCode, int gameAction) {
        super.setInput(keyCode, gameAction);
        BattleManager.keyState.press(keyCode, gameAction);
    }

    public final void handleInput(int keyCode, int gameAction) {
        super.handleInput(keyCode, gameAction);
        BattleManager.keyState.release(keyCode, gameAction);
    }

    /**
     * Always returns null, so the chain ends here and the caller reads result.
     */
    protected final GameEngine nextScreen() {
        this.setLabels(MenuRenderer.strings[14], MenuRenderer.strings[11]);
        // One pass per 33 ms frame for as long as GameUtil.isBusy() holds.
        while (GameUtil.isBusy()) {
            GameEngine.tick(33L);
            // FIRE or soft key -6 confirms the selected slot.
            if (GameEngine.gameAction == Canvas.FIRE || GameEngine.keyCode == -6) {
                this.result = this.selected;
                break;
            }
            // Soft key -7 backs out with result -1.
            if (GameEngine.keyCode == -7) {
                this.result = -1;
                break;
            }
            // UP and LEFT move up, and RIGHT and DOWN move down. selected stays within
            // 0..min(unlockedCount, 3).
            if (this.editable) {
                switch (GameEngine.gameAction) {
                    case Canvas.UP: 
                    case Canvas.LEFT: {
                        // For example, with unlockedCount 2 and selected 2, UP makes 3, which is
                        // clamped back to 2.
                        ++this.selected;
                        if (this.selected > this.unlockedCount) {
                            this.selected = this.unlockedCount;
                        }
                        if (this.selected <= 3) break;
                        this.selected = 3;
                        break;
                    }
                    case Canvas.RIGHT: 
                    case Canvas.DOWN: {
                        // DOWN at 0 gives -1, which is clamped to 0.
                        --this.selected;
                        if (this.selected >= 0) break;
                        this.selected = 0;
                        break;
                    }
                }
            }
            // Clearing input on each pass makes one key press move or act only once, because tick
            // clears input only around a pause.
            GameEngine.clearInput();
            ++this.frameCounter;
        }
        // Releases the sprites loaded in the constructor once the loop ends.
        BattleManager.renderer.releaseHudSprites();
        return null;
    }
}
