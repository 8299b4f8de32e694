/*
 * Loads the game's strings, sprite sets and saved settings, then sizes and centers a play panel
 * from the screen size and derives tile counts and slack from sprite dimensions. The static draw
 * methods then paint menu chrome, dialogs, the volume meter, the frame and the masking bars from
 * that shared static state. nextScreen() must finish before any draw method runs, since they all
 * read spriteSets, the panel size, the offsets and the tile counts. persistSettings() reads or
 * writes one record holding a validity flag, the sound flag and SaveData. recolorImage() rebuilds
 * an image with another image's palette.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static state shared by all screens; nextScreen() fills in the panel size, offsets and sprite
 * sets before any draw method may be called.
 */
public final class MenuRenderer extends GameEngine {
  /**
   * Number of frame-2 tiles stacked in the left column; set in nextScreen() from the panel height
   * left after frames 0 and 1.
   */
  private static int rowCount;
  /**
   * Number of frame-6 tiles in the top row; set in nextScreen() from the panel width left after
   * the fixed pieces.
   */
  private static int colCount;
  /**
   * Pixels by which the right-column pieces shift right so frame 15 ends on the panel's right
   * edge; negative if the panel is narrower than 240 plus that frame.
   */
  private static int extraWidth;
  /**
   * Pixels by which the right-bottom pieces shift down so the last frame-11 tile ends on the
   * panel's bottom edge.
   */
  private static int extraHeight;
  /**
   * Maps a sprite name to its loaded TileMap2 so a name is loaded at most once per successful
   * attempt.
   */
  private static Hashtable resourceCache = new Hashtable();
  /**
   * Non-null only while nextScreen() runs; paint() draws it while it is set.
   */
  private static Context2 loadingScreen;
  /**
   * First boolean of the settings record; when false the record is rewritten with defaults.
   */
  private static boolean recordValid;
  /**
   * Second boolean of the settings record, kept across reads and writes.
   */
  private static boolean sfxOn;
  private static Payment soundManager;
  /**
   * Parallel to spriteFiles by sprite-set index: this name is the cache key and TileMap2 file, the
   * matching entry is the FrameData file.
   */
  private static final String[] spriteNames;
  private static final String[] spriteFiles;
  static int originX;
  static int originY;
  public static boolean loaded;
  /**
   * Count of lit bars in drawVolumeMenu(), meaningful from 0 to 5; 0 also draws the mute overlay
   * and anything above 5 lights all five bars.
   */
  public static int volumeLevel;

  static {
    GameEngine.getFontMetric(true);
    spriteNames = new String[] { "gtui",
                                 "gtti1",
                                 "gtmu2",
                                 "gtmu1",
                                 "gtlg2",
                                 "gtlg1",
                                 "gtfi2",
                                 "gtsn",
                                 "gtfi1" };

    spriteFiles = new String[] { "gaui",
                                 "gati1",
                                 "gamu2",
                                 "gamu1",
                                 "galg2",
                                 "galg1",
                                 "gafi2",
                                 "gasn",
                                 "gafi1" };
    volumeLevel = 0;
  }

  protected final void paint(Graphics graphics) {
    // display the loading screen while it exists
    if (loadingScreen != null)
      loadingScreen.paint(graphics);
  }

