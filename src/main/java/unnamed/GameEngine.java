/*
 * Runs the game's screens, frame loop and shared drawing helpers on one Canvas. init must be
 * called first: it captures the Display, creates the GameScreen canvas, records its size and makes
 * an empty root GameEngine the current screen. navigateTo walks a chain of screens. Each screen
 * shows the canvas and returns its successor from nextScreen, and the chain runs either on a new
 * thread started from the root or synchronously inside a screen that is already running. Screens
 * pace themselves by calling tick each frame, which reads the static state, keyCode and gameAction
 * and repaints the canvas. Setting state to 0 stops tick loops and the screen chain.
 */
package unnamed;

import au.Authorize;

import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

public class GameEngine
implements Runnable, CommandListener, ItemStateListener {
    /**
     * Set to true when run catches an error, and after every openUrl call whatever its outcome.
     */
    private static boolean failed;
    protected static Font smallFont;
    /**
     * Chooses which label side setLabelsWithCode fills first; it starts true.
     */
    private static boolean primary;
    /**
     * Time in milliseconds when the last tick finished, used to size the next frame's sleep.
     */
    private static volatile long lastFrameTime;
    private static Display display;
    public static MIDlet midlet;
    public static Canvas canvas;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Size requested through setPendingSize, copied into screenWidth and screenHeight at the next
     * tick so the change lands between frames rather than during a paint.
     */
    private static int pendingWidth;
    private static int pendingHeight;
    private static boolean resizePending;
    /**
     * Screen that tick hands input to before a pause and that setState notifies through
     * onActivate.
     */
    protected static GameEngine currentScreen;
    /**
     * Empty screen whose run method drives the chain on its own thread, and which is passed to
     * AppUtil as the owner of alerts and choices.
     */
    private static GameEngine rootScreen;
    /**
     * 0 stops everything (tick returns false and chain loops end), run sets 1, and 2 makes tick
     * pause until another thread changes it.
     */
    public static volatile int state;
    private String leftLabel;
    private String rightLabel;
    protected GameEngine linkedScreen;
    protected int clearColor;
    /**
     * Latest input, 0 when there is none; clearInput resets both after a press is handled.
     */
    public static volatile int keyCode = 0;
    public static volatile int gameAction = 0;
    private static Random random;

    static {
        failed = false;
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        primary = true;
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Stored statically, so any thread polling tick or keyCode sees it; subclasses override this
     * to feed their own key state as well.
     */
    public void setInput(int keyCode, int gameAction) {
        GameEngine.keyCode = keyCode;
        GameEngine.gameAction = gameAction;
    }

    /**
     * Hook that tick calls with the pending input just before a pause begins; it does nothing
     * here.
     */
    public void handleInput(int keyCode, int gameAction) {
    }

    public static void clearInput() {
        keyCode = 0;
        gameAction = 0;
    }

    /**
     * Copies the selected index of AppUtil.choiceGroup into AppUtil.choiceIndex, which openUrl
     * reads after showChoice returns.
     */
    public void itemStateChanged(Item item) {
        AppUtil.choiceIndex = AppUtil.choiceGroup.getSelectedIndex();
    }

    protected void onActivate() {
    }

    /**
     * Only records the new size; tick applies it at the start of the next frame.
     */
    protected static void setPendingSize(int width, int height) {
        pendingWidth = width;
        pendingHeight = height;
        resizePending = true;
    }

    protected void paint(Graphics graphics) {
    }

    /**
     * Runs this screen until it is done and returns the next screen in the chain; null ends the
     * chain, and this default ends it at once.
     */
    protected GameEngine nextScreen() {
        return null;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Blocks, polling every 100 ms, until the display reports the displayable as current, because
     * setCurrent may take effect later.
     */
    public static void showDisplayable(Displayable displayable) {
        display.setCurrent(displayable);
        while (display.getCurrent() != displayable) {
            GameEngine.sleep(100L);
        }
    }

    public static void showMessage(String message) {
        AppUtil.showAlert("\u8a0a\u606f", message, "\u78ba\u5b9a", null, display, rootScreen);
    }

    /**
     * Must run before any member that touches display, canvas or the screens; the screen size is
     * read once here and later changes only through setPendingSize.
     */
    public static void init(MIDlet app) {
        display = Display.getDisplay(app);
        midlet = app;
        canvas = new GameScreen();
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        rootScreen = new GameEngine();
        currentScreen = rootScreen;
    }

    public static int getState() {
        return state;
    }

    /**
     * Notifies the current screen after changing state, so currentScreen must already be set,
     * which init does.
     */
    public static void setState(int newState) {
        state = newState;
        currentScreen.onActivate();
    }

    /**
     * An interruption ends the sleep early and is otherwise ignored.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
            return;
        }
        catch (InterruptedException interruptedException) {
            return;
        }
    }

    /**
     * Runs one frame and returns false only when state is 0. frameMillis is the target frame
     * length: with 33 and 20 ms spent since the last frame it sleeps the remaining 13 ms, and if
     * the frame already took longer it does not sleep.
     */
    public static boolean tick(long frameMillis) {
        long remaining;
        if (state == 0) {
            return false;
        }
        // Pause: pending input goes to the screen, the music stops and the thread waits for state
        // to change. Afterwards the music restarts from the start only if a player existed and its
        // loopCount was 0.
        if (state == 2) {
            currentScreen.handleInput(keyCode, gameAction);
            GameEngine.clearInput();
            MidiPlayer midiPlayer = MidiPlayer.current;
            // With no player, loops defaults to 1, so the restart check below fails anyway.
            int loops = midiPlayer == null ? 1 : MidiPlayer.current.loopCount;
            MidiPlayer.stop();
            // Only another thread can move state off 2; until then this thread stays here.
            while (state == 2) {
                GameEngine.sleep(150L);
            }
            if (midiPlayer != null && loops == 0) {
                try {
                    midiPlayer.play(0);
                }
                catch (Exception exception) {}
            }
        }
        if (resizePending) {
            screenWidth = pendingWidth;
            screenHeight = pendingHeight;
            resizePending = false;
        }
        // The repaint is synchronous through serviceRepaints, so the frame is drawn before the
        // pacing sleep is measured.
        GameEngine.repaint();
        Thread.yield();
        if ((remaining = frameMillis - (System.currentTimeMillis() - lastFrameTime)) > 0L) {
            GameEngine.sleep(remaining);
        }
        // Taken after sleeping, so the next frame's budget starts from here.
        lastFrameTime = System.currentTimeMillis();
        return true;
    }

    public static void clipToScreen(Graphics graphics) {
        // Negating the translation puts the clip's corner at the canvas origin whatever translate
        // was applied; width comes from screenWidth and height from the canvas, each with 2 extra
        // pixels.
        graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), screenWidth + 2, canvas.getHeight() + 2);
    }

    public static void repaint() {
        canvas.repaint();
        // serviceRepaints blocks until the queued paint has finished.
        canvas.serviceRepaints();
    }

    /**
     * One pass of a key-polling loop: the key just handled is cleared, so one press acts once, and
     * then the frame is drawn; a key pressed while it is drawn is kept for the next pass.
     */
    public static void refresh() {
        GameEngine.clearInput();
        GameEngine.repaint();
    }

    public static Displayable getCanvas() {
        return canvas;
    }

    /**
     * A null argument leaves that side unchanged and an empty string clears it to null. If this
     * screen is current, it is reactivated, which clears input and brings the canvas back.
     */
    public final void setLabels(String left, String right) {
        if (left != null) {
            this.leftLabel = left.length() == 0 ? null : left;
        }
        if (right != null) {
            this.rightLabel = right.length() == 0 ? null : right;
        }
        if (currentScreen == this) {
            this.activate();
        }
    }

    /**
     * primary decides which side receives the first label. The return value is the key code of
     * that side: -6 when primary, otherwise -7.
     */
    public final int setLabelsWithCode(String first, String second) {
        if (first != null) {
            if (primary) {
                this.leftLabel = first.length() == 0 ? null : first;
            } else {
                this.rightLabel = first.length() == 0 ? null : first;
            }
        }
        if (second != null) {
            if (primary) {
                this.rightLabel = second.length() == 0 ? null : second;
            } else {
                this.leftLabel = second.length() == 0 ? null : second;
            }
        }
        if (currentScreen == this) {
            this.activate();
        }
        if (primary) {
            return -6;
        }
        return -7;
    }

    public static boolean isPrimary() {
        return primary;
    }

    /**
     * Clears input so a key meant for the previous screen does not act here, and switches to the
     * canvas only if something else is showing.
     */
    private void activate() {
        GameEngine.clearInput();
        if (display.getCurrent() != canvas) {
            GameEngine.showDisplayable(canvas);
        }
    }

    /**
     * From the root, the given screen becomes current and the chain runs on a new thread that
     * exits the MIDlet when it ends, and this call returns at once. From any other screen the
     * chain runs on the caller's thread, and the caller's screen is then reactivated and made
     * current again.
     */
    public static void navigateTo(GameEngine screen) {
        if (currentScreen == rootScreen) {
            currentScreen = screen;
            new Thread(rootScreen).start();
            return;
        }
        GameEngine previous = currentScreen;
        // Each screen is activated before it is made current, and its nextScreen blocks until it
        // returns a successor or null.
        do {
            screen.activate();
            currentScreen = screen;
            screen = screen.nextScreen();
        } while (state != 0 && screen != null);
        previous.activate();
        currentScreen = previous;
    }

    /**
     * Body of the thread started by navigateTo. Any Throwable from the chain is printed and
     * reported in two alerts, and the MIDlet exits whether the chain ends normally or fails.
     */
    public void run() {
        state = 1;
        try {
            GameEngine screen = currentScreen;
            do {
                screen.activate();
                currentScreen = screen;
                screen = screen.nextScreen();
            } while (state != 0 && screen != null);
            currentScreen = rootScreen;
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            GameEngine.showMessage("\u8a18\u61b6\u9ad4\u4e0d\u8db3, \u7121\u6cd5\u7e7c\u7e8c\u57f7\u884c\u7a0b\u5f0f");
            failed = true;
            GameEngine.showMessage("\u793a\u7bc4\u8edf\u9ad4\u516c\u53f8\n\u5ba2\u670d\u96fb\u8a71\uff1a\n02-55550123\n\u670d\u52d9\u6642\u9593\uff1a\n\u4e0a\u73ed\u65e5AM10:00-PM7:00");
        }
        GameEngine.exit();
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == null) {
            this.setInput(-6, 0);
        } else if (command == null) {
            this.setInput(-7, 0);
        }
        AppUtil.dialogDismissed = true;
    }

    public final void setClearColor(int color) {
        this.clearColor = color;
    }

    public static void drawImage(Graphics graphics, Image image, int x, int y) {
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawString(Graphics graphics, String text, int x, int y) {
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a box from a nine-piece frame set laid out as a 3 by 3 grid, using frame 0's size as
     * the tile size; cols and rows are truncated, so leftover pixels stay uncovered.
     */
    public static void drawTiledFrame(Graphics graphics, FrameData frameData, int x, int y, int width, int height) {
        int tileWidth = frameData.widths[0];
        int tileHeight = frameData.heights[0];
        int cols = width / tileWidth;
        int rows = height / tileHeight;
        for (int row = 0; row < rows; ++row) {
            // The frame index is rowPart + colPart, where row 0 uses 0..2, middle rows 3..5 and
            // the last row 6..8. With width 50 and 16-pixel tiles, cols is 3, giving pieces 0, 1
            // and 2 and leaving 2 pixels uncovered. A single row or column uses only the top or
            // left pieces, since index 0 is checked first.
            int rowPart = row == 0 ? 0 : (row == rows - 1 ? 6 : 3);
            for (int col = 0; col < cols; ++col) {
                int colPart = col == 0 ? 0 : (col == cols - 1 ? 2 : 1);
                frameData.draw(graphics, rowPart + colPart, x + col * tileWidth, y + row * tileHeight);
            }
        }
    }

    /**
     * Same tiling as drawTiledFrame, but the nine frames start at index base and the tile size
     * comes from frame base.
     */
    public static void drawTiledFrameAt(Graphics graphics, FrameData frameData, int base, int x, int y, int width, int height) {
        int tileWidth = frameData.widths[base];
        int tileHeight = frameData.heights[base];
        int cols = width / tileWidth;
        int rows = height / tileHeight;
        for (int row = 0; row < rows; ++row) {
            int rowPart = row == 0 ? 0 : (row == rows - 1 ? 6 : 3);
            for (int col = 0; col < cols; ++col) {
                int colPart = col == 0 ? 0 : (col == cols - 1 ? 2 : 1);
                frameData.draw(graphics, base + rowPart + colPart, x + col * tileWidth, y + row * tileHeight);
            }
        }
    }

    /**
     * Draws the text at the 8 surrounding one-pixel offsets in outlineColor and then once on top
     * in textColor, which leaves the graphics colour set to textColor.
     */
    public static void drawOutlinedString(Graphics graphics, String text, int x, int y, int outlineColor, int textColor) {
        graphics.setColor(outlineColor);
        for (int dx = -1; dx < 2; ++dx) {
            for (int dy = -1; dy < 2; ++dy) {
                if (dx == 0 && dy == 0) continue;
                GameEngine.drawString(graphics, text, x + dx, y + dy);
            }
        }
        graphics.setColor(textColor);
        GameEngine.drawString(graphics, text, x, y);
    }

    public static void setColor(Graphics graphics, int color) {
        graphics.setColor(color);
    }

    public static Font getSmallFont() {
        return smallFont;
    }

    /**
     * target 0 and 1 take their URL from Authorize.a, and any other target keeps an empty URL.
     * target 1 replaces the message with an empty string, so the prompt is always shown for it. A
     * null message skips the prompt and opens the URL at once.
     */
    public static void openUrl(int target, String message) {
        String url = "";
        switch (target) {
            case 0: {
                url = Authorize.a(4);
                break;
            }
            case 1: {
                message = "";
                url = Authorize.a(2);
                break;
            }
            default: 
        }
        boolean confirmed = false;
        if (message != null) {
            Offsets.offsetX = 0;
            Offsets.offsetY = 1;
            AppUtil.showChoice("\u8a0a\u606f", message, "\u78ba\u5b9a", "\u53d6\u6d88", null, display, rootScreen);
            // With offsetX 0 and offsetY 1, confirmed is true only when the choice at index 1 was
            // picked.
            confirmed = AppUtil.choiceIndex != Offsets.offsetX && AppUtil.choiceIndex == Offsets.offsetY;
        }
        boolean mustExit = false;
        try {
            if (message == null || confirmed) {
                MidiPlayer.suspend();
                // platformRequest returns true when the platform needs the MIDlet to exit before
                // it handles the request; in that case the MIDlet exits below instead of waiting
                // for a key.
                mustExit = midlet.platformRequest(url);
            }
        }
        catch (ConnectionNotFoundException connectionNotFoundException) {
            GameEngine.showMessage("\u7121\u6cd5\u958b\u555f\u700f\u89bd\u5668,\u8acb\u6aa2\u67e5\u60a8\u7684\u7db2\u969b\u7db2\u8def\u9023\u7dda\u8a2d\u5b9a\u6216\u64a5\u6253\u5ba2\u670d\u96fb\u8a71:02-55550123\n\u670d\u52d9\u6642\u9593:AM10:00~PM7:00");
        }
        catch (SecurityException securityException) {
        }
        catch (Exception exception) {
            GameEngine.showMessage("\u7121\u6cd5\u958b\u555f\u700f\u89bd\u5668,\u8acb\u6aa2\u67e5\u60a8\u7684\u7db2\u969b\u7db2\u8def\u9023\u7dda\u8a2d\u5b9a\u6216\u64a5\u6253\u5ba2\u670d\u96fb\u8a71:02-55550123\n\u670d\u52d9\u6642\u9593:AM10:00~PM7:00");
        }
        // Set after every attempt, including a declined prompt or a failed request.
        GameEngine.failed = true;
        if (mustExit) {
            GameEngine.exit();
            return;
        }
        GameEngine.clearInput();
        // Waits for any key before music resumes.
        while (keyCode == 0) {
            GameEngine.sleep(100L);
        }
        // The key that ended the wait is used up here, so the menu does not act on it again.
        GameEngine.clearInput();
        MidiPlayer.resume();
    }

    /**
     * Setting state to 0 first stops tick loops and the screen chain; then the music stops and the
     * MIDlet is destroyed.
     */
    private static void exit() {
        state = 0;
        MidiPlayer.stop();
        midlet.notifyDestroyed();
    }

    /**
     * Returns a value from min up to max - 1. For example, min 2 and max 5 take value % 3 and give
     * 2, 3 or 4. max must be greater than min, because equal values divide by zero.
     */
    public static int randomRange(int min, int max) {
        int value;
        if ((value = random.nextInt()) < 0) {
            value = -value;
        }
        return min + value % (max - min);
    }

    public static int getFontMetric(boolean flag) {
        return AppUtil.getFontHeight(flag, smallFont);
    }

    public static int getStringWidth(Font font, String text) {
        return AppUtil.measureWidth(font, text);
    }

    /**
     * Returns null for null or empty text. Otherwise empty pieces are kept: "a,,b" gives "a", ""
     * and "b", and "a," gives "a" and "".
     */
    public static final String[] split(String text, char separator) {
        if (text == null || text.length() == 0) {
            return null;
        }
        Vector vector = new Vector();
        int start = 0;
        do {
            if (start == -1) break;
            int index = text.indexOf(separator, start);
            if (index == -1) {
                vector.addElement(text.substring(start));
                start = -1;
                continue;
            }
            vector.addElement(text.substring(start, index));
            start = index + 1;
        } while (true);
        String[] parts = new String[vector.size()];
        for (int i = 0; i < vector.size(); ++i) {
            parts[i] = (String)vector.elementAt(i);
        }
        return parts;
    }

    public static String[] wrapText(String text, int width) {
        return AppUtil.wrapText(text, width, smallFont);
    }
}
