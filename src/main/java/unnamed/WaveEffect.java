/*
 * Drawable wrapper that draws its inner drawable as several copies spread along precomputed
 * falling paths. Offsets for each copy and frame are computed once at construction; draw picks the
 * row for the group's frame, and animate forwards to the inner drawable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WaveEffect implements Drawable {
    private final Drawable inner;
    private final int[][] offsets;

    public WaveEffect(Drawable inner, int count) {
        // The count argument is ignored; every instance has 3 copies over 30 frames.
        this(inner, 3, 30);
    }

    private WaveEffect(Drawable inner, int count, int length) {
        this.inner = inner;
        int[][] velocities = new int[count][2];

        for (int i = 0; i < count; ++i) {
            velocities[i][0] = GameEngine.randomRange(0, 10) - 5;
            // Each copy gets a sideways speed of randomRange(0, 10) - 5 and an upward speed of up
            // to 20.
            velocities[i][1] = -GameEngine.randomRange(0, 20);
        }

        // per-frame offsets of each copy along a falling arc
        this.offsets = new int[30][count << 1];

        for (int frame = 0; frame < 30; ++frame) {
            for (int j = 0; j < count << 1; j += 2) {
                this.offsets[frame][j] = velocities[j / 2][0] * frame;
                // The y offset is (v * t + t * t) / 2, e.g. v = -10 at frame 4 gives (-40 + 16) /
                // 2 = -12.
                this.offsets[frame][j + 1] = (velocities[j / 2][1] * frame + frame * 1 * frame) / 2;
            }
        }

    }

    public final Object toObject() {
        return this;
    }

    public final void draw(Graphics graphics, int x, int y, Group group) {
        // Frames past the last row clamp to it, so the copies stay at their final positions.
        int index = group.frame >= this.offsets.length ? this.offsets.length - 1 : group.frame;

        for (int i = 0; i < this.offsets[0].length; i += 2) {
            this.inner.draw(graphics, x + this.offsets[index][i], y + this.offsets[index][i + 1], group);
        }

    }

    public final void animate(Group group) {
        this.inner.animate(group);
    }
}