  /**
   * Blocks while loading everything, showing progress on loadingScreen, then returns the first
   * menu screen.
   */
  protected final GameEngine nextScreen() {

    loaded = false;
    loadingScreen = new Context2(this, 12);

    ResourceLoader.init(500);

    loadingScreen.load("gtlg1", "遊戲初始化...");
    // load all strings needed
    strings = ResourceLoader.readStringArray("str", loadingScreen);
    chineseStrings = ResourceLoader.readStringArray("customString_zh_TW.str", loadingScreen);

    Context2 context = loadingScreen;
    // load all sprites needed by the game
    if (spriteSets == null) {
      // Allocated only once, so sets already loaded on an earlier call are kept and skipped by
      // loadSpriteSet().
      spriteSets = new FrameData[spriteFiles.length];
    }
    for (int i = 0; i < spriteFiles.length; i++) {
      loadSpriteSet(i, context);
    }
    // define the size and screen position of the game's play area
    panelWidth = (GameEngine.getScreenWidth() / 24 << 2) * 6;
    panelHeight = (GameEngine.getScreenHeight() / 24 << 2) * 6;
    if (panelWidth > 264) {
      panelWidth = 264;
    } else if (panelWidth < 240) {
      panelWidth = 240;
    }
    if (panelHeight > 312) {
      panelHeight = 312;
    } else if (panelHeight < 240) {
      panelHeight = 240;
    }

    // Centers the panel; on a screen smaller than the panel the offset goes negative and the panel
    // overhangs both sides.
    offsetX = (GameEngine.getScreenWidth() - panelWidth) / 2;
    offsetY = (GameEngine.getScreenHeight() - panelHeight) / 2;

    // Integer division drops any partial tile; e.g. 300 pixels left over with 24-pixel tiles gives
    // 12 rows.
    rowCount = (panelHeight -
                (spriteSets[2].getHeight(0) + spriteSets[2].getHeight(1))) /
               spriteSets[2].getHeight(2);
    colCount = (panelWidth -
                (54 + spriteSets[2].getWidth(3) +
                    spriteSets[2].getWidth(4) +
                    spriteSets[2].getWidth(5))) /
               spriteSets[2].getWidth(6);
    // With this value frame 15, drawn at x 240 plus extraWidth, ends exactly at panelWidth.
    extraWidth = (panelWidth - (240 + spriteSets[2].getWidth(15)));
    extraHeight = (panelHeight - (252 + spriteSets[2].getHeight(11)));
    originX = offsetX;
    originY = offsetY;

    new DelayedTask(GameEngine.midlet, 1000);

    soundManager = new Payment(1, false);
    // Cleared so paint() stops drawing the loading screen once loading is done.
    loadingScreen = null;

    // Reads the saved settings only after the strings and sprites are loaded.
    persistSettings(false);
    BattleManager.renderer.loadKeyIcons();

    return new MenuScreen(3);
  }

  /**
   * Writing right away leaves a record whose validity flag is true, so the next read loads
   * SaveData.
   */
  private static void resetDefaults() {
    recordValid = true;
    sfxOn = true;
    persistSettings(true);
  }

  /**
   * The record is record 0: validity boolean, sound boolean, then SaveData. A false flag or any
   * read exception, including a missing record, falls back to resetDefaults().
   */
  public static void persistSettings(boolean write) {
    if (!write) {
      DataInputStream in = null;
      try {
        in = ResourceLoader.openReadStream(0);
        recordValid = in.readBoolean();
        sfxOn = in.readBoolean();
        if (recordValid) {
          SaveData.load(in);
        } else {
          resetDefaults();
        }
      } catch (Exception ioe) {
        resetDefaults();
      } finally {
        try {
          // If opening the stream failed, in is still null and the resulting exception is absorbed
          // by the empty catch.
          in.close();
        } catch (Exception e) {
        }
      }

    } else {
      DataOutputStream out = null;
      try {
        out = ResourceLoader.openWriteStream(0);
        // Always writes true, so recordValid reads back true next time.
        out.writeBoolean(true);
        out.writeBoolean(sfxOn);
        SaveData.save(out);
        // Flushed here, not only in close(), so a failed record write reaches the alert below.
        out.flush();
      } catch (Exception ioe) {
        GameEngine.showMessage("很抱歉, 您的紀錄儲存失敗");
      } finally {
        try {
          out.close();
        } catch (Exception e) {
        }
      }

    }

  }

