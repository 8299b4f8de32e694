package unnamed;

import javax.microedition.lcdui.Graphics;

final class Runner extends MovingSprite{
    Runner() {
        // Bounds are a box 264 wide, 264 high and 1200 deep, centered on the origin.
        lengthFixed = BattleManager.fromUnits(800);
        Group.setBounds(this, -132, -132, -600, 132 << 1, 132 << 1, 600 << 1);
    }

    @Override
    public final Group copy() {
        Runner bossUnit;
        (bossUnit = new Runner()).copyFrom(this);
        return bossUnit;
    }

    @Override
    public final void draw(Graphics g, Pose pose, Context collisionContext) {
        BattleManager.renderer.drawImage(g,
                pose.position.offsetX, pose.position.offsetY, sprite);
    }

    @Override
    public final void update() {
        super.update();
        // Pulls the runner toward the lane middle on every update.
        nudge(0, -BattleManager.laneMid, 0, true);
        // stop tracking once far enough ahead of the player
        if (tracking && anchor.position.offsetY < BattleManager.playerActor.getPose().position.offsetY - 240)
            tracking = false;
    }
}
