package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Player ship: moves with the keypad, fires by phase and launches bombs.
// In state 1000 it spawns particles and resets the round instead.

final class PlayerActor extends Monster {

    // === Player Entity Fields ===
    private Pose motion = new Pose(); // Movement since the last sync; its x drives the lean
    private int lean; // Horizontal lean state (-2..+2): >0 leans right, <0 leans left
    private Group lastBomb = new Group(); // Last launched bomb

    /**
     * Template constructor. Sets bounds, inactive state and the name "player".
     */
    PlayerActor() {
        // The template starts inactive; copies built by copy() are the live instances.
        Group.setBounds(this, -6, -6, 0, 12, 18, 120);
        this.hasBounds = false;
        this.name = "player";
    }

    /**
     * Private copy constructor used by copy().
     */
    private PlayerActor(PlayerActor orig) {
        super.copyFrom(orig);
        // A fresh copy may launch a bomb at once; later launches wait until the last bomb has
        // died.
        lastBomb.dead = true;
    }

    @Override
    public final Group copy() {
        return new PlayerActor(this);
    }

    /**
     * Draws the phase marker and the player sprite unless in state 1000.
     */
    @Override
    public final void draw(Graphics graphics, Pose screenPose, Context context) {

        // State 1000 is the reset state, in which the ship is hidden and spawns particles instead.
        if (getState() != 1000) {

            // Phase marker above the ship
            BattleManager.renderer.drawItemFrame(graphics, GameState.getPhase(), screenPose.position.x, screenPose.position.y - 12,
                    this.frame);

            BattleManager.renderer.drawEffectAndIcon(graphics, this.lean, GameState.isFlashing() || GameState.isPowerMode(),
                    screenPose.position.x, screenPose.position.y,
                    this.frame);
        }
    }

    /**
     * Event handler. Event 0 goes to the base class unless in power mode or flashing;
     * event 1 applies the action selected by data[0].
     */
    @Override
    public final void onEvent(int type, Object arg1, Object arg2) {

        switch (type) {
            case 0:
                // The loop never repeats: every path returns on its first pass.
                for (;;) {

                    // In power mode, the base handler is skipped, so normal event processing stops.
                    if (GameState.isPowerMode()) {
                        return;
                    }

                    // While flashing, only advance the flash
                    if (GameState.isFlashing()) {
                        GameState.tickFlash();
                        return;
                    }

                    super.onEvent(type, arg1, arg2);
                    return;
                }
            case 1:
                // data[0] selects the action, data[1] is its argument
                switch (this.data[0]) {

                    case 0:
                        GameState.addRage(this.data[1]);
                        return;

                    case 1:
                        if (GameState.getPhase() == 0) {
                            GameState.tryAddBonus();
                            return;
                        }
                        GameState.setPhase(0);
                        GameState.tryAddBonus();
                        return;

                    case 2:
                        if (GameState.getPhase() == 1) {
                            GameState.tryAddBonus();
                            return;
                        }
                        GameState.setPhase(1);
                        GameState.tryAddBonus();
                        return;

                    case 3:
                        GameState.addEnergy(this.data[1]);
                        return;

                    case 4:
                        GameState.startFlash();
                        return;

                    case 5:
                        GameState.addPower(this.data[1], false);
                        return;
                    default:
                }
                return;
            default:
        }
    }

    /**
     * In state 1000, spawns one particle per rage level (type 0) and one per
     * bonus (type 1 or 2) around the spawn pose.
     */
    @Override
    public final void onStateChanged() {

        switch (getState()) {
            case 1000:
                // Each particle gets a random offset of -20..19 on both axes before taking the
                // spawn pose.
                for (int i = 0; i < GameState.getRage(); i++) {
                    MovingSprite particle = (MovingSprite) BattleManager.pickupPrototype.copy();
                    particle.followX = true;
                    particle.followY = true;
                    particle.nudge(FixedMath.toFixed(GameEngine.randomRange(0, 40) - 20), FixedMath.toFixed(GameEngine.randomRange(0, 40) - 20), 0, false);
                    particle.position.copyFrom(this.offset);

                    particle.data[0] = 0;
                    BattleManager.updateUnitState(particle);
                    BattleManager.gameObjectLayer.children.add(particle);
                }

                for (int i = 0; i < GameState.getBonusCount(); i++) {
                    MovingSprite particle = (MovingSprite) BattleManager.pickupPrototype.copy();
                    particle.followX = true;
                    particle.followY = true;
                    particle.nudge(FixedMath.toFixed(GameEngine.randomRange(0, 40) - 20), FixedMath.toFixed(GameEngine.randomRange(0, 40) - 20), 0, false);
                    particle.position.copyFrom(this.offset);

                    // Type randomly 1 or 2
                    particle.data[0] = GameEngine.randomRange(0, 2) + 1;
                    BattleManager.updateUnitState(particle);
                    BattleManager.gameObjectLayer.children.add(particle);
                }
                return;
            default:
        }
    }

    /**
     * In state 1000, clears input and resets the round.
     */
    @Override
    public final void onBeforeStateChange() {

        switch (getState()) {
            case 1000:
                // Input is cleared before the reset so keys held at the end do not carry into the
                // next round.
                BattleManager.keyState.clear();
                GameState.resetRound();
                return;
            default:
        }
    }

