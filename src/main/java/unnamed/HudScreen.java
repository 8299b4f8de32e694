/*
 * Loads, caches, draws and releases the images and sprite frames for the game's HUD, menus,
 * enemies, bosses and scrolling background. Images go through one static name-keyed cache shared
 * by all instances. Each group of sprites lives in instance fields that a load method fills and a
 * matching release method sets back to null. Most loaders take a Context2 and call advance() on
 * it, so loading reports progress step by step. Draw methods read these fields directly, so the
 * matching load must run first, except where a draw method checks a field for null itself.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every asset field below is null until its load method runs, and null again after its release
 * method. Several fields are shared by more than one load/release pair.
 */
public final class HudScreen {
    /**
     * Shared by all instances and keyed by resource name. Entries stay until resetImageCache
     * replaces the whole table.
     */
    private static Hashtable imageCache = new Hashtable();
    
    /**
     * drawEffectAndIcon picks frames 0..4 of this sprite from the lean value.
     */
    private FrameData playerSprite;
    private FrameData playerTextSprite;
    /**
     * Set by loadBulletSprites. Its null state also gates drawing in drawEffectAndIcon and
     * drawEnemyIcon.
     */
    private FrameData pbIcons;
    private FrameData itemBox01;
    private FrameData itemBox02;
    private FrameData itemBox03;
    private FrameData itemBox04;
    private FrameData textBox06;
    
    private FrameData enemySprite1;
    private FrameData enemySprite1Alt;
    private FrameData enemySprite1Third;
    private FrameData enemySprite2;
    private FrameData enemySprite2Alt;
    private FrameData enemySprite2Third;
    private FrameData enemyMed1;
    private FrameData enemyMed2;
    private FrameData enemyMed3;
    private FrameData enemyMed4;
    private FrameData enemyBig;
    
    private FrameData itemSprite;
    private FrameData numberFont;
    
    private FrameData bossArm;
    private FrameData bossFace;
    private FrameData eyeSprite;
    private FrameData handSprite;
    private FrameData hudIcons;
    /**
     * The top and bottom HUD methods draw frames 0, 1 and 2 of this layout.
     */
    private SpriteLayout uiButtons;
    private SpriteLayout playerFrames;
    private SpriteLayout menuFrame;
    private SpriteLayout menuHeader;
    /**
     * loadBackground sets this for stage types 0..3, and drawEnemyByType draws its frames 0..2 for
     * enemy types 18..20.
     */
    private SpriteLayout mountainTiles;
    
    private FrameData bossBody;
    private FrameData bossHat;
    private FrameData rowStrip;
    private FrameData pillarSprite;
    private FrameData frameTiles;
    private FrameData digitFont;
    private FrameData boss1Body;
    /**
     * A single-image FrameData. drawBomb draws its frame 0 twice to form the two halves of a body.
     */
    private FrameData cursorSprite;
    private FrameData textSprite;
    private FrameData boss2Body;
    private FrameData boss3Body;
    private FrameData effectSprite;
    private FrameData bottomBar;
    private FrameData dotSprite;
    private FrameData uiSprite;
    
    /**
     * Stage types 0 and 2 both load this image, and releasing either type clears it.
     */
    private Image sideImage;
    private Image centerImage;
    private Image bricksImage;
    private Image boss3HeadImage;
    private Image legImage;
    private Image footImage;
    private Image cloudBgImage;
    private Image cloudImage;
    private Image boss4Image;
    private Image bossMouthImage;
    private Image okKeyImage;
    private Image backKeyImage;
    private Image menuKeyImage;
    /**
     * Ten slots, but loadBackground fills only indices 0..3, each with a 240x96 strip that
     * drawScrollingBackground reads.
     */
    private Image[] scrollFrames = new Image[10];
    /**
     * Maps a cycle position 0..3 to a slot in scrollFrames. loadBackground resets it to identity
     * order.
     */
    private int[] scrollOrder = new int[4];
    
    /**
     * Indexing this with 2,1,0,1,2 gives eye frames 1,2,0,2,1.
     */
    private byte[] eyeFrameOrder = new byte[]{0, 2, 1};

    /**
     * Replacing the table drops every cached entry at once. Later loadImage calls reload from
     * resources, and any image still held by a field stays with that field.
     */
    static void resetImageCache() {
        imageCache = new Hashtable();
    }

    /**
     * Returns the cached image for a name, or loads and stores it on the first request, so every
     * caller asking for one name shares a single Image object.
     */
    static Image loadImage(String resourceName) {
        // Hashtable rejects null values, so if ResourceLoader.loadImage returned null, the put
        // below would throw NullPointerException instead of caching the result.
        if (imageCache.containsKey(resourceName)) {
            return (Image) imageCache.get(resourceName);
        }
        Image image = ResourceLoader.loadImage(resourceName);
        imageCache.put(resourceName, image);
        return image;
    }

    /**
     * Loads frame data by resource name, then sets its image from the cache using the frame data's
     * own name field, so sprites that name the same sheet share one Image.
     */
    static FrameData loadSprite(String resourceName, Context2 context) {
        FrameData sprite = FrameData.load(resourceName, context);
        sprite.image = loadImage(sprite.name);
        return sprite;
    }

    /**
     * Loads the layout, then loads one sprite per entry of layout.names through loadSprite. They
     * are stored in the same order, so parts[i] always matches names[i].
     */
    static SpriteLayout loadSpriteLayout(String resourceName, Context2 context) {
        SpriteLayout layout = SpriteLayout.load(resourceName);
        FrameData[] parts = new FrameData[layout.names.length];
        for (int i = 0; i < layout.names.length; i++) {
            parts[i] = loadSprite(layout.names[i], context);
        }
        layout.parts = parts;
        return layout;
    }

    /**
     * Loads a tile map and attaches a drawing source according to renderMode. Mode 1 takes a
     * sprite sheet's frame positions and image. Mode 2 takes a frame set and derives the scene's
     * margins from its frames. Any other mode returns the map as loaded. Images here come straight
     * from ResourceLoader.loadImage and are not stored in imageCache.
     */
    private static TileMap loadScene(String resourceName, Context2 context) {
        TileMap scene = TileMap.load(resourceName, context);
        switch (scene.renderMode) {
            case 1:
                // Inside case 1 this condition always holds, so the sheet is loaded under
                // scene.name.
                SpriteSheet sheet = SpriteSheet.load(1 == scene.renderMode ? scene.name : null, context);
                sheet.image = ResourceLoader.loadImage(sheet.name);
                // The scene receives the sheet's own position arrays by reference, so the two
                // share them.
                scene.regionX = sheet.frameXs;
                scene.regionY = sheet.frameYs;
                scene.image = sheet.image;
                break;

            case 2:
                FrameSet frameSet = FrameSet.load(2 == scene.renderMode ? scene.name : null, context);
                // The frame set draws through this FrameData, whose image is loaded without the
                // cache.
                FrameData frame = FrameData.load(frameSet.name, context);
                frame.image = ResourceLoader.loadImage(frame.name);
                frameSet.delegate = frame;
                // largest extents of all frames around their anchor points
                int leftMargin = 0;
                int topMargin = 0;
                int rightMargin = 0;
                int bottomMargin = 0;
                // The loop runs to the delegate's frame count, so the frame set's width, height
                // and anchor data must cover at least that many frames.
                for (int i = 0; i < frameSet.delegate.getCount(); i++) {
                    int frameWidth = frameSet.getWidth(i);
                    int frameHeight = frameSet.getHeight(i);
                    int frameX = frameSet.anchorX[i];
                    int frameY = frameSet.anchorY[i];
                    // Right and bottom take the anchor offset itself, while left and top take the
                    // rest of the frame beyond it. For example, a frame 24 wide anchored at x 6
                    // offers 6 for the right margin and 18 for the left.
                    rightMargin = Math.max(rightMargin, frameX);
                    bottomMargin = Math.max(bottomMargin, frameY);
                    leftMargin = Math.max(leftMargin, frameWidth - frameX);
                    topMargin = Math.max(topMargin, frameHeight - frameY);
                }
                scene.marginLeft = leftMargin;
                scene.marginTop = topMargin;
                scene.marginRight = rightMargin;
                scene.marginBottom = bottomMargin;
                scene.drawer = frameSet;
                break;
        }
        return scene;
    }

    /**
     * Each icon loads only while its field is null, so repeat calls keep the first images. These
     * go straight to ResourceLoader and bypass imageCache.
     */
    final void loadKeyIcons() {
        if (okKeyImage == null) {
            okKeyImage = ResourceLoader.loadImage("keyok.png");
        }
        if (backKeyImage == null) {
            backKeyImage = ResourceLoader.loadImage("keyback.png");
        }
        if (menuKeyImage == null) {
            menuKeyImage = ResourceLoader.loadImage("keymenu.png");
        }
    }

