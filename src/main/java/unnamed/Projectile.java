/*
 * Moving sprite with a two-slot data array that slows down every tick, sways sideways in state 0
 * and is marked dead once it drops below the camera. draw picks an icon by state, using data[0] in
 * states 0 and 2. Entering state 1 sets endFrame three frames ahead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class Projectile extends MovingSprite {
    Projectile() {
        this.data = new int[2];
        setBounds(this, -12, -12, 0, 24, 24, 120);
    }

    private Projectile(Projectile other) {
        super(other);
    }

    public final Group copy() {
        return new Projectile(this);
    }

    public final void draw(Graphics graphics, Pose screenPose, Context context) {
        switch (this.getState()) {
            case 0:
            case 2:
                BattleManager.renderer.drawSwitchIcon(graphics, this.data[0], screenPose.position.x, screenPose.position.y, this.frame);
                break;
            case 1:
                BattleManager.renderer.drawSmallIcon(graphics, screenPose.position.x, screenPose.position.y, this.frame);
        }

    }

    public final void onStateChanged() {
        switch (this.getState()) {
            case 1:
                // endFrame is set three frames past the frame current when state 1 starts.
                this.endFrame = this.frame + 3;
        }

    }

    public final void onUpdate() {
        super.onUpdate();
        // Velocity shrinks to 0.8 of itself each tick, e.g. 10 becomes 8, then 6.4.
        this.velocity.position.scale(FixedMath.parseFixed("0.8"));
        // Finished once it passes below the camera's bottom edge.
        if (BattleManager.camera.pose.position.y + FixedMath.toFixed(BattleManager.camera.getHeight() >> 1) < this.offset.position.y) {
            this.dead = true;
        } else {
            switch (this.getState()) {
                case 0:
                    // Adding cos(frame * 500) times laneSpan each frame moves x back and forth
                    // around its start.
                    this.position.position.x += FixedMath.multiply(FixedMath.cos(this.frame * 500), BattleManager.laneSpan);
            }

        }
    }
}
