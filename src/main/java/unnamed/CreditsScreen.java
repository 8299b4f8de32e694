package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Ending screen: shows logo, END image and credit lines that scroll up through a clipped band.
 */
public final class CreditsScreen extends Screen {

    // --- Credit roll ---
    private Image endLabel = Resources.loadImage("END");  // "END" image
    private Image logo;  // Title logo image
    private final String[] lines;        // Credit text lines
    private int scrollOffset;

    CreditsScreen(Listener observer, byte unused) {
        this(observer);
    }

    /**
     * Loads the logo image and builds the credit text lines.
     */
    private CreditsScreen(Listener observer) {

        // ready() is reported before and after loading the logo, one step per load stage.
        observer.ready();

        this.logo = HudScreen.loadImage("gtlg2");
        observer.ready();

        // Credit text lines
        this.lines = Screen
                .wrapText("(C)ACME.STUDIO*Produced by Sample Games*Developed*by Demo Works*[客服資訊]*service@mail.example*00-00000000*上班日 10:00~19:00", 180);
    }

    /**
     * Credit roll rendering. Draws logo, "END" image and scrolling credits, then
     * the game scene and overlay.
     */
    protected final void paintCredits(Graphics g) {

        // Draw background image at the viewport offset
        g.translate(Viewport.x, Viewport.y);
        g.drawImage(Viewport.backgroundImage, 0, 0, 0);

        // Logo at Y=12, centred horizontally
        g.drawImage(this.logo, Viewport.width - this.logo.getWidth() >> 1, 12, 0);

        // "END" image at Y=60, centred horizontally
        g.drawImage(this.endLabel, Viewport.width - this.endLabel.getWidth() >> 1, 60, 0);

        Screen.fill(g, 0xFFFFFF);

        // Clip region for the scrolling text
        g.setClip(0, 180, Screen.width, 120);

        // Each credit line centred, moved up by the scroll offset
        for (int i = 0; i < this.lines.length; i++) {
            // Line i starts at y 240 + fontHeight*(i+1) and rises one pixel per scroll step.
            Screen.drawText(g, this.lines[i],
                    Viewport.width - Screen.measureWidth(Screen.font(), this.lines[i]) >> 1,
                    240 + Screen.fontHeight(true) * (i + 1) - this.scrollOffset);
        }

        // Restore canvas origin and clip
        g.translate(-Viewport.x, -Viewport.y);
        g.setClip(0, 0, Screen.width, Screen.height);

        Viewport.drawGame(g);

        Overlay.renderer.drawOverlay(g, Viewport.x, Viewport.y,
                Viewport.width, Viewport.height);
    }

    /**
     * Credit roll scroll sequence. Scrolls credit text upward with input check,
     * then returns null.
     */
    protected final Screen runScroll() {

        setTitle(Viewport.strings[14], "");

        // Scroll until a key ends it or the offset passes 300
        while (Screen.busyCount() != 0) {

            Screen.sleep(50L);

            if (Screen.keyCode == 8 || Screen.lastKey == -6) {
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