    /**
     * The key icon goes in the bottom-left corner when OK is on the left soft key (isPrimary),
     * otherwise the bottom-right; 18 is the icon offset from the edges.
     */
    final void drawOkKey(Graphics g, int x, int y, int width, int height) {
        GameEngine.drawImage(g, okKeyImage,
                x + (GameEngine.isPrimary() ? 0 : width - 18),
                y + height - 18);
    }

    /**
     * OK and Back always take opposite bottom corners, because Back tests the negated isPrimary.
     * With isPrimary true, x 0, width 240 and height 320, OK lands at (0, 302) and Back at (222,
     * 302).
     */
    final void drawOkAndBackKeys(Graphics g, int x, int y, int width, int height) {
        GameEngine.drawImage(g, okKeyImage,
                x + (GameEngine.isPrimary() ? 0 : width - 18),
                y + height - 18);
        GameEngine.drawImage(g, backKeyImage,
                x + (!GameEngine.isPrimary() ? 0 : width - 18),
                y + height - 18);
    }

    /**
     * Uses the same corner rule as drawOkKey, so the menu icon takes the corner the OK icon would
     * take.
     */
    final void drawMenuKey(Graphics g, int x, int y, int width, int height) {
        GameEngine.drawImage(g, menuKeyImage,
                x + (GameEngine.isPrimary() ? 0 : width - 18),
                y + height - 18);
    }

    /**
     * Loads what drawStatusBar, drawCounters and the panel methods read. numberFont and bottomBar
     * are also set by loadBattleSprites, so releasing either group clears them for both.
     */
    final void loadMainSprites(Context2 context) {
        uiSprite = loadSprite("iui02", context);
        numberFont = loadSprite("isn", context);
        loadSpriteLayout("a_04", context);
        Image statusIcons = loadImage("t_024");
        // One table row per frame, eight in all, in the index order that drawGaugeRow uses.
        bottomBar = FrameData.load(statusIcons, new short[][]{{24, 24, 0, 0, 0, 0}, {24, 24, 24, 0, 0, 0}, {24, 24, 48, 0, 0, 0}, {24, 24, 72, 0, 0, 0}, {24, 24, 0, 24, 0, 0}, {24, 24, 24, 24, 0, 0}, {24, 24, 48, 24, 0, 0}, {24, 24, 72, 24, 0, 0}}, context);
    }

    /**
     * Clears only the three fields loadMainSprites set. Their images stay in imageCache until
     * resetImageCache.
     */
    final void releaseMainSprites() {
        uiSprite = null;
        numberFont = null;
        bottomBar = null;
    }

    /**
     * Passes x as the row centre and a fixed 48 as the row's y.
     */
    final void drawStatusBar(Graphics g, int x, int y) {
        drawGaugeRow(g, x, 48);
    }

    /**
     * Draws ten frames at an 18-pixel pitch, in the order 0,1,2,3,7,4,5,7,2,6, with the top at y -
     * 12. With centerX 120, the left edges run from 30 to 192.
     */
    private void drawGaugeRow(Graphics g, int centerX, int y) {
        bottomBar.draw(g, 0, centerX - 90, y - 12);
        bottomBar.draw(g, 1, centerX - 90 + 18, y - 12);
        bottomBar.draw(g, 2, centerX - 90 + 36, y - 12);
        bottomBar.draw(g, 3, centerX - 90 + 54, y - 12);
        bottomBar.draw(g, 7, centerX - 90 + 72, y - 12);
        bottomBar.draw(g, 4, centerX - 90 + 90, y - 12);
        bottomBar.draw(g, 5, centerX - 90 + 108, y - 12);
        bottomBar.draw(g, 7, centerX - 90 + 126, y - 12);
        bottomBar.draw(g, 2, centerX - 90 + 144, y - 12);
        bottomBar.draw(g, 6, centerX - 90 + 162, y - 12);
    }

    /**
     * Only panelWidth affects placement. Frame 7 goes at x 0 and frame 8 at panelWidth - 150, both
     * at y 6; with panelWidth 240, frame 8 sits at x 90.
     */
    final void drawCounters(Graphics g, int x, int y, int panelWidth) {
        // x1 and x2 are both 0, so they add nothing to the positions below.
        int x1 = 0;
        int x2 = x1 + 0;
        uiSprite.draw(g, 7, x1, 6);
        uiSprite.draw(g, 8, panelWidth + x2 - 150, 6);
    }

    /**
     * Draws the same two frames on row y with transform 3: frame 7 at x panelWidth, and frame 8 at
     * x equal to frame 8's own width.
     */
    final void drawCounterDigits(Graphics g, int x, int y, int panelWidth) {
        int x1 = 0;
        int x2 = x1 + 0;
        uiSprite.drawTransformed(g, 7, panelWidth + x2, y, 3);
        uiSprite.drawTransformed(g, 8, x2 + uiSprite.getWidth(8), y, 3);
    }

    /**
     * Frame 3 is drawn 15 pixels left of x at row y, and any other frame at x, 6 lower. Both
     * numbers are right-aligned: leftValue ends at x + 48 with at least 2 digits, and rightValue
     * ends at x + 162 with at least 10.
     */
    final void drawPlayerPanel(Graphics g, int x, int y, int frame, int leftValue, int rightValue) {
        if (frame == 3) {
            uiSprite.draw(g, frame, x - 15, y);
        } else {
            uiSprite.draw(g, frame, x, y + 6);
        }
        numberFont.draw(g, 10, x + 24, y);
        drawNumberText(g, leftValue, x + 24 + 24, y, 4, 2);
        drawNumberText(g, rightValue, x + 24 + 138, y, 4, 10);
    }

    /**
     * Positions are fixed: the panel uses x 36, y 204 and frame 3, so its icon lands at (21, 204),
     * followed by uiSprite frame 5 at (96, 204).
     */
    final void drawLowerPanel(Graphics g, int x, int y, int leftValue, int rightValue) {
        drawPlayerPanel(g, 0 + 36, 100 + 102 + 2, 3, leftValue, rightValue);
        uiSprite.draw(g, 5, 0 + 96, 100 + 102 + 2);
    }

    /**
     * Fixed placement: frame 4 at (36, 246), and the value right-aligned to end at x 198, padded
     * to 10 digits.
     */
    final void drawLeftPanel(Graphics g, int x, int y, int value) {
        uiSprite.draw(g, 4, 0 + 36, 156 + 90);
        drawNumberText(g, value, 0 + 60 + 138, 156 + 90, 4, 10);
    }

    /**
     * Fixed row at y 66: numberFont frame 11 at x 33, and the value right-aligned to end at x 198
     * with at least 10 digits.
     */
    final void drawRightPanel(Graphics g, int x, int y, int value) {
        int y1 = 66;
        numberFont.draw(g, 11, 0 + 9 + 24, y1);
        drawNumberText(g, value, 198, y1, 4, 10);
    }

    /**
     * Tiles frame 6 from x 0 at steps of its own width while x stays below 264, so the last tile
     * can run past 264. A width of 24 gives 11 tiles at 0..240. A zero width would never advance
     * the loop.
     */
    final void drawRepeatingStrip(Graphics g, int x, int y, int width) {
        int stripWidth = 264;
        int stepX = uiSprite.getWidth(6);
        for (int cursorX = 0; cursorX < stripWidth; cursorX += stepX) {
            uiSprite.draw(g, 6, cursorX, y);
        }
    }

    /**
     * Loads what drawPowerBox, drawLogo, drawCloud and the dot methods read. context.advance()
     * follows each image fetched directly, since no sprite loader runs for those images.
     */
    final void loadHudSprites(Context2 context) {
        cloudBgImage = loadImage("t_002");
        context.advance();
        cloudImage = loadImage("cloud");
        context.advance();
        // Three dot frames: drawBlinkingDot draws frame 0 and drawDottedLine draws frame 1. This
        // overload takes a resource name instead of an Image.
        dotSprite = FrameData.load("dot", new short[][]{{12, 12, 0, 0}, {12, 12, 12, 0}, {12, 12, 24, 0}}, context);
        frameTiles = loadSprite("i_003", context);
        digitFont = loadSprite("i_004", context);
        hudIcons = loadSprite("i_012", context);
        uiSprite = loadSprite("iui02", context);
    }

    /**
     * Clears what loadHudSprites set, including uiSprite, which loadMainSprites also uses.
     */
    final void releaseHudSprites() {
        cloudImage = null;
        cloudBgImage = null;
        dotSprite = null;
        frameTiles = null;
        digitFont = null;
        hudIcons = null;
        uiSprite = null;
    }

