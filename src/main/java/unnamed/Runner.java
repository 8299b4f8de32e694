package unnamed;

import javax.microedition.lcdui.Graphics;

final class Runner extends MovingSprite{
    Runner() {
        // Bounds are a box 264 wide, 264 high and 1200 deep, centered on the origin.
        endFrame = BattleManager.msToTicks(800);
        Group.setBounds(this, -132, -132, -600, 132 << 1, 132 << 1, 600 << 1);
    }

    @Override
    public final Group copy() {
        Runner runner = new Runner();
        runner.copyFrom(this);
        return runner;
    }

    @Override
    public final void draw(Graphics g, Pose pose, Context context) {
        BattleManager.renderer.drawBomb(g,
                pose.position.x, pose.position.y, frame);
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
        // Pushes the runner forward by laneMid on every update.
        nudge(0, -BattleManager.laneMid, 0, true);
        // stop tracking once far enough ahead of the camera
        if (followY && offset.position.y < BattleManager.camera.getPose().position.y - 240)
            followY = false;
    }
}
