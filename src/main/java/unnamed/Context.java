package unnamed;

/**
 * Camera view: a screen rectangle (x, y, width, height in pixels) looking at the world from its
 * pose. transform turns a world pose into screen pixels, with the pose at the rectangle's centre.
 */
public class Context {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    public Pose pose = new Pose();

    public Context(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * The live camera pose: moving it scrolls the view.
     */
    public final Pose getPose() {
        return this.pose;
    }

    /**
     * Returns the same object as getPose, so moving either one moves the camera.
     */
    public final Pose getAnchor() {
        return this.pose;
    }

    /**
     * Writes world minus the camera pose into out, rounded to pixels and moved to the view's
     * centre, then by the view's own offset.
     */
    public void transform(Pose world, Pose out) {
        // Subtract first, then round, so only the offset from the camera is snapped to whole
        // pixels.
        world.differenceInto(this.pose, out);
        out.position.x = FixedMath.roundFixed(out.position.x);
        out.position.y = FixedMath.roundFixed(out.position.y);
        // Half the view size puts the camera pose at the centre: a 240 by 320 view adds 120 and
        // 160. For an odd size the shift drops the half pixel, so 241 gives 120.
        out.position.translate(this.width >> 1, this.height >> 1, 0);
        out.position.translate(this.x, this.y, 0);
    }
}