    /**
     * The box is anchored at a fixed (144, 234). It draws a filled backing, a border of 12-pixel
     * tiles (top, right, bottom-right corner, left, bottom-left corner, bottom), then two icons,
     * two numbers and up to ten progress icons.
     */
    final void drawPowerBox(Graphics g, int boxX, int boxY, int levelNumber, int levelRecord, int clearPercent) {
        int height = 36;
        int width = 72;
        int baseY = 234;
        int startX = 144;
        GameEngine.setColor(g, 0x393827);
        // The fill starts 6 right and 5 down from the border origin and measures width by height +
        // 2, which is 72 by 38.
        g.fillRect(startX + 6, baseY + 5, width, height + 2);
        frameTiles.draw(g, 0, startX, baseY);
        int x;
        // With width 72 this draws top tiles at offsets 12..60, five tiles, and leaves x at 72, so
        // rightEdge becomes 216 and the top-right corner goes at 228.
        for (x = 12; x < width; x += 12) {
            frameTiles.draw(g, 1, x + startX, baseY);
        }
        int rightEdge = x + startX;
        frameTiles.drawTransformed(g, 0, 12 + rightEdge, baseY, 2);
        // Right-side tiles go at rows 12 and 24 below baseY, since height is 36, at x 228 with
        // transform 2.
        for (int y = 12; y < height; y += 12) {
            frameTiles.drawTransformed(g, 2, rightEdge + 12, baseY + y, 2);
        }
        // bottomY is 270. The bottom corners and edge sit one tile lower, at 282.
        int bottomY = baseY + height;
        frameTiles.drawTransformed(g, 0, rightEdge + 12, bottomY + 12, 3);
        // Left-side tiles go at x 144, on the same rows as the right side.
        for (int y = 12; y < height; y += 12) {
            frameTiles.draw(g, 2, startX, baseY + y);
        }
        frameTiles.drawTransformed(g, 0, startX, bottomY + 12, 1);
        // Bottom tiles land at x 168..216 with transform 3. Each is placed one tile right of the
        // loop offset, so they meet the corner drawn at 144.
        for (int rightX = 12; rightX < width; rightX += 12) {
            frameTiles.drawTransformed(g, 1, startX + rightX + 12, bottomY + 12, 3);
        }
        hudIcons.draw(g, 1, startX + 21, baseY + 6);
        hudIcons.draw(g, 0, startX + 9, baseY + 12);
        // The level number is right-aligned to end at x 195 with at least 2 digits. The record
        // ends at x 207 with at least 10 digits.
        drawDigits(g, levelNumber, startX + 51, baseY + 12, 4, 2);
        drawDigits(g, levelRecord, startX + 63, baseY + 24, 4, 10);
        // Whole tens of clearPercent, clamped to 0..10 icons. Example: 57 gives 5 icons, 130 gives
        // 10, and a negative value gives 0.
        int iconCount = (clearPercent - (clearPercent % 10)) / 10;
        if (iconCount > 10) {
            iconCount = 10;
        }
        if (iconCount < 0) {
            iconCount = 0;
        }
        // Icons step left by 6 from x 207 at y 264, so ten icons reach x 153.
        for (int i = 0; i < iconCount; i++) {
            hudIcons.draw(g, 2, startX + 63 - i * 6, baseY + 30);
        }
    }

    /**
     * Draws the decimal text right to left: the last character at startX and each earlier one 4
     * pixels further left. It then pads with frame 0 until minimumDigits have been drawn. For
     * number 7 and minimumDigits 2, this gives '7' at startX and '0' at startX - 4.
     */
    private void drawDigits(Graphics g, int number, int startX, int startY, int digitHeight, int minimumDigits) {
        String text = "" + number;
        int digitIndex;
        int digitSpacing = 4;
        for (digitIndex = 0; digitIndex < text.length(); digitIndex++) {
            // The & 0xFF keeps the low byte. For a digit that is its character code, and
            // subtracting 48, the code of '0', gives the digit value. A '-' sign (45) becomes
            // index -3.
            int digit = text.charAt(text.length() - 1 - digitIndex) & 0xFF;
            int index = digit - 48;
            digitFont.draw(g, index, startX - digitIndex * digitSpacing, startY);
        }
        if (minimumDigits > 0) {
            for (; digitIndex < minimumDigits; digitIndex++) {
                digitFont.draw(g, 0, startX - digitIndex * digitSpacing, startY);
            }
        }
    }

    /**
     * Draws the image at a fixed (12, 102), whatever baseX and baseY are.
     */
    final void drawLogo(Graphics g, int baseX, int baseY) {
        g.drawImage(cloudBgImage, 0 + 12, 0 + 102, Graphics.TOP | Graphics.LEFT);
    }

