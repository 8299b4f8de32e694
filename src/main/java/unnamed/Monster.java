package unnamed;

import javax.microedition.lcdui.Graphics;

class Monster extends MovingSprite {

    int health = 100;         // Current HP (default 100)
    protected boolean wasHit;
    int baseSpeed;

    Monster() {
        super();
        // The base speed is derived from 144 units converted to fixed point, then to ticks.
        this.baseSpeed = BattleManager.toTicks(FixedMath.toFixed(144));
        this.data = new int[10];
    }

    /** Copy properties from another Monster */
    public final void copyFrom(Monster other) {
        super.copyFrom(other);
        this.health = other.health;
        this.baseSpeed = other.baseSpeed;
    }

    public void draw(Graphics g, Pose pose, Context camera) {
        super.draw(g, pose, camera);
    }

    /**
     * Handle events in Monster-specific way:
     * - event 0: Take damage (data[0] = damage)
     */
    protected void onEvent(int eventType, Object source, Object target) {
        // Once at state 1000 or beyond, further events are ignored, so a dead monster cannot be
        // damaged or counted again.
        if (getState() >= 1000) {
            return;  // Already destroyed
        }
        switch (eventType) {
            case 0:  // Hit
                this.wasHit = true;
                // data[0] must be set by the sender before posting event 0. It holds the damage.
                this.health -= this.data[0];  // Apply damage
                if (this.health <= 0) {
                    // Reaching 0 or less moves to state 1000 and adds one to the kill count that
                    // the scene reads on exit.
                    setState(1000, false);  // Death state
                    BattleManager.killCount++;  // Kill counter
                    return;
                }
                break;
        }
    }
}