  /**
   * Each piece slides in from off its rest position as step grows, then stays put. The header
   * needs steps 0 to 3, the left column and side bar 4 to 13, the top row 4 to 11, the right top
   * and the corner until steps 18 and 16, and the right bottom until 20.
   */
  public static void drawScene(Graphics g,
                               int menuState,
                               int xOffset,
                               int yOffset,
                               int step) {

    // the header slides in first
    if (step < 4) {
      // Moves 12 pixels per step: step 0 draws at yOffset - 48, step 3 at yOffset - 12, and step 4
      // reaches rest.
      drawHeader(g, xOffset, yOffset - 8 * 6 + (step << 1) * 6);
      return;
    }
    drawHeader(g, xOffset, yOffset);
    // draw left column
    if (step < 14) {
      // Rises 24 pixels per step: step 4 is 240 pixels low, step 13 is 24 low.
      drawLeftColumn(g, xOffset, yOffset + 240 - (step - 4 << 2) * 6);
      drawSideBar(g, menuState, xOffset, yOffset + 240 - (step - 4 << 2) * 6);
    } else {
      drawLeftColumn(g, xOffset, yOffset);
      drawSideBar(g, menuState, xOffset, yOffset);
    }
    // draw top row
    if (step < 12) {
      // Slides left 18 pixels per step: step 4 starts 144 to the right, step 11 is 18 to the
      // right.
      drawMiddleRow(g, xOffset + 144 - (step - 4) * 3 * 6, yOffset);
    } else {
      drawMiddleRow(g, xOffset, yOffset);
    }
    // draw right column
    if (step < 20) {
      // The shift is (step - 18) << 1 style arithmetic on step - 18: step 4 gives 36 + 252 = 288
      // pixels low, step 18 gives 36 and step 19 gives 18.
      drawRightBottom(g, xOffset, yOffset + 6 * 6 - (step - 4 - 14) * 3 * 6);
    } else {
      drawRightBottom(g, xOffset, yOffset);
    }
    if (step < 18) {
      // Step 4 starts 252 pixels right of rest and step 17 is 18 right.
      drawRightTop(g, xOffset - (step - 4 - 14) * 3 * 6, yOffset);
    } else {
      drawRightTop(g, xOffset, yOffset);
    }
    if (step < 16) {
      // Subtraction binds before the shift, so this is (step - 18) * 2 * 6 + 24; step 4 gives -144
      // and step 15 gives -12 on both axes.
      drawCorner(g, xOffset + 4 * 6 + (step - 4 - 14 << 1) * 6,
                 yOffset + 4 * 6 + (step - 4 - 14 << 1) * 6);
    } else {
      drawCorner(g, xOffset, yOffset);
    }
  }

  /**
   * Menu states 1, 4 and 5 pick decoration frames 0, 2 and 1; any other state uses frame 0. Ten
   * frame-3 tiles, 12 pixels apart, follow below.
   */
  private static void drawSideBar(Graphics g,
                                  int menuState,
                                  int xOffset,
                                  int yOffset) {
    // determine which image is used to decorate the side bar
    int imageId = 0;
    switch (menuState) {
    case 1:
      imageId = 0;
      break;
    case 4:
      imageId = 2;
      break;
    case 5:
      imageId = 1;
      break;
    }
    spriteSets[3].draw(g, imageId, xOffset + 6, yOffset + 42);
    for (int i = 0; i < 10; i++) {
      // Tiles land at y offsets 120, 132 and so on up to 228.
      spriteSets[3].draw(g, 3, xOffset + 6, yOffset + 120 + (i << 1) * 6);
    }
  }

  private static void drawMiddleRow(Graphics g, int xOffset, int yOffset) {
    // top row
    spriteSets[2].draw(g, 3, xOffset + 54, yOffset);
    spriteSets[2].draw(g, 4, xOffset + 78, yOffset);
    spriteSets[2].draw(g, 5, xOffset + 90, yOffset);
    // Tiles are spaced a fixed 12 pixels starting at 108, whatever the actual width of frame 6
    // used to compute colCount.
    for (int i = 0; i < colCount; i++) {
      spriteSets[2].draw(g, 6, xOffset + 108 + (i << 1) * 6, yOffset);
    }
  }

  private static void drawLeftColumn(Graphics g, int xOffset, int yOffset) {
    // draw left column
    spriteSets[2].draw(g, 0, xOffset, yOffset + 6);
    spriteSets[2].draw(g, 1, xOffset, yOffset + 30);
    for (int i = 0; i < rowCount; i++) {
          spriteSets[2].draw(g, 2, xOffset, yOffset + 54 + (i << 1) * 6);
    }

  }


