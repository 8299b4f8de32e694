/*
 * Camera context mapping world poses to screen positions. transform subtracts the context's own
 * pose, rotates the result by the negative view angle, rounds it, and shifts it so the context's
 * position lands at the centre of the box.
 */
package unnamed;

public final class RotatingBox extends Context {
    public RotatingBox(int x, int y, int width, int height) {
        // The box is always placed at 0, 0 with width 240; only height is taken from the
        // arguments.
        super(0, 0, 240, height);
    }

    public final void transform(Pose world, Pose out) {
        world.differenceInto(this.pose, out);
        int x = out.position.x;
        int y = out.position.y;
        // rotate by the negative view angle
        out.position.x = FixedMath.multiply(FixedMath.cos(0 - this.pose.primary.angle), x) - FixedMath.multiply(FixedMath.sin(0 - this.pose.primary.angle), y);
        out.position.y = FixedMath.multiply(FixedMath.sin(0 - this.pose.primary.angle), x) + FixedMath.multiply(FixedMath.cos(0 - this.pose.primary.angle), y);
        out.position.x = FixedMath.roundFixed(out.position.x);
        out.position.y = FixedMath.roundFixed(out.position.y);
        // Shifting by half the size centres the view; the next shift moves it to the box origin.
        out.position.translate(this.width >> 1, this.height >> 1, 0);
        out.position.translate(this.x, this.y, 0);
    }
}
