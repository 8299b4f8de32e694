/*
 * Sprite that moves by a velocity pose. nudge adds pushes, divided by mass in fixed point, to the
 * velocity or replaces it; onUpdate adds the velocity to the position on each axis whose follow
 * flag is set, then copies the velocity's three angles into the position. Subclasses call
 * super.onUpdate to get this motion.
 */
package unnamed;

public class MovingSprite extends Group {
    public Pose velocity = new Pose();
    /**
     * A mass of fixed 1.0 adds pushes unchanged; a mass of 2.0 would halve them.
     */
    public int mass = FixedMath.toFixed(1);
    private int jitter = FixedMath.toFixed(1);
    private int friction = FixedMath.parseFixed("0.5");
    private int drag = FixedMath.parseFixed("0.5");
    public boolean followX = true;
    public boolean followY = true;
    private boolean followZ = true;

    public MovingSprite() {
    }

    public MovingSprite(MovingSprite other) {
        this.copyFrom(other);
    }

    public Group copy() {
        return new MovingSprite(this);
    }

    public final void copyFrom(MovingSprite other) {
        super.copyFrom(other);
        this.velocity.copyFrom(other.velocity);
        this.mass = other.mass;
        this.jitter = other.jitter;
        this.friction = other.friction;
        this.drag = other.drag;
        this.followX = other.followX;
        this.followY = other.followY;
        this.followZ = other.followZ;
    }

    /**
     * Adds the push divided by mass to the velocity, or replaces the velocity when keepVelocity
     * is false. The z push is always zero.
     */
    public final void nudge(int dx, int dy, int dz, boolean keepVelocity) {
        if (!keepVelocity) {
            // Copying Pose.ZERO also clears the velocity's angles, not just its position.
            this.velocity.copyFrom(Pose.ZERO);
        }

        this.velocity.position.x += FixedMath.divide(dx, this.mass);
        this.velocity.position.y += FixedMath.divide(dy, this.mass);
        // Dividing 0 leaves z velocity unchanged, so dz has no effect.
        this.velocity.position.z += FixedMath.divide(0, this.mass);
    }

    public void onUpdate() {
        if (this.followX) {
            this.position.position.x += this.velocity.position.x;
        }

        if (this.followY) {
            this.position.position.y += this.velocity.position.y;
        }

        if (this.followZ) {
            this.position.position.z += this.velocity.position.z;
        }

        // Angles are overwritten, not added, so the velocity's angles act as the sprite's absolute
        // orientation.
        this.position.tertiary.set(this.velocity.tertiary);
        this.position.secondary.set(this.velocity.secondary);
        this.position.primary.set(this.velocity.primary);
    }
}
