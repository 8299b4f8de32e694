package unnamed;

import javax.microedition.lcdui.Graphics;

final class Bullet extends MovingSprite
{
    /**
     * Index into the 16 direction frames chosen by onAdd; draw passes it to the renderer
     * together with data[0].
     */
    private int directionFrame;

    Bullet()
    {
        data = new int[10];
        name = "Bullet";
    }

    /**
     * Copy constructor used by copy(); it keeps name and data only as far as copyFrom transfers
     * them.
     */
    private Bullet(final Bullet bullet)
    {
        copyFrom(bullet);
    }

    @Override
    public final Group copy()
    {
        return new Bullet(this);
    }

    @Override
    public final void draw(final Graphics graphics, final Pose screenPose, final Context context)
    {
        BattleManager.renderer.drawEnemyIcon(graphics, this.data[0], screenPose.position.x, screenPose.position.y, this.directionFrame, super.frame);
    }

    /**
     * Spawns an impact node at offset chosen by data[0], and only while the bullet lies inside
     * the camera's vertical band of plus or minus half the camera height.
     */
    public final void onRemove()
    {
        // only bullets within the camera's vertical extent spawn an impact
        if (BattleManager.camera.pose.position.y -
                FixedMath.toFixed(BattleManager.camera.getHeight() >> 1) >
                this.position.position.y) {
            return;
        }
        if (BattleManager.camera.pose.position.y +
                FixedMath.toFixed(BattleManager.camera.getHeight() >> 1) <
                this.position.position.y) {
            return;
        }

        // Kinds not listed here spawn nothing; for kinds 3 to 5, data[1] picks the side, and any
        // value other than 0 or 1 drops the copied node.
        switch (this.data[0]) {
            case 3:
                Group soldier = BattleManager.soldierLayer.copy();
                soldier.position.copyFrom(this.offset);

                switch (data[1]) {
                    case 0:
                        BattleManager.playerBombLayer.children.add(soldier);
                        break;
                    case 1:
                        BattleManager.enemyBombLayer.children.add(soldier);
                        break;
                }

                break;
            case 4:
                Group cannon = BattleManager.cannonLayer.copy();
                cannon.position.copyFrom(this.offset);

                switch (data[1]) {
                    case 0:
                        BattleManager.playerBombLayer.children.add(cannon);
                        break;
                    case 1:
                        BattleManager.enemyBombLayer.children.add(cannon);
                        break;
                }
                break;
            case 5:
                Group catapult = BattleManager.catapultLayer.copy();
                catapult.position.copyFrom(this.offset);
                switch (data[1]) {
                    case 0:
                        BattleManager.playerBombLayer.children.add(catapult);
                        break;
                    case 1:
                        BattleManager.enemyBombLayer.children.add(catapult);
                        break;
                }
                break;
            case 7:
            case 12:
                Group coin = BattleManager.coinLayer.copy();
                coin.position.copyFrom(this.offset);
                // Coins are forced to ground level whatever height the spawn pose had.
                coin.position.position.z = 0;
                BattleManager.frameLayer.children.add(coin);
                break;
            case 11:
                Group crosshair = BattleManager.crosshairLayer.copy();
                crosshair.position.copyFrom(this.offset);
                BattleManager.enemyBombLayer.children.add(crosshair);
                break;
        }
    }

    /**
     * Offsets the angle by half a sector (804) so each frame is centred on its direction; 25736 is
     * the full turn and 1608 is one sixteenth of it. For example, an angle of 800 gives 1604 /
     * 1608 = frame 0, while 900 gives frame 1.
     */
    public final void onAdd()
    {
        // map the fixed-point angle to the nearest of 16 direction frames
        int angle = position.primary.angle + 804;
        angle %= 25736;
        // Java's % keeps the sign of the dividend, so negative angles are moved back into
        // 0..25735.
        if (angle < 0) {
            angle += 25736;
        }
        directionFrame = (angle / 1608);
        // Guards the top edge: 25735 / 1608 = 16, which has to wrap to frame 0.
        if ((directionFrame >= 16)) {
            directionFrame %= 16;
        }

    }

    @Override
    public final void onUpdate()
    {
        // Movement runs first so the band test uses this frame's position.
        super.onUpdate();

        // Same vertical band as onRemove; a bullet that leaves it is marked removed and spawns
        // nothing.
        if (BattleManager.camera.pose.position.y -
                FixedMath.toFixed(BattleManager.camera.getHeight() >> 1) >
                this.position.position.y) {
            this.dead = true;
            return;
        }
        if (BattleManager.camera.pose.position.y +
                FixedMath.toFixed(BattleManager.camera.getHeight() >> 1) <
                this.position.position.y) {
            this.dead = true;
            return;
        }

    }
}