  private static void drawRightTop(Graphics g, int xOffset, int yOffset) {
    // draw top row of the right column
    spriteSets[2].draw(g, 12, xOffset + extraWidth + (17 << 1) * 3, yOffset);
    for (int i = 0; i < 9; i++) {
          spriteSets[2].draw(g, 13, xOffset + extraWidth + (21 << 1) * 3 +
                          (i << 1) * 6,
                          yOffset);
    }
    spriteSets[2].draw(g, 14, xOffset + extraWidth + (38 << 1) * 3, yOffset);
    spriteSets[2].draw(g, 15, xOffset + extraWidth + (40 << 1) * 3, yOffset);
  }

  private static void drawRightBottom(Graphics g, int xOffset, int yOffset) {
    // The fixed y offsets are 72, 96, 108 to 204 in 12-pixel steps, 216, then 228, 240 and 252,
    // each moved by extraHeight.
    spriteSets[2].draw(g, 7, xOffset, yOffset + extraHeight + (12 << 1) * 3);
    spriteSets[2].draw(g, 8, xOffset, yOffset + extraHeight + (16 << 1) * 3);
    for (int i = 0; i < 9; i++) {
          spriteSets[2].draw(g, 9, xOffset, yOffset + extraHeight + (18 << 1) * 3 +
                          (i << 1) * 6);
    }
    spriteSets[2].draw(g, 10, xOffset, yOffset + extraHeight + (36 << 1) * 3);
    for (int i = 0; i < 3; i++) {
      spriteSets[2].draw(g, 11, xOffset,
                      yOffset + extraHeight + (38 << 1) * 3 + (i << 1) * 6);
    }
  }

  private static void drawCorner(Graphics g, int xOffset, int yOffset) {
    // draw corner
    spriteSets[2].draw(g, 16, xOffset, yOffset);
    spriteSets[2].draw(g, 17, xOffset, yOffset + (3 << 1) * 3);
    spriteSets[2].draw(g, 18, xOffset, yOffset + (5 << 1) * 3);
    spriteSets[2].draw(g, 19, xOffset + (4 << 1) * 3, yOffset);
    spriteSets[2].draw(g, 20, xOffset + (6 << 1) * 3, yOffset);
  }

  public static void drawVolumeMenu(Graphics g, int xOffset, int yOffset) {
    // Centers a group made of the speaker sprite, a 4-pixel gap and the bars.
    int upperLeftX = (panelWidth - (spriteSets[7].getWidth(0) + 4 + 30 + 4)) / 2;
    int upperLeftY = (panelHeight - spriteSets[7].getHeight(0)) / 2;
    GameEngine.drawOutlinedString(g, "音量設定",
            xOffset + (panelWidth - GameEngine.getStringWidth(GameEngine.getSmallFont(), "音量設定")) / 2,
            yOffset + upperLeftY - GameEngine.getFontMetric(true),
            0x454545,
            0xFFFFFF);
    spriteSets[7].draw(g, 0, xOffset + upperLeftX, yOffset + upperLeftY);

    if (volumeLevel == 0) {
      spriteSets[7].draw(g, 1, xOffset + upperLeftX, yOffset + upperLeftY);
    }
    for (int i = 0; i < 5; i++) {
          if (i < volumeLevel) {
            GameEngine.setColor(g, 0xF66F04);
          } else {
            GameEngine.setColor(g, 0x545351);
          }
          // Bar i starts 4 + 6i pixels right of the speaker and is 9 + 2i pixels tall, with its
          // bottom 4 pixels above the sprite's bottom, so bars grow taller to the right.
          g.fillRect(xOffset + upperLeftX + spriteSets[7].getWidth(0) + 4 + i * (4 + 2),
                     yOffset + upperLeftY + spriteSets[7].getHeight(0) - 13 - (i << 1),
                     4, 9 + (i << 1));
    }
  }

