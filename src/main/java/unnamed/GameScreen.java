/*
 * A full-screen canvas that hands painting and key events to GameEngine.currentScreen and reports
 * visibility and size changes to the engine. Exceptions thrown while painting are swallowed, so a
 * failing screen leaves the frame partly drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas {
   public final void paint(Graphics graphics) {
      try{
         // A clear color of -1 skips clearing. Any other value fills an area two pixels larger
         // than the canvas on every side.
         if(GameEngine.currentScreen.clearColor != -1){
            graphics.setClip(-2, -2, GameEngine.canvas.getWidth() + 4, GameEngine.canvas.getHeight() + 4);
            graphics.setColor(GameEngine.currentScreen.clearColor);
            graphics.fillRect(-2, -2, GameEngine.canvas.getWidth() + 4, GameEngine.canvas.getHeight() + 4);
         }
         graphics.setFont(GameEngine.smallFont);
         // The linked screen is painted first, so the current screen draws over it.
         if(GameEngine.currentScreen.linkedScreen != null){
            GameEngine.currentScreen.linkedScreen.paint(graphics);
         }
         GameEngine.currentScreen.paint(graphics);
      }catch (Exception e){
      }
   }
   protected final void keyPressed(int keyCode) {
      int gameAction = 0;

      try {
         // If getGameAction throws, gameAction stays 0 and the key code is still passed on.
         gameAction = this.getGameAction(keyCode);
      } catch (Exception e) {
      }

      // Presses go to setInput and releases to handleInput.
      GameEngine.currentScreen.setInput(keyCode, gameAction);
   }

   protected final void keyReleased(int keyCode) {
      int gameAction = 0;

      try {
         gameAction = this.getGameAction(keyCode);
      } catch (Exception e) {
      }

      GameEngine.currentScreen.handleInput(keyCode, gameAction);
   }

   protected final void pointerPressed(int x, int y) {
   }

   protected final void hideNotify() {
      // Hiding sets state 2 only when this is the canvas the engine holds, while showing always
      // sets state 1.
      if (GameEngine.getCanvas() == this) {
         GameEngine.setState(2);
      }

   }

   protected final void showNotify() {
      GameEngine.setState(1);
   }

   protected final void sizeChanged(int width, int height) {
      // The new size is only recorded here for the engine to apply.
      GameEngine.setPendingSize(width, height);
   }

   GameScreen() {
      super(false);
      this.setFullScreenMode(true);
   }
}
