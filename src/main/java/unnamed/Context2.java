/*
 * Draws a loading screen: an image centred on screen, a six-pixel progress bar just under it as
 * wide as the image, and a caption. The constructor takes the step count and sets clear color 0.
 * load sets the image, caption and bar geometry, advance moves one step, and paint draws from that
 * state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Context2 {
   public GameEngine game;
   private Image image;
   private String caption;
   private int barX;
   private int barY;
   private int barWidth;
   private int barHeight;
   private int max;
   private int value;
   private int nextMilestone;
   public void paint(Graphics g) {
      GameEngine.drawImage(g, this.image, (GameEngine.getScreenWidth() - this.image.getWidth()) / 2, (GameEngine.getScreenHeight() - this.image.getHeight()) / 2);
      GameEngine.setColor(g, 7077898);
      g.fillRect(this.barX + 1, this.barY + 1, this.barWidth - 2, this.barHeight - 2);
      GameEngine.setColor(g, 16762880);
      // The filled width scales with value/max: bar width 100, value 3 and max 4 give 75, minus 2
      // for the border, so 73.
      g.fillRect(this.barX + 1, this.barY + 1, this.barWidth * this.value / this.max - 2, this.barHeight - 2);
      GameEngine.setColor(g, 16777215);
      GameEngine.drawString(g, this.caption, (GameEngine.getScreenWidth() - GameEngine.getStringWidth(GameEngine.getSmallFont(), this.caption)) / 2, this.barY + 12);
   }
   public void advance() {
      ++this.value;
      if (this.value > this.max) {
         this.value = this.max;
      }
      // At most one milestone is passed per call, and each pass pauses through tick(100). With max
      // 4, the first advance gives 25 >= 0, so nextMilestone becomes 1.
      if (this.value * 100 / this.max >= this.nextMilestone) {
         ++this.nextMilestone;
         GameEngine.tick(100L);
      }
   }
   public final void load(String fileName, String message) {
      // A null file name only pauses and leaves the image, caption and bar unchanged.
      if (fileName == null){
         GameEngine.tick(100L);
      }else {
         try {
            this.image = ResourceLoader.loadImage(fileName);
         }catch (Exception e) {
         }
         this.caption = message;
         this.barWidth = this.image.getWidth();
         this.barHeight = 6;
         this.barX = (GameEngine.screenWidth - this.barWidth) / 2;
         // The image is centred vertically, so this puts the bar's top at the image's bottom edge.
         this.barY = (GameEngine.screenHeight - this.image.getHeight()) / 2 + this.image.getHeight();
         GameEngine.tick(100L);
      }
   }
   public Context2(GameEngine game, int totalSteps) {
      this.game = game;
      this.max = totalSteps;
      game.setClearColor(0);
   }
}