  public static void drawBackground(Graphics g, int xOffset, int yOffset) {
    GameEngine.setColor(g, 0);
    // Clears the whole screen black before centering the background image on the panel.
    g.fillRect(0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
    GameEngine.drawImage(g, backgroundImage,
            xOffset + (panelWidth - backgroundImage.getWidth()) / 2,
            yOffset + (panelHeight - backgroundImage.getHeight()) / 2);
  }

  public static void drawTitle(Graphics g,
                               int xOffset,
                               int yOffset,
                               int step) {
    // Moves up 24 pixels per step: step 0 draws 18 below yOffset, step 1 at 6 above.
    spriteSets[5].draw(g, 0, xOffset + (panelWidth - spriteSets[5].getWidth(0)) / 2,
                    yOffset + 3 * 6 - (step << 2) * 6);
  }

  public static void drawHeader(Graphics g, int xOffset, int yOffset) {
    spriteSets[4].draw(g, 0, xOffset + 3 * 6, yOffset + 2 * 6);
  }

  public static void drawFooter(Graphics g, int xOffset, int yOffset) {
    spriteSets[1].draw(g, 0, xOffset + (panelWidth - spriteSets[1].getWidth(0)) / 2,
                    yOffset + panelHeight - spriteSets[1].getHeight(0) - 2 * 6);
  }

  public static void drawFrame(Graphics g, int xOffset, int yOffset) {
    // The black fills after the tiled frame mask everything outside the panel; the left strip's
    // width equals xOffset when the panel is centered.
    GameEngine.drawTiledFrame(g, spriteSets[6], xOffset, yOffset, panelWidth, panelHeight);

    GameEngine.setColor(g, 0);

    g.fillRect(0, 0, GameEngine.getScreenWidth() - panelWidth - xOffset, GameEngine.getScreenHeight());
    g.fillRect(xOffset + panelWidth, 0, xOffset, GameEngine.getScreenHeight());

    g.fillRect(0, 0, GameEngine.getScreenWidth(), yOffset);
    g.fillRect(0, yOffset + panelHeight, GameEngine.getScreenWidth(),
               GameEngine.getScreenHeight() - panelHeight - yOffset);
  }
  public static int offsetX;
  public static int offsetY;
  public static int panelWidth;
  public static int panelHeight;

  /**
   * Skips sets already loaded, reuses a cached TileMap2, and otherwise tries up to three loads.
   * Any exception ends the load and leaves spriteSets[id] null.
   */
  private static void loadSpriteSet(int id, Context2 context) {
    if (spriteSets == null) {
      spriteSets = new FrameData[spriteFiles.length];
    }

    TileMap2 pattern;
    try {
      // sprites already loaded
      if (spriteSets[id] != null) {
        return;
      }
      // fetch Pattern instance for the sprite set
      String fileName = spriteNames[id];
      pattern = (TileMap2) resourceCache.get(fileName);
      // if not cached, try loading it up to three times
      for (int i = 0; i < 3; i++) {
        if (pattern != null) {
          break;
        }
        pattern = TileMap2.load(fileName, null, context);
        // store the loaded Pattern to the cache
        resourceCache.put(fileName, pattern);
      }

      // construct the sprite from the Pattern instance and store it
      spriteSets[id] = FrameData.load(pattern, spriteFiles[id], context);
    } catch (Exception ex) {
    }
  }

  public static String[] strings;
  static String[] chineseStrings;
  public static Image backgroundImage;
  public static FrameData[] spriteSets;

  /**
   * Loads the first PNG file and replaces its palette entries with the RGB
   * values of the same entries in the second PNG file, then rebuilds the image
   * from the modified data.
   *
   * @param image1 the name of the first image file, whose palette entries
   * receive the colors of the second image file.
   * @param image2 the name of the second image file.
   * @return the image resulting from recoloring the first image file.
   */
  public static Image recolorImage(String image1, String image2) {
    PngImage first = PngImage.load(image1 + ".png");
    PngImage second = PngImage.load(image2 + ".png");

    int color;

    for (int c = 0; c < first.paletteCount; c++) {
      // Palette entries are 3-byte RGB triples from dataOffset, read from the second image at the
      // same index as the first image's entry.
      color = ((second.data[second.dataOffset + 3 * c] & 0xFF) << 16) |
          ((second.data[second.dataOffset + 3 * c + 1] & 0xFF) << 8) |
          (second.data[second.dataOffset + 3 * c + 2] & 0xFF);

      first.data[first.dataOffset + 3 * c] = (byte) (color >> 16);
      first.data[first.dataOffset + 3 * c + 1] = (byte) (color >> 8);
      first.data[first.dataOffset + 3 * c + 2] = (byte) color;
      // Works as a changed flag: with a zero palette count it stays false and the image is
      // returned without a rebuild.
      first.transparent = true;
    }

    if (first.transparent) {
      // A PNG chunk CRC covers the 4-byte chunk type plus the data, hence the start at dataOffset
      // - 4 and length paletteCount * 3 + 4; it is stored big-endian at endOffset.
      int crc = PngImage.crc32(first.data, first.dataOffset - 4,
                               first.paletteCount * 3 + 4);
      first.data[first.endOffset] = (byte) (crc >>> 24);
      first.data[first.endOffset + 1] = (byte) (crc >> 16);
      first.data[first.endOffset + 2] = (byte) (crc >> 8);
      first.data[first.endOffset + 3] = (byte) crc;
      first.image = null;
      first.image = Image.createImage(first.data, 0, first.data.length);
      first.transparent = false;
      System.gc();
    }
    return first.image;
  }

  static void drawDialog(Graphics g,
                         String message,
                         int width,
                         int height,
                         int rows,
                         int cols,
                         int offset) {

    int nRows = 0;

    // 180 minus 12 leaves a 6-pixel inset on each side of the 180-pixel box.
    final int textWidth = 180 - ((3) << 2);
    String[] messageArray = GameEngine.wrapText(message, textWidth);

    // the text area is at least 72 pixels high
    int textHeight = Math.max(messageArray.length * GameEngine.getFontMetric(true), 72);
    // Centers the text on y 96; e.g. three 16-pixel lines give 48, raised to 72, so text starts at
    // 60, the box at 54, and the box is 84 high.
    int textY = 96 - textHeight / 2;

    FrameData box = spriteSets[8];
    int boxHeight = textHeight + 12;
    int boxWidth = 180;
    int boxY = textY - 6;
    int boxX = 30;

    GameEngine.drawTiledFrameAt(g, box, 0, boxX, boxY, boxWidth, boxHeight);
    // dialog box corners
    box.draw(g, 9, boxX, boxY);
    box.draw(g, 10, boxX + boxWidth - box.getWidth(10), boxY);
    box.draw(g, 11, boxX, boxY + boxHeight - box.getHeight(11));
    box.draw(g, 12, boxX + boxWidth - box.getWidth(12),
             boxY + boxHeight - box.getHeight(12));

    for (int i = 0; i < messageArray.length; i++) {
      GameEngine.drawString(g, messageArray[i], 36, textY + i * GameEngine.getFontMetric(true));
    }
  }

  static void drawBars(Graphics g) {
    // Half of the panel width beyond 240; e.g. panelWidth 264 gives 12, so the bars leave a
    // centered 240-pixel strip.
    int sideMargin = (panelWidth - 240) >> 1;

    // fill the area around the play area
    g.fillRect(0, 0, GameEngine.getScreenWidth(), offsetY);
    // Uses whatever color the Graphics already holds; nothing here sets one.
    g.fillRect(0, offsetY + panelHeight, GameEngine.getScreenWidth(), offsetY + (25 << 2));
    g.fillRect(0, 0, offsetX + sideMargin, GameEngine.getScreenHeight());
    g.fillRect(offsetX + panelWidth - sideMargin, 0,
               offsetX + sideMargin, GameEngine.getScreenHeight());
  }

  /**
   * Uses the offsets computed in nextScreen().
   */
  static void drawPanelFrame(Graphics graphics) {
    drawFrame(graphics, offsetX, offsetY);
  }
}
