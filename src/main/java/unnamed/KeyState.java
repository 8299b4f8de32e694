/*
 * Tracks input two ways: by raw key code, shifted by 256 into 512-slot arrays so codes -256..255
 * fit, and by game action in 30-slot arrays. press and release update both views; consumePressed
 * and consumeFire clear a press once it is read, while isHeld and isActionHeld report the current
 * level. clear resets every array.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyState {
    private boolean[] held = new boolean[512];
    private boolean[] pressedNow = new boolean[512];
    private boolean[] releasedNow = new boolean[512];
    private boolean[] actionHeld;
    private boolean[] actionPressed = new boolean[30];
    private boolean[] actionReleased;

    public KeyState() {
        this.actionHeld = new boolean[30];
        this.actionReleased = new boolean[30];
    }

    public final void press(int keyCode, int action) {
        this.actionPressed[action] = true;
        this.actionHeld[action] = true;
        // Key code -6 lands in slot 250; a code outside -256..255 throws
        // ArrayIndexOutOfBoundsException.
        this.pressedNow[keyCode + 256] = true;
        this.held[keyCode + 256] = true;
    }

    public final void release(int keyCode, int action) {
        this.actionHeld[action] = false;
        this.held[keyCode + 256] = false;
        this.actionReleased[action] = true;
        this.releasedNow[keyCode + 256] = true;
    }

    public final boolean consumePressed(int keyCode) {
        if (this.pressedNow[keyCode + 256]) {
            this.pressedNow[keyCode + 256] = false;
            // Clearing the matching action as well keeps one press from being reported again
            // through the action arrays.
            this.actionPressed[GameUtil.keyToAction(keyCode)] = false;
            return true;
        } else {
            return false;
        }
    }

    public final boolean isHeld(int keyCode) {
        return this.held[keyCode + 256];
    }

    /**
     * Only checks the FIRE action; the key code is ignored.
     */
    public final boolean consumeFire(int keyCode) {
        if (this.actionPressed[Canvas.FIRE]) {
            this.actionPressed[Canvas.FIRE] = false;
            return true;
        } else {
            return false;
        }
    }

    public final boolean isActionHeld(int action) {
        return this.actionHeld[action];
    }

    public final void clear() {
        // Clears pressed, released and held flags so no press survives a screen change.
        for (int i = 0; i < 512; ++i) {
            this.releasedNow[i] = false;
            this.pressedNow[i] = false;
            this.held[i] = false;
        }

        for (int i = 0; i < 30; ++i) {
            this.actionReleased[i] = false;
            this.actionPressed[i] = false;
            this.actionHeld[i] = false;
        }

    }
}
