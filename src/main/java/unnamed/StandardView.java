/*
 * Renders a group tree. setSprites flattens the root into a 200-slot SpriteList via accept, and
 * drawSprite passes each visible sprite's offset through the view context and draws it at the
 * resulting screen pose. Every constructor ends up calling super(1).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StandardView extends SpriteList2 {
    private static Pose tempPose = new Pose();
    public SpriteList sprites = new SpriteList(200);

    public StandardView() {
        this(1);
    }

    private StandardView(int layers) {
        this(1, 200);
    }

    private StandardView(int layers, int capacity) {
        super(layers);
    }

    public final void setSprites(Group root) {
        this.sprites.clear();
        root.accept(this.sprites);
    }

    protected final void drawSprite(Graphics graphics, Context view) {
        new StringBuffer().append("StandardView->[").append(this.sprites.count).append("]").toString();

        for (int i = 0; i < this.sprites.count; ++i) {
            if (this.sprites.items[i].visible) {
                // tempPose is a shared static reset before each transform, so nothing carries over
                // from the previous sprite.
                tempPose.copyFrom(Pose.ZERO);
                view.transform(this.sprites.items[i].offset, tempPose);
                this.sprites.items[i].draw(graphics, tempPose, view);
            }
        }

    }
}