    final void drawCloud(Graphics g, int x, int y) {
        g.drawImage(cloudImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws nine dots at each tenth of the way between the endpoints, with both ends left out,
     * each shifted 6 up and left. From (0, 0) to (100, 50), the dots sit at (10, 5) through (90,
     * 45) before the shift.
     */
    final void drawDottedLine(Graphics g, int startX, int startY, int endX, int endY, int currentStep) {
        int segmentCount = 10;
        int dx = endX - startX;
        int dy = endY - startY;
        for (int i = 1; i < segmentCount; i++) {
            // Multiplying before dividing keeps the fraction. With dx 15 the offsets run 1, 3, 4,
            // and so on, where dividing first would give 1 every time.
            int x = startX + i * dx / segmentCount;
            int y = startY + i * dy / segmentCount;
            dotSprite.draw(g, 1, x - 6, y - 6);
        }
    }

    /**
     * When enabled, the dot shows for 3 counter ticks and hides for 3: counter 0..2 draws, 3..5
     * does not, and 6..8 draws. When disabled it always draws.
     */
    final void drawBlinkingDot(Graphics g, int x, int y, boolean enabled, int counter) {
        if (!enabled || (counter / 3) % 2 == 0) {
            dotSprite.draw(g, 0, x - 6, y - 6);
        }
    }

    /**
     * Loading steps for a level: a fixed base of 28 plus a per-level amount, so level 0 or 2 gives
     * 37, level 1 gives 34, level 3 gives 30, any other level gives 28.
     */
    static int getLoadSteps(int level) {
        int steps = 0;
        switch (level) {
            case 0:
                steps = steps + 9;
                break;
            case 1:
                steps = steps + 6;
                break;
            case 2:
                steps = steps + 9;
                break;
            case 3:
                steps = steps + 2;
                break;
        }
        // The shared part adds 4 + 6 + 1 + 8 + 6 + 3 = 28 for every level.
        steps = steps + 4;
        steps = steps + 6;
        steps++;
        steps = steps + 8;
        steps = steps + 6;
        steps = steps + 3;
        return steps;
    }

    /**
     * Each stage type loads only the assets its boss drawing needs; releaseStageSprites with the
     * same type must clear them again. context.advance() follows each image loaded directly so
     * progress advances per image.
     */
    final void loadStageSprites(int stageType, Context2 context) {
        switch (stageType) {
            case 0:
                // Case 0 loads what drawBoss1 reads: body, legs, eyes, side image, face, arm,
                // centre image and hand.
                boss1Body = new FrameData(loadImage("t_008"));
                context.advance();
                new FrameData(loadImage("t_009"));
                context.advance();
                sideImage = loadImage("t_015");
                context.advance();
                centerImage = loadImage("t_017");
                context.advance();
                bossArm = loadSprite("i_009", context);
                bossFace = loadSprite("i_011", context);
                eyeSprite = loadSprite("i_017", context);
                legImage = loadImage("Zzzz(04)");
                context.advance();
                handSprite = loadSprite("i_007", context);
                break;
            case 1:
                // Case 1 loads what drawBoss2 reads: body, hands, the brick image for
                // drawSparkles, the three body parts, the hat and the feet.
                boss2Body = new FrameData(loadImage("t_013"));
                handSprite = loadSprite("i_007", context);
                bricksImage = loadImage("t_014");
                context.advance();
                // Three frames, of which drawBoss2 draws indices 0..2 and drawBoss3 draws index 1.
                bossBody = FrameData.load(loadImage("t_020"), new short[][]{{48, 12, 0, 0}, {48, 72, 0, 24}, {36, 36, 48, 0}}, context);
                bossHat = loadSprite("i_013", context);
                footImage = loadImage("t_012");
                context.advance();
                break;
            case 2:
                // Case 2 loads what drawBoss3 reads, including bossBody frame 1, the head image
                // and bricksImage for drawSparkles.
                boss3Body = new FrameData(loadImage("BODY_B3"));
                context.advance();
                boss3HeadImage = loadImage("boss3Head");
                context.advance();
                eyeSprite = loadSprite("i_017", context);
                sideImage = loadImage("t_015");
                context.advance();
                bricksImage = loadImage("t_014");
                context.advance();
                centerImage = loadImage("t_017");
                context.advance();
                bossArm = loadSprite("i_009", context);
                bossBody = FrameData.load(loadImage("t_020"), new short[][]{{48, 12, 0, 0}, {48, 72, 0, 24}, {36, 36, 48, 0}}, context);
                handSprite = loadSprite("i_007", context);
                break;
            case 3:
                // Case 3 loads the two images drawBoss4 reads. Any other stageType loads nothing.
                bossMouthImage = loadImage("boss4_mouth");
                context.advance();
                boss4Image = loadImage("boss4");
                context.advance();
                break;
        }
    }

    /**
     * Nulls the fields that the same case of loadStageSprites sets. Fields shared between cases,
     * such as handSprite, eyeSprite or sideImage, are cleared whichever type is released, so no
     * boss that needs them can be drawn until its stage is loaded again.
     */
    final void releaseStageSprites(int stageType) {
        switch (stageType) {
            case 0:
                boss1Body = null;
                centerImage = null;
                sideImage = null;
                eyeSprite = null;
                bossFace = null;
                bossArm = null;
                legImage = null;
                handSprite = null;
                break;
            case 1:
                boss2Body = null;
                handSprite = null;
                bricksImage = null;
                bossBody = null;
                bossHat = null;
                footImage = null;
                break;
            case 2:
                boss3Body = null;
                boss3HeadImage = null;
                eyeSprite = null;
                sideImage = null;
                bricksImage = null;
                centerImage = null;
                bossArm = null;
                handSprite = null;
                bossBody = null;
                break;
            case 3:
                bossMouthImage = null;
                boss4Image = null;
                break;
        }
    }

    /**
     * Loads the HUD button, menu, banner and title sprites. numberFont and bottomBar overlap with
     * loadMainSprites, and releaseBattleSprites clears both.
     */
    final void loadBattleSprites(Context2 context) {
        uiButtons = loadSpriteLayout("aui", context);
        numberFont = loadSprite("isn", context);
        menuHeader = loadSpriteLayout("a_02", context);
        menuFrame = loadSpriteLayout("a_03", context);
        loadSpriteLayout("a_04", context);
        Image statusIcons = loadImage("t_024");
        bottomBar = FrameData.load(statusIcons, new short[][]{
                    {24, 24, 0, 0, 0, 0},
                    {24, 24, 24, 0, 0, 0},
                    {24, 24, 48, 0, 0, 0},
                    {24, 24, 72, 0, 0, 0},
                    {24, 24, 0, 24, 0, 0},
                    {24, 24, 24, 24, 0, 0},
                    {24, 24, 48, 24, 0, 0},
                    {24, 24, 72, 24, 0, 0}
                }, context);
        rowStrip = loadSprite("i_022", context);
        Image titleSheet = loadImage("t_showTxt");
        // Four title frames, one for each segmentIndex 0..3 passed to drawBattleTitle.
        textSprite = FrameData.load(titleSheet, new short[][]{
                    {180, 24, 0, 0, 90, 12},
                    {180, 24, 0, 24, 90, 12},
                    {180, 24, 0, 48, 90, 12},
                    {180, 24, 0, 72, 90, 12}
                }, context);
        Image hudSheet = loadImage("t_021");
        FrameData.load(hudSheet, new short[][]{
                    {36, 36, 0, 0, 0, 0},
                    {36, 36, 36, 0, 0, 0},
                    {24, 36, 72, 0, 0, 0},
                    {30, 24, 96, 0, 0, 0},
                    {12, 36, 126, 0, 0, 0},
                    {30, 36, 138, 0, 0, 0},
                    {24, 24, 0, 36, 0, 0},
                    {24, 24, 24, 36, 0, 0},
                    {24, 24, 48, 36, 0, 0},
                    {24, 24, 72, 36, 0, 0},
                    {24, 24, 96, 36, 0, 0},
                    {24, 24, 120, 36, 0, 0},
                    {24, 24, 144, 36, 0, 0},
                    {12, 60, 186, 0, 0, 0}
                }, context);
    }

    /**
     * Clears what loadBattleSprites stored. releaseAll also calls this.
     */
    final void releaseBattleSprites() {
        uiButtons = null;
        numberFont = null;
        menuHeader = null;
        menuFrame = null;
        rowStrip = null;
        textSprite = null;
        bottomBar = null;
    }

    /**
     * segmentIndex chooses one of the four textSprite frames.
     */
    final void drawBattleTitle(Graphics g, int segmentIndex, int centerX, int centerY) {
        textSprite.draw(g, segmentIndex, centerX, centerY);
    }

    /**
     * Draws frame 0 twenty-two times at x = i * 6 << 1, where the multiply binds first, giving
     * 12i. That covers left edges 0..252, with the top 30 above y.
     */
    private void drawRowStrip(Graphics g, int y) {
        for (int i = 0; i < 22; i++) {
            rowStrip.draw(g, 0, i * 6 << 1, y - 30);
        }
    }

    /**
     * The header's frame 0 goes over the strip at x 54, 15 above y.
     */
    final void drawWarningBanner(Graphics g, int x, int y) {
        drawRowStrip(g, y);
        menuHeader.draw(g, 0, 18 * 3, y - 15);
    }

    /**
     * Centres the gauge row at x 120 on row y, so its frames run from left edge 30 to 192 at y -
     * 12, over the strip.
     */
    final void drawWinBanner(Graphics g, int x, int y) {
        drawRowStrip(g, y);
        drawGaugeRow(g, 120, y);
    }

    /**
     * Frame 0 goes over the strip at x 24, 12 above y.
     */
    final void drawLoseBanner(Graphics g, int x, int y) {
        drawRowStrip(g, y);
        menuFrame.draw(g, 0, 24, y - 12);
    }

    /**
     * Renders four background tile maps into 240x96 off-screen images once, so
     * drawScrollingBackground only has to copy images. Every handled case loads the mountain
     * layout, and case 3 also gives each of its parts another image. Any other stageType returns
     * after loading only the pillar layout, leaving scrollFrames and scrollOrder as they were.
     */
    final void loadBackground(int stageType, Context2 context) {
        pillarSprite = loadSpriteLayout("a_ko_pillar_1", context);
        // Each scene is added to this local node before it is painted into its strip.
        SceneNode sceneTree = new SceneNode();
        switch (stageType) {
            case 0:
                mountainTiles = loadSpriteLayout("a_ko_mt_1", context);
                for (int i = 1; i <= 4; i++) {
                    // 24 << 2 is 96, so each strip is 240 by 96. The created image is mutable, so
                    // its Graphics draws into it.
                    scrollFrames[i - 1] = Image.createImage(240, 24 << 2);
                    Graphics g = scrollFrames[i - 1].getGraphics();
                    TileMap scene = loadScene("r_ko_bg4_0" + i, context);
                    sceneTree.addChild(scene);
                    // Painting now bakes the scene into the strip, and later frames draw only the
                    // strip image.
                    scene.paint(g);
                }
                scrollOrder = new int[]{0, 1, 2, 3};
                break;
            case 1:
                mountainTiles = loadSpriteLayout("a_ko_mt_1", context);
                // Case 1 reads maps numbered 2..5 and stores them in slots 0..3.
                for (int i = 2; i <= 5; i++) {
                    scrollFrames[i - 2] = Image.createImage(240, 24 << 2);
                    Graphics g = scrollFrames[i - 2].getGraphics();
                    TileMap scene = loadScene("r_ko_bg1_0" + i, context);
                    sceneTree.addChild(scene);
                    scene.paint(g);
                }
                scrollOrder = new int[]{0, 1, 2, 3};
                break;
            case 2:
                mountainTiles = loadSpriteLayout("a_ko_mt_1", context);
                for (int i = 1; i <= 4; i++) {
                    scrollFrames[i - 1] = Image.createImage(240, 24 << 2);
                    Graphics g = scrollFrames[i - 1].getGraphics();
                    TileMap scene = loadScene("r_ko_bg3_0" + i, context);
                    sceneTree.addChild(scene);
                    scene.paint(g);
                }
                mountainTiles = loadSpriteLayout("a_ko_mt_1", context);
                break;
            case 3:
                mountainTiles = loadSpriteLayout("a_ko_mt_1", context);
                // Each part of the mountain layout gets the same cached image, replacing the ones
                // loadSprite gave it.
                for (int i = 0; i < mountainTiles.parts.length; i++) {
                    mountainTiles.parts[i].image = loadImage("t_ko_mt_2");
                }
                for (int i = 1; i <= 4; i++) {
                    scrollFrames[i - 1] = Image.createImage(240, 24 << 2);
                    Graphics g = scrollFrames[i - 1].getGraphics();
                    TileMap scene = loadScene("r_ko_bg5_0" + i, context);
                    sceneTree.addChild(scene);
                    scene.paint(g);
                }
                break;
            default:
                return;
        }
        // Only cases 0..3 reach this line, which sets the cycle order back to identity.
        scrollOrder = new int[]{0, 1, 2, 3};
    }

    /**
     * Leaves ten null slots instead of a null array. drawScrollingBackground reads slot 0, so
     * loadBackground must run again before the next scroll draw.
     */
    final void releaseBackground() {
        scrollFrames = new Image[10];
        mountainTiles = null;
        pillarSprite = null;
    }

    /**
     * Releases the item, enemy, bullet, player, battle, all four stage and background groups.
     * Fields set by loadKeyIcons and loadHudSprites, and imageCache, are left as they are.
     */
    final void releaseAll() {
        itemSprite = null;
        releaseEnemySprites();
        releaseBulletSprites();
        releasePlayerSprites();
        releaseBattleSprites();
        releaseStageSprites(0);
        releaseStageSprites(1);
        releaseStageSprites(2);
        releaseStageSprites(3);
        releaseBackground();
    }

    /**
     * Loads only while null. drawSwitchIcon and enemy type 23 in drawEnemyByType read this sprite.
     */
    final void loadItemSprite(Context2 context) {
        if (itemSprite == null) {
            itemSprite = loadSprite("iitem", context);
        }
    }

    final void releaseItemSprite() {
        itemSprite = null;
    }

    /**
     * Loads enemy sprites for a segment, skipping any already loaded, so later segments keep what
     * earlier ones loaded. Segments 2 and 3 fill their own fields from the same frame resources as
     * the base enemies, each with its own image. Any other segment value loads nothing.
     */
    final void loadEnemySprites(int segmentIndex, Context2 context) {
        switch (segmentIndex) {
            case 0:
                if (enemySprite1 == null) {
                    enemySprite1 = loadSprite("ien01", context);
                }
                if (enemySprite2 == null) {
                    enemySprite2 = loadSprite("ien02", context);
                }
                if (enemyBig == null) {
                    enemyBig = loadSpriteLayout("aen51", context);
                }
                break;
            case 1:
                if (enemySprite1 == null) {
                    enemySprite1 = loadSprite("ien01", context);
                }
                if (enemySprite2 == null) {
                    enemySprite2 = loadSprite("ien02", context);
                }
                if (enemyBig == null) {
                    enemyBig = loadSpriteLayout("aen51", context);
                }
                if (enemyMed1 == null) {
                    enemyMed1 = loadSpriteLayout("aen31", context);
                }
                if (enemyMed2 == null) {
                    enemyMed2 = loadSpriteLayout("aen32", context);
                }
                if (enemyMed3 == null) {
                    enemyMed3 = loadSpriteLayout("aen21", context);
                }
                if (enemyMed4 == null) {
                    enemyMed4 = loadSpriteLayout("aen01", context);
                }
                break;
            case 2:
                if (enemySprite1Alt == null) {
                    // loadSprite first sets the image named by the frame data. This line then
                    // replaces it with a second cached image.
                    enemySprite1Alt = loadSprite("ien01", context);
                    enemySprite1Alt.image = loadImage("ten01_2");
                }
                if (enemySprite2Alt == null) {
                    enemySprite2Alt = loadSprite("ien02", context);
                    enemySprite2Alt.image = loadImage("ten02_2");
                }
                if (enemyBig == null) {
                    enemyBig = loadSpriteLayout("aen51", context);
                }
                if (enemyMed1 == null) {
                    enemyMed1 = loadSpriteLayout("aen31", context);
                }
                if (enemyMed2 == null) {
                    enemyMed2 = loadSpriteLayout("aen32", context);
                }
                if (enemyMed3 == null) {
                    enemyMed3 = loadSpriteLayout("aen21", context);
                }
                if (enemyMed4 == null) {
                    enemyMed4 = loadSpriteLayout("aen01", context);
                }
                break;
            case 3:
                if (enemySprite1Third == null) {
                    enemySprite1Third = loadSprite("ien01", context);
                    enemySprite1Third.image = loadImage("ten01_3");
                }
                if (enemySprite2Third == null) {
                    enemySprite2Third = loadSprite("ien02", context);
                    enemySprite2Third.image = loadImage("ten02_3");
                }
                if (enemyBig == null) {
                    enemyBig = loadSpriteLayout("aen51", context);
                }
                if (enemyMed1 == null) {
                    enemyMed1 = loadSpriteLayout("aen31", context);
                }
                if (enemyMed2 == null) {
                    enemyMed2 = loadSpriteLayout("aen32", context);
                }
                if (enemyMed3 == null) {
                    enemyMed3 = loadSpriteLayout("aen21", context);
                }
                if (enemyMed4 == null) {
                    enemyMed4 = loadSpriteLayout("aen01", context);
                }
                break;
        }
    }

    /**
     * Clears every enemy field, and also playerTextSprite and effectSprite, which
     * loadPlayerSprites sets. Because of its null checks, loadPlayerSprites reloads those two on
     * its next call.
     */
    final void releaseEnemySprites() {
        enemyBig = null;
        enemyMed4 = null;
        enemyMed3 = null;
        enemyMed2 = null;
        enemyMed1 = null;
        enemySprite2 = null;
        enemySprite1 = null;
        playerTextSprite = null;
        enemySprite2Third = null;
        enemySprite2Alt = null;
        enemySprite1Third = null;
        enemySprite1Alt = null;
        effectSprite = null;
    }

    /**
     * Each sprite loads only while null. drawEnemyIcon, drawSmallIcon, drawDirectionalSprite and
     * drawEffectAndIcon read these.
     */
    final void loadBulletSprites(Context2 context) {
        if (pbIcons == null) {
            pbIcons = loadSprite("ipb", context);
        }
        if (itemBox01 == null) {
            itemBox01 = loadSprite("ib01", context);
        }
        if (itemBox02 == null) {
            itemBox02 = loadSprite("ib02", context);
        }
        if (itemBox03 == null) {
            itemBox03 = loadSprite("ib03", context);
        }
        if (itemBox04 == null) {
            itemBox04 = loadSprite("ib04", context);
        }
        if (textBox06 == null) {
            textBox06 = loadSprite("tb06", context);
        }
    }

    final void releaseBulletSprites() {
        textBox06 = null;
        itemBox04 = null;
        itemBox03 = null;
        itemBox02 = null;
        itemBox01 = null;
        pbIcons = null;
    }

    /**
     * Each player sprite loads only while null. cursorSprite wraps one image directly, so its
     * progress step is advanced here by hand.
     */
    final void loadPlayerSprites(Context2 context) {
        if (playerSprite == null) {
            playerSprite = loadSprite("iplyr", context);
        }
        if (playerFrames == null) {
            playerFrames = loadSpriteLayout("a_01", context);
        }
        if (cursorSprite == null) {
            cursorSprite = new FrameData(loadImage("t_004"));
            context.advance();
        }
        if (effectSprite == null) {
            Image effectSheet = loadImage("tpfx");
            // Two frames cut from one sheet, which drawEffectAndIcon alternates between.
            effectSprite = FrameData.load(effectSheet, new short[][]{{48, 54, 0, 0, 24, 24}, {48, 54, 48, 0, 24, 24}}, context);
        }
        if (playerTextSprite == null) {
            playerTextSprite = loadSpriteLayout("tplyr", context);
        }
    }

    final void releasePlayerSprites() {
        playerSprite = null;
        playerFrames = null;
        cursorSprite = null;
        playerTextSprite = null;
        effectSprite = null;
    }

    /**
     * Draws a body centred on centerX from cursorSprite frame 0, plain at baseX and with transform
     * 2 at baseX + bodyWidth. While tick is below grow, it also draws a 50-row column of
     * playerFrames under the body, with the frame chosen from tick. A frame 40 wide gives
     * bodyWidth 80 and baseX = centerX - 40.
     */
    final void drawBomb(Graphics g, int centerX, int centerY, int tick) {
        int bodyWidth = cursorSprite.getWidth(0) << 1;
        int bodyHeight = cursorSprite.getHeight(0);
        int baseX = centerX - bodyWidth / 2;
        int baseY = centerY - bodyHeight / 2;
        cursorSprite.draw(g, 0, baseX, baseY);
        cursorSprite.drawTransformed(g, 0, baseX + bodyWidth, baseY, 2);
        int grow = BattleManager.msToTicks(1000);
        int grow2 = BattleManager.msToTicks(820);
        int grow3 = BattleManager.msToTicks(640);
        // Above grow nothing extra is drawn; between grow2 and grow a fixed frame; from grow3 up
        // the frame follows tick, capped at 4 once it passes the frame count; below grow3
        // frame 0.
        if (tick < grow) {
            for (int row = 0; row < 50; row++) {
                if (tick > grow2) {
                    // The column's plain frame sits at baseX + 84 and its transformed copy 24
                    // further right. Rows stack at the height of playerFrames frame 0.
                    playerFrames.draw(g, 4, baseX + (24 * 3 + 12), bodyHeight + baseY + row * playerFrames.getHeight(0));
                    playerFrames.drawTransformed(g, 4, baseX + (24 * 3 + 12) + 24, bodyHeight + baseY + row * playerFrames.getHeight(0), 2);
                } else if (tick >= grow3) {
                    // For example, tick = grow3 + 2 draws frame 2, as long as the frame count is
                    // above 2.
                    int frameIndex = tick - grow3;
                    if (frameIndex >= playerFrames.frames.length) {
                        frameIndex = 4;
                    }
                    playerFrames.draw(g, frameIndex, baseX + (24 * 3 + 12), bodyHeight + baseY + row * playerFrames.getHeight(0));
                    playerFrames.drawTransformed(g, frameIndex, baseX + (24 * 3 + 12) + 24, bodyHeight + baseY + row * playerFrames.getHeight(0), 2);
                } else {
                    playerFrames.draw(g, 0, baseX + (24 * 3 + 12), bodyHeight + baseY + row * playerFrames.getHeight(0));
                    playerFrames.drawTransformed(g, 0, baseX + (24 * 3 + 12) + 24, bodyHeight + baseY + row * playerFrames.getHeight(0), 2);
                }
            }
        }
    }

    /**
     * Draws the first boss. Legs come first, then the two body halves over them, and each
     * remaining flag then picks an animated part or a resting image. With moving set, baseX shifts
     * by -1, 0 or +1 as tick % 3 runs 0..2.
     */
    final void drawBoss1(Graphics g, boolean eyeLeftOpen, boolean eyeRightOpen,
            boolean mouthOpen, boolean footLeftUp, boolean footRightUp, int centerX,
            int centerY, int tick, boolean moving) {
        int bodyWidth = boss1Body.getWidth(0) << 1;
        int baseX = centerX - bodyWidth / 2;
        if (moving) {
            baseX += (tick % 3) - 1;
        }
        if (footLeftUp) {
            // A raised foot cycles bossFace frames 0,1,2 every 3 ticks. Its x shifts back by tick
            // % 3 and its y bobs by tick % 2.
            bossFace.draw(g, (tick / 3) % 3, baseX + 18 + 3 - (tick % 3), centerY + 16 * 6 + (tick % 2));
        } else {
            // In MIDP an anchor of 0 is taken as TOP | LEFT.
            g.drawImage(legImage, baseX, centerY + 15 * 6, 0);
        }
        if (footRightUp) {
            bossFace.draw(g, (tick / 3) % 3, baseX + 132 + 3 + (tick % 3), centerY + 16 * 6 + (tick % 2));
        } else {
            g.drawImage(legImage, baseX + 19 * 6 + 3, centerY + 15 * 6, 0);
        }
        boss1Body.draw(g, 0, baseX, centerY);
        boss1Body.drawTransformed(g, 0, baseX + bodyWidth, centerY, 2);
        if (eyeLeftOpen) {
            // (tick / 3) % 5 - 2 runs -2..2, and its absolute value 2,1,0,1,2 indexes
            // eyeFrameOrder, giving a back-and-forth blink.
            eyeSprite.draw(g, eyeFrameOrder[Math.abs((tick / 3) % 5 - 2)], baseX + 18, centerY + 18);
        } else {
            g.drawImage(sideImage, baseX + 6, centerY - 6, 0);
        }
        if (eyeRightOpen) {
            // Doubling tick makes the right eye cycle about twice as fast as the left. At tick 3
            // the right index is |2 - 2| = 0, giving frame 0, while the left is |1 - 2| = 1,
            // giving frame 2.
            eyeSprite.draw(g, eyeFrameOrder[Math.abs(((tick << 1) / 3) % 5 - 2)], baseX + 6 * 23, centerY + 18);
        } else {
            g.drawImage(sideImage, baseX + 21 * 6, centerY - 6, 0);
        }
        if (mouthOpen) {
            // An open mouth alternates bossArm frames 0 and 1 every 5 ticks. A closed one draws
            // the centre image plus a hand cycling frames 0..2.
            bossArm.draw(g, (tick / 5) % 2, baseX + 13 * 6, centerY);
        } else {
            g.drawImage(centerImage, baseX + 48, centerY, 0);
            handSprite.draw(g, tick % 3, baseX + 60, centerY + 18);
        }
    }

    /**
     * The body halves, two hands and two feet always draw. eyeLeftOpen picks the hat animation
     * over a body part with two hands. Each of the other four flags picks drawSparkles over a
     * bossBody piece with a hand, each at its own place.
     */
    final void drawBoss2(Graphics g, boolean eyeLeftOpen, boolean eyeRightOpen,
            boolean mouthOpen, boolean footLeftUp, boolean footRightUp, int centerX,
            int centerY, int tick) {
        // Doubling and then halving returns the frame width, so the two halves together span twice
        // the width around centerX, and baseY sits 90 above centerY.
        int centerOffsetX = (boss2Body.getWidth(0) << 1) / 2;
        int baseX = centerX - centerOffsetX;
        int baseY = centerY - 15 * 6;
        boss2Body.draw(g, 0, baseX, baseY);
        boss2Body.drawTransformed(g, 0, baseX + (centerOffsetX << 1), baseY, 2);
        handSprite.draw(g, tick % 3, baseX + 18, baseY + 7 * 6);
        // (tick + 1) % 3 keeps the right hand one frame ahead of the left.
        handSprite.draw(g, (tick + 1) % 3, baseX + (centerOffsetX << 1) - 18, baseY + 7 * 6);
        g.drawImage(footImage, baseX + 7 * 6, baseY + 19 * 6, 0);
        g.drawImage(footImage, baseX + 13 * 6, baseY + 19 * 6, 0);
        if (eyeLeftOpen) {
            bossHat.draw(g, (tick / 3) % 2, baseX + 12 * 6, baseY + 48);
        } else {
            bossBody.draw(g, 0, baseX + 48, baseY + 48);
            handSprite.draw(g, tick % 3, baseX + 48, baseY + 4 * 6);
            handSprite.draw(g, (tick + 1) % 3, baseX + 13 * 6, baseY + 4 * 6);
        }
        if (eyeRightOpen) {
            drawSparkles(g, baseX + 3, baseY + 17 * 6);
        } else {
            bossBody.draw(g, 1, baseX, baseY + 13 * 6);
            handSprite.draw(g, tick % 3, baseX + 2 * 6, baseY + 14 * 6);
        }
        if (mouthOpen) {
            drawSparkles(g, baseX + 36, baseY + 15 * 6);
        } else {
            bossBody.draw(g, 2, baseX + 36, baseY + 13 * 6);
            handSprite.draw(g, tick % 3, baseX + 7 * 6, baseY + 13 * 6);
        }
        if (footLeftUp) {
            drawSparkles(g, baseX + 72, baseY + 15 * 6);
        } else {
            bossBody.draw(g, 2, baseX + 72, baseY + 13 * 6);
            handSprite.draw(g, tick % 3, baseX + 14 * 6, baseY + 14 * 6);
        }
        if (footRightUp) {
            drawSparkles(g, baseX + 108 - 3, baseY + 17 * 6);
        } else {
            bossBody.draw(g, 1, baseX + 17 * 6, baseY + 13 * 6);
            handSprite.draw(g, tick % 3, baseX + 18 * 6, baseY + 14 * 6);
        }
    }

    /**
     * Draws the third boss. eyeRightOpen drives the left eye, mouthOpen the right eye, the two
     * foot flags the lower parts, and eyeLeftOpen the centre arm and head. Each flag otherwise
     * falls back to a resting image or body piece.
     */
    final void drawBoss3(Graphics g, boolean eyeLeftOpen, boolean eyeRightOpen,
            boolean mouthOpen, boolean footLeftUp, boolean footRightUp, int centerX,
            int centerY, int tick) {
        int centerOffsetX = (boss3Body.getWidth(0) << 1) / 2;
        int baseX = centerX - centerOffsetX;
        int baseY = centerY - 10 * 6;
        boss3Body.draw(g, 0, baseX, baseY);
        boss3Body.drawTransformed(g, 0, baseX + (centerOffsetX << 1), baseY, 2);
        if (eyeRightOpen) {
            eyeSprite.draw(g, eyeFrameOrder[Math.abs((tick / 3) % 5 - 2)], baseX + 18, baseY + 12);
        } else {
            g.drawImage(sideImage, baseX + 6, baseY - 6, 0);
            handSprite.draw(g, tick % 3, baseX + 18, baseY + 6);
        }
        if (mouthOpen) {
            eyeSprite.draw(g, eyeFrameOrder[Math.abs(((tick << 1) / 3) % 5 - 2)], baseX + 6 * 21, baseY + 12);
        } else {
            g.drawImage(sideImage, baseX + 19 * 6, baseY - 6, 0);
            handSprite.draw(g, tick % 3, baseX + 22 * 6, baseY + 12);
        }
        if (footLeftUp) {
            drawSparkles(g, baseX + 3, baseY + 13 * 6);
        } else {
            bossBody.draw(g, 1, baseX - 3, baseY + 48);
            handSprite.draw(g, tick % 3, baseX + 18, baseY + 10 * 6);
        }
        if (footRightUp) {
            drawSparkles(g, baseX + 108 - 3, baseY + 13 * 6);
        } else {
            bossBody.draw(g, 1, baseX + 17 * 6, baseY + 48);
            handSprite.draw(g, tick % 3, baseX + 19 * 6, baseY + 12 * 6);
        }
        if (eyeLeftOpen) {
            bossArm.draw(g, (tick / 5) % 2, baseX + 12 * 6, baseY);
            // The head is drawn after the arm so it lies on top.
            g.drawImage(boss3HeadImage, baseX + 9 * 6, baseY + 6 * 6, 0);
        } else {
            g.drawImage(centerImage, baseX + 36, baseY, 0);
        }
    }

    /**
     * Draws one image centred on centerX with its top 18 above centerY. Only eyeLeftOpen matters:
     * set, the mouth bobs; unset, it rests 84 below the top.
     */
    final void drawBoss4(Graphics g, boolean eyeLeftOpen, int centerX, int centerY, int tick) {
        int baseX = centerX - boss4Image.getWidth() / 2;
        int baseY = centerY - 3 * 6;
        g.drawImage(boss4Image, baseX, baseY, 0);
        if (eyeLeftOpen) {
            // |(tick / 3) % 7 - 3| runs 3..0..3, doubled, so the mouth bobs up and down by up to
            // 6 pixels.
            g.drawImage(bossMouthImage, baseX + 17 * 6 + 3, baseY + 12 * 6 + (Math.abs((tick / 3) % 7 - 3) << 1), 0);
        } else {
            // The resting mouth sits at 84, 6 below the lowest bobbing position of 72 + 6 = 78.
            g.drawImage(bossMouthImage, baseX + 17 * 6 + 3, baseY + 14 * 6, 0);
        }
    }

    /**
     * Draws bricksImage eight times in two rows: x offsets 0, 6, 18 and 24 from centerX, and y
     * offsets 0 and 12 from centerY. The -6 and +6 cancel each other.
     */
    private void drawSparkles(Graphics g, int centerX, int centerY) {
        int x = centerX - 6;
        int y = centerY - 6;
        g.drawImage(bricksImage, x + 6, y + 6, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bricksImage, x + 12, y + 6, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bricksImage, x + 24, y + 6, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bricksImage, x + 30, y + 6, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bricksImage, x + 6, y + 18, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bricksImage, x + 12, y + 18, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bricksImage, x + 24, y + 18, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bricksImage, x + 30, y + 18, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The boss part (hudStyleA at x + 6, y 3, then button frame 1) draws only when bossPresent.
     * Frame 2 follows at x + 120, then the score right-aligned to end at x + 210 with at least 8
     * digits. Every y here is fixed at 0 or 3.
     */
    final void drawTopHud(Graphics g, boolean bossPresent, int score, int baseX, int baseY) {
        if (bossPresent) {
            BattleManager.hudStyleA.paint(g, baseX + 6, 3);
            uiButtons.draw(g, 1, baseX, 0);
        }
        uiButtons.draw(g, 2, baseX + 120, 0);
        drawNumberText(g, score, baseX + 210, 0, 4, 8);
    }

    /**
     * Three counters are right-aligned 24 below baseY at x + 120, x + 162 and x + 204, each with
     * at least 2 digits. Power sits higher, at x + 78, with no padding. Any negative value is
     * shown as 0.
     */
    final void drawBottomHud(Graphics g, int lives, int flashTimer, int energy, int power, int baseX, int baseY) {
        BattleManager.hudStyleB.paint(g, baseX + 42, 24 + baseY + 3);
        uiButtons.draw(g, 0, baseX, baseY);
        drawNumberText(g, lives < 0 ? 0 : lives, baseX + 120, baseY + 24, 4, 2);
        drawNumberText(g, flashTimer < 0 ? 0 : flashTimer, baseX + 162, baseY + 24, 4, 2);
        drawNumberText(g, energy < 0 ? 0 : energy, baseX + 204, baseY + 24, 4, 2);
        drawNumberText(g, power < 0 ? 0 : power, baseX + 78, baseY + 12, 4, 0);
    }

    /**
     * Same right-to-left layout as drawDigits, but drawn with numberFont at a spacing from
     * BattleManager.keepFirst(7, 6). For number 5 and minimumDigits 2, this draws '5' at startX
     * and '0' one spacing to the left.
     */
    private void drawNumberText(Graphics g, int number, int startX, int startY, int digitHeight, int minimumDigits) {
        String text = number + "";
        int digitIndex = 0;
        int digitSpacing = BattleManager.keepFirst(7, 6);
        for (; digitIndex < text.length(); digitIndex++) {
            int charValue = text.charAt(text.length() - 1 - digitIndex) & 0xFF;
            int index = charValue - 48;
            numberFont.draw(g, index, startX - (digitIndex * digitSpacing), startY);
        }
        if (minimumDigits > 0) {
            for (; digitIndex < minimumDigits; digitIndex++) {
                numberFont.draw(g, 0, startX - (digitIndex * digitSpacing), startY);
            }
        }
    }

    // four pre-rendered strips stacked vertically and cycled as the view scrolls
    final void drawScrollingBackground(Graphics g, int scrollX, int scrollY) {
        // Every strip is assumed to share the height of slot 0.
        int stripHeight = scrollFrames[0].getHeight();
        // With a strip height of 96 and scrollY 150, offsetY is -54 and frameIndex is 1. Strips
        // then draw at y -150, -54, 42, 138 and 234, using cycle positions 0, 3, 2, 1, 0. A
        // negative scrollY makes offsetY positive.
        int offsetY = -scrollY % stripHeight;
        int frameIndex = Math.abs(scrollY / stripHeight);
        // Five draws cover five strip heights, and the first and last use the same cycle position.
        // Each time frameIndex rises by one, every strip moves down one slot in the order.
        GameEngine.drawImage(g, scrollFrames[scrollOrder[(frameIndex + 3) % 4]], -scrollX, offsetY - stripHeight);
        GameEngine.drawImage(g, scrollFrames[scrollOrder[(frameIndex + 2) % 4]], -scrollX, offsetY);
        GameEngine.drawImage(g, scrollFrames[scrollOrder[(frameIndex + 1) % 4]], -scrollX, offsetY + stripHeight);
        GameEngine.drawImage(g, scrollFrames[scrollOrder[(frameIndex + 0) % 4]], -scrollX, offsetY + stripHeight + stripHeight);
        GameEngine.drawImage(g, scrollFrames[scrollOrder[(frameIndex + 3) % 4]], -scrollX, offsetY + stripHeight + stripHeight + stripHeight);
    }

    /**
     * lean values -2..2 pick playerSprite frames 1, 2, 0, 3, 4, and any other lean draws no player
     * frame. The player frame is drawn only once loadBulletSprites has set pbIcons.
     */
    final void drawEffectAndIcon(Graphics g, int lean, boolean showEffect, int boxX, int boxY, int blinkIndex) {
        if (showEffect) {
            // (blinkIndex / 2) % 2 only selects frame 0 or 1 of the two effect frames.
            effectSprite.draw(g, (blinkIndex / 2) % 2, boxX, boxY);
        }
        if (pbIcons == null) {
            return;
        }
        switch (lean) {
            case -2:
                playerSprite.draw(g, 1, boxX, boxY);
                break;
            case -1:
                playerSprite.draw(g, 2, boxX, boxY);
                break;
            case 0:
                playerSprite.draw(g, 0, boxX, boxY);
                break;
            case 1:
                playerSprite.draw(g, 3, boxX, boxY);
                break;
            case 2:
                playerSprite.draw(g, 4, boxX, boxY);
                break;
        }
    }

    /**
     * Any phase other than 0 or 1 draws nothing. In phase 1, blinkIndex 0 gives step 4 and frame
     * 15, provided oneSecond is above 4.
     */
    final void drawItemFrame(Graphics g, int phase, int centerX, int centerY, int blinkIndex) {
        switch (phase) {
            case 0:
                // Draws during the first 4 steps of each halfSecond cycle, switching between frames
                // 10 and 11.
                int blinkStep1 = blinkIndex % BattleManager.halfSecond;
                if (blinkStep1 < 4) {
                    playerTextSprite.draw(g, 10 + (blinkStep1 % 2), centerX, centerY - 6);
                }
                break;
            case 1:
                // Shifted by 4 steps; the first 14 steps of each oneSecond cycle step through
                // frames 13..19, two steps per frame.
                int blinkStep2 = (blinkIndex + 4) % BattleManager.oneSecond;
                if (blinkStep2 < 14) {
                    playerTextSprite.draw(g, 13 + (blinkStep2 / 2), centerX, centerY - 12);
                }
                break;
        }
    }

    /**
     * Cycles pbIcons frames 15, 16 and 17, one per blinkIndex step.
     */
    final void drawSmallIcon(Graphics g, int centerX, int centerY, int blinkIndex) {
        pbIcons.draw(g, 15 + (blinkIndex % 3), centerX, centerY);
    }

    /**
     * Switches between two banks 9 frames apart every 3 steps. Slot 1 uses base 2, slot 2 uses
     * base 1, and slot 0 or any other value uses slotIndex itself. Slot 1 at blinkIndex 4 gives 1
     * * 9 + 2 = 11.
     */
    final void drawSwitchIcon(Graphics g, int slotIndex, int centerX, int centerY, int blinkIndex) {
        switch (slotIndex) {
            case 0:
            default:
                itemSprite.draw(g, (blinkIndex / 3) % 2 * 9 + slotIndex, centerX, centerY);
                break;
            case 1:
                itemSprite.draw(g, (blinkIndex / 3) % 2 * 9 + 2, centerX, centerY);
                break;
            case 2:
                itemSprite.draw(g, (blinkIndex / 3) % 2 * 9 + 1, centerX, centerY);
                break;
        }
    }

    /**
     * Returns at once while pbIcons is null. Types 0, 1 and 11 draw frame 3; type 2 cycles frames
     * 0..2 every 2 steps; types 3, 4 and 5 draw frames 9, 8 and 7. Types 6..10 and 12 draw a
     * rotated item box, and any other type draws nothing.
     */
    final void drawEnemyIcon(Graphics g, int spriteType, int centerX, int centerY, int rotation, int blinkIndex) {
        if (pbIcons == null) {
            return;
        }
        switch (spriteType) {
            case 0:
                pbIcons.draw(g, 3, centerX, centerY);
                break;
            case 1:
                pbIcons.draw(g, 3, centerX, centerY);
                break;
            case 2:
                pbIcons.draw(g, (blinkIndex / 2) % 3, centerX, centerY);
                break;
            case 3:
                pbIcons.draw(g, 9, centerX, centerY);
                break;
            case 4:
                pbIcons.draw(g, 8, centerX, centerY);
                break;
            case 5:
                pbIcons.draw(g, 7, centerX, centerY);
                break;
            case 6:
                drawDirectionalSprite(g, itemBox01, centerX, centerY, rotation, 2, blinkIndex);
                break;
            case 7:
                drawDirectionalSprite(g, itemBox02, centerX, centerY, rotation, 2, blinkIndex);
                break;
            case 8:
                drawDirectionalSprite(g, itemBox03, centerX, centerY, rotation, 2, blinkIndex);
                break;
            case 9:
                drawDirectionalSprite(g, itemBox04, centerX, centerY, rotation, 2, blinkIndex);
                break;
            case 10:
                drawDirectionalSprite(g, textBox06, centerX, centerY, rotation, 2, blinkIndex);
                break;
            case 11:
                pbIcons.draw(g, 3, centerX, centerY);
                break;
            case 12:
                drawDirectionalSprite(g, itemBox02, centerX, centerY, rotation, 2, blinkIndex);
                break;
        }
    }

    /**
     * Types 0..5 pick one of the six small enemy sprites. 6..8 draw enemyMed1 over enemyMed2,
     * 9..11 draw enemyMed3, 12..14 draw enemyMed4, 15..17 draw enemyBig frames 0..2, and 18..20
     * draw mountain frames 0..2. 21 and 22 draw a pillar frame, plain or transformed 72 to the
     * right, and 23 draws item frame 18. Only the drawBlinkSprite paths allow a null sprite; the
     * rest need their loads first.
     */
    final void drawEnemyByType(Graphics g, int enemyType, int centerX, int centerY, int slotIndex, int blinkIndex) {
        switch (enemyType) {
            case 0:
                drawBlinkSprite(g, enemySprite1, centerX, centerY, slotIndex, 2, blinkIndex);
                break;
            case 1:
                drawBlinkSprite(g, enemySprite1Alt, centerX, centerY, slotIndex, 2, blinkIndex);
                break;
            case 2:
                drawBlinkSprite(g, enemySprite1Third, centerX, centerY, slotIndex, 2, blinkIndex);
                break;
            case 3:
                drawBlinkSprite(g, enemySprite2, centerX, centerY, slotIndex, 2, blinkIndex);
                break;
            case 4:
                drawBlinkSprite(g, enemySprite2Alt, centerX, centerY, slotIndex, 2, blinkIndex);
                break;
            case 5:
                drawBlinkSprite(g, enemySprite2Third, centerX, centerY, slotIndex, 2, blinkIndex);
                break;
            case 6:
            case 7:
            case 8:
                drawBlinkSprite(g, enemyMed2, centerX, centerY, slotIndex, 1, blinkIndex);
                drawBlinkSprite(g, enemyMed1, centerX, centerY, slotIndex, 1, blinkIndex);
                break;
            case 9:
            case 10:
            case 11:
                drawBlinkSprite(g, enemyMed3, centerX, centerY, slotIndex, 1, blinkIndex);
                break;
            case 12:
            case 13:
            case 14:
                // Passing blinkIndex / 3, then halving it in drawBlinkSprite, makes this enemy's
                // frame switch every 6 steps.
                drawBlinkSprite(g, enemyMed4, centerX, centerY, slotIndex, 2, blinkIndex / 3);
                break;
            case 15:
            case 16:
            case 17:
                enemyBig.draw(g, enemyType - 15, centerX, centerY);
                break;
            case 18:
                mountainTiles.draw(g, 0, centerX, centerY);
                break;
            case 19:
                mountainTiles.draw(g, 1, centerX, centerY);
                break;
            case 20:
                mountainTiles.draw(g, 2, centerX, centerY);
                break;
            case 21:
                pillarSprite.draw(g, 2, centerX, centerY);
                break;
            case 22:
                pillarSprite.drawTransformed(g, 2, centerX + (24 * 3), centerY, 2);
                break;
            case 23:
                itemSprite.draw(g, 18, centerX, centerY);
                break;
        }
    }

    /**
     * Picks frame (rotation mod 4) * 2 + blinkFrame and a transform by quarter: rotations 0..3 use
     * transform 6, 4..7 none, 8..11 transform 5, and 12..15 transform 3. Rotation 9 with
     * blinkIndex 2 gives frame 2 + 1 = 3 with transform 5. Rotations outside 0..15 draw pbIcons
     * frame 3 and print the value.
     */
    private void drawDirectionalSprite(Graphics g, FrameData sprite, int centerX, int centerY, int rotation, int animationCount, int blinkIndex) {
        if (sprite != null) {
            // blinkFrame alternates between 0 and 1 every 2 blinkIndex steps.
            int blinkFrame = (blinkIndex / 2) % 2;
            switch (rotation) {
                case 0:
                case 1:
                case 2:
                case 3:
                    sprite.drawTransformed(g, (rotation << 1) + blinkFrame, centerX, centerY, 6);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    sprite.draw(g, (rotation - 4 << 1) + blinkFrame, centerX, centerY);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    sprite.drawTransformed(g, (rotation - 8 << 1) + blinkFrame, centerX, centerY, 5);
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    sprite.drawTransformed(g, (rotation - 12 << 1) + blinkFrame, centerX, centerY, 3);
                    break;
                default:
                    pbIcons.draw(g, 3, centerX, centerY);
                    System.out.println("no this direction!![" + rotation + "]");
                    break;
            }
        }
    }

    /**
     * Indices 0, 1 and 7 draw frame groups 2, 1 and 3 with transform 2. Indices 2..6, and any
     * other value, draw group index - 2 untransformed. Each group holds animationCount frames.
     * Index 4 with count 2 and blinkIndex 3 gives (4 - 2) * 2 + 1 = 5.
     */
    private static void drawBlinkSprite(Graphics g, FrameData sprite, int centerX, int centerY, int index, int animationCount, int blinkIndex) {
        if (sprite != null) {
            // With animationCount 1 there is no blink frame, so sprites drawn with a count of 1
            // stay on a single frame.
            int blinkFrame = animationCount > 1 ? (blinkIndex / 2) % 2 : 0;
            switch (index) {
                case 0:
                    sprite.drawTransformed(g, animationCount * 2 + blinkFrame, centerX, centerY, 2);
                    break;
                case 1:
                    sprite.drawTransformed(g, animationCount * 1 + blinkFrame, centerX, centerY, 2);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                default:
                    sprite.draw(g, (index - 2) * animationCount + blinkFrame, centerX, centerY);
                    break;
                case 7:
                    sprite.drawTransformed(g, animationCount * 3 + blinkFrame, centerX, centerY, 2);
                    break;
            }
        }
    }
}
