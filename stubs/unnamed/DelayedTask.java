// A small stand-in for the payment SDK's DelayedTask class, which is not part of this project:
// only the members the game calls (the Canvas base of Payment, instance, font, lineHeight and
// the two constructors). It does no payment work.
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class DelayedTask extends Canvas {
    public static DelayedTask instance;
    public static Font font = Font.getFont(0, 0, 8);
    public static int lineHeight;

    public DelayedTask() {
        lineHeight = font.getHeight();
    }

    public DelayedTask(MIDlet midlet, int delayMillis) {
        this();
    }

    protected void paint(Graphics g) {
    }
}