    /**
     * Main per-frame update: movement, bombs, firing and lean animation.
     */
    @Override
    public final void onUpdate() {
        // Zero the velocity while x and y are below 2500, otherwise set it to 2500
        if (this.velocity.position.x < 2500 && this.velocity.position.y < 2500) {
            this.velocity.position.setXY(0, 0, 0);
        } else {
            this.velocity.position.setAll(2500);
        }

        switch (getState()) {

            case 0:
                // Speed rises by 12 units per rage level, converted to per-tick fixed point.
                int speed = this.baseSpeed + BattleManager.toTicks(FixedMath.toFixed(12)) * GameState.getRage();

                // Game actions UP/DOWN/LEFT/RIGHT move straight; keys '1', '3', '7', '9' move diagonally
                int up = 0;
                int down = 0;
                int left = 0;
                int right = 0;
                if (BattleManager.keyState.isActionHeld(Canvas.UP)) {
                    up = 1;
                }
                if (BattleManager.keyState.isActionHeld(Canvas.DOWN)) {
                    down = 1;
                }
                if (BattleManager.keyState.isActionHeld(Canvas.LEFT)) {
                    left = 1;
                }
                if (BattleManager.keyState.isActionHeld(Canvas.RIGHT)) {
                    right = 1;
                }
                // The '1', '3', '7' and '9' keys combine with any game actions held.
                if (BattleManager.keyState.isHeld(Canvas.KEY_NUM1)) {
                    left = 1;
                    up = 1;
                }
                if (BattleManager.keyState.isHeld(Canvas.KEY_NUM3)) {
                    right = 1;
                    up = 1;
                }
                if (BattleManager.keyState.isHeld(Canvas.KEY_NUM7)) {
                    left = 1;
                    down = 1;
                }
                if (BattleManager.keyState.isHeld(Canvas.KEY_NUM9)) {
                    right = 1;
                    down = 1;
                }

                // Diagonal movement: divide by sqrt(2)
                if (((up | down) & (left | right)) != 0) {
                    // Scales by 1000/1414, about 1/sqrt(2), so diagonal speed matches straight
                    // speed; 1414 becomes 1000.
                    speed = speed * 1000 / 1414;
                }

                // Opposite directions both apply and cancel each other out.
                if (up != 0) {
                    this.position.position.y -= speed;
                }
                if (down != 0) {
                    this.position.position.y += speed;
                }
                if (left != 0) {
                    this.position.position.x -= speed;
                }
                if (right != 0) {
                    this.position.position.x += speed;
                }

                if (BattleManager.keyState.consumeFire(8)) {
                    // Launch a bomb once the previous one allows it
                    if (this.lastBomb.dead && GameState.tryUseEnergy()) {
                        Runner bomb = (Runner) BattleManager.bombPrototype.copy();
                        bomb.position.position.z = FixedMath.toFixed(600);
                        bomb.position.position.y = BattleManager.camera.getPose().position.y + FixedMath.toFixed(240);

                        bomb.nudge(0, -FixedMath.toFixed(12), 0, false);
                        BattleManager.playerBombLayer.children.add(bomb);

                        this.lastBomb = bomb;
                    }
                }

                // Key '0' enters the powered mode only with power above 100; power then drains by
                // 4 each frame.
                if (!GameState.isPowerMode() && BattleManager.keyState.consumePressed(Canvas.KEY_NUM0) && GameState.getPower() > 100) {
                    GameState.setPowerMode(true);
                }

                if (GameState.isPowerMode()) {
                    // Drain power; leave the mode when it runs out
                    GameState.addPower(-4, true);

                    if (GameState.getPower() <= 0) {
                        GameState.setPowerMode(false);
                    }

                    // Fire both shot types with one extra bonus level
                    if (this.frame % BattleManager.halfSecond < 2) {
                        BattleManager.spawnByType(BattleManager.playerBulletLayer, this.offset, GameState.getBonusCount() + 1, 0);
                    }
                    if (this.frame % BattleManager.oneSecond < 1) {
                        BattleManager.spawnByType(BattleManager.playerBulletLayer, this.offset, GameState.getBonusCount() + 1, 1);
                    }
                } else {

                    switch (GameState.getPhase()) {
                        case 0:
                            if (this.frame % BattleManager.halfSecond < 2) {
                                BattleManager.spawnByType(BattleManager.playerBulletLayer, this.offset, GameState.getBonusCount(),
                                        0);
                            }
                            break;
                        case 1:
                            if (this.frame % BattleManager.oneSecond < 1) {
                                BattleManager.spawnByType(BattleManager.playerBulletLayer, this.offset, GameState.getBonusCount(),
                                        1);
                            }
                            break;
                        default:
                    }
                }
                break;
            default:
        }

        // motion carries the applied movement, and its x sign drives the lean below.
        motionInto(motion);
        // Every second tick move the lean toward the direction of motion.x,
        // or back toward 0 when it is zero
        if (this.frame % 2 == 0) {

            if (motion.position.x < 0) {
                this.lean--;
                if (this.lean < -2) {
                    this.lean = -2;
                }
            } else if (motion.position.x > 0) {
                this.lean++;
                if (this.lean > 2) {
                    this.lean = 2;
                }
            } else {
                if (this.lean > 0) {
                    this.lean--;
                } else if (this.lean < 0) {
                    this.lean++;
                }
            }
        }
    }

}
