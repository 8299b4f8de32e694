package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Ending screen: shows logo, END image and credit lines that scroll up through a clipped band.
 */
public final class CreditsScreen extends GameEngine {

    // --- Credit roll ---
    private Image endLabel = ResourceLoader.loadImage("END");  // "END" image
    private Image logo;  // Title logo image
    private final String[] lines;        // Credit text lines
    private int scrollOffset;

    CreditsScreen(Context2 observer, byte unused) {
        this(observer);
    }

    /**
     * Loads the logo image and builds the credit text lines.
     */
    private CreditsScreen(Context2 observer) {

        // advance() is reported before and after loading the logo, one step per load stage.
        observer.advance();

        this.logo = HudScreen.loadImage("gtlg2");
        observer.advance();

        // Credit text lines
        this.lines = GameEngine
                .wrapText("(C)ACME.STUDIO*Produced by Sample Games*Developed*by Demo Works*[客服資訊]*service@mail.example*00-00000000*上班日 10:00~19:00", 180);
    }

    /**
     * Credit roll rendering. Draws logo, "END" image and scrolling credits, then
     * the game scene and overlay.
     */
    protected final void paint(Graphics g) {

        // Draw background image at the viewport offset
        g.translate(MenuRenderer.offsetX, MenuRenderer.offsetY);
        g.drawImage(MenuRenderer.backgroundImage, 0, 0, 0);

        // Logo at Y=12, centred horizontally
        g.drawImage(this.logo, MenuRenderer.panelWidth - this.logo.getWidth() >> 1, 12, 0);

        // "END" image at Y=60, centred horizontally
        g.drawImage(this.endLabel, MenuRenderer.panelWidth - this.endLabel.getWidth() >> 1, 60, 0);

        GameEngine.setColor(g, 0xFFFFFF);

        // Clip region for the scrolling text
        g.setClip(0, 180, GameEngine.screenWidth, 120);

        // Each credit line centred, moved up by the scroll offset
        for (int i = 0; i < this.lines.length; i++) {
            // Line i starts at y 240 + fontHeight*(i+1) and rises one pixel per scroll step.
            GameEngine.drawString(g, this.lines[i],
                    MenuRenderer.panelWidth - GameEngine.getStringWidth(GameEngine.getSmallFont(), this.lines[i]) >> 1,
                    240 + GameEngine.getFontMetric(true) * (i + 1) - this.scrollOffset);
        }

        // Restore canvas origin and clip
        g.translate(-MenuRenderer.offsetX, -MenuRenderer.offsetY);
        g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

        MenuRenderer.drawPanelFrame(g);

        BattleManager.renderer.drawOkKey(g, MenuRenderer.offsetX, MenuRenderer.offsetY,
                MenuRenderer.panelWidth, MenuRenderer.panelHeight);
    }

    /**
     * Credit roll scroll sequence. Scrolls credit text upward with input check,
     * then returns null.
     */
    protected final GameEngine nextScreen() {

        setLabels(MenuRenderer.strings[14], "");

        // Scroll until a key ends it or the offset passes 300
        while (GameEngine.getState() != 0) {

            GameEngine.tick(50L);

            if (GameEngine.gameAction == Canvas.FIRE || GameEngine.keyCode == -6) {
                break;
            }

            // At 50 ms per step, 300 steps take about 15 seconds before the roll ends on its own.
            if (this.scrollOffset > 300) {
                break;
            }

            this.scrollOffset++;
        }

        // Release image resources
        this.logo = null;
        this.endLabel = null;

        return null;
    }
}
