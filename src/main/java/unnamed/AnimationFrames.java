/*
 * Drives a frame-by-frame animation. animate divides a Group's updateCount by ticksPerFrame to get
 * an index, then holds it at the last frame or wraps it when looping. It maps that index either to
 * firstValue plus the index or to an entry of frameValues, and stores the result in displayFrame.
 * draw then renders that displayFrame from the FrameData, so animate has to run on the same Group
 * before draw for the picture to be current.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sets a Group's displayFrame (Group.frame is its lifetime count) from its elapsed ticks, either
 * counting up from firstValue or stepping through a frame table.
 */
public final class AnimationFrames implements Drawable {
    private final int[] frameValues;
    private final int firstValue;
    private final int frameCount;
    private final boolean reverse;
    private final boolean loop;
    private final FrameData images;
    private final int ticksPerFrame;
    private final int frameStep;

    public AnimationFrames(FrameData images, int firstValue, int frameCount) {
        this(images, firstValue, frameCount, false, (byte) 0);
    }

    private AnimationFrames(FrameData images, int firstValue, int frameCount,
            boolean ticks, byte frameStep) {
        this(images, firstValue, frameCount, false);
    }

    private AnimationFrames(FrameData images, int firstValue, int frameCount,
            boolean loop) {
        this(images, firstValue, frameCount, loop, false, 1, 1);
    }

    public AnimationFrames(FrameData images, int firstValue, int frameCount,
            boolean loop, boolean reverse, int ticksPerFrame, int ticksPerFrame2) {
        this.images = images;
        this.firstValue = firstValue;
        // Counts below 1 are raised to 1, so a count of 0 or less gives a still image of
        // firstValue and animate never takes a modulus by zero.
        this.frameCount = frameCount < 1? 1 : frameCount;
        this.loop = loop;
        this.reverse = reverse;
        this.frameValues = null;
        this.ticksPerFrame = ticksPerFrame;
        this.frameStep = 1;
    }

    public AnimationFrames(FrameData images, int[] frameValues,
            boolean loop, boolean reverse, int ticksPerFrame, int ticksPerFrame2) {
        this.images = images;
        this.firstValue = 0;
        this.frameCount = frameValues.length;
        this.loop = false;
        this.reverse = false;
        this.frameValues = frameValues;
        this.ticksPerFrame = ticksPerFrame;
        this.frameStep = 1;
    }

    public final Object toObject() {
        return this;
    }

    public final void animate(Group g) {
        if (this.frameCount <= 1) {
            if (this.frameValues != null) {
                g.displayFrame = this.frameValues[0];
                return;
            }

            g.displayFrame = this.firstValue;
            return;
        }

        int index;
        // ticksPerFrame must be nonzero. Example: updateCount 7 with ticksPerFrame 2 gives index
        // 3; with three frames a non-looping animation holds at index 2 and a looping one wraps to
        // 0.
        if ((index = g.updateCount * this.frameStep / this.ticksPerFrame) >= this.frameCount) {
            if (!this.loop) {
                index = this.frameCount - 1;
            } else {
                index %= this.frameCount;
            }
        }

        if (this.frameValues != null) {
            if (this.reverse) {
                // A reversed table is read from its end, so index 0 shows the last entry.
                g.displayFrame = this.frameValues[this.frameValues.length - 1 - index];
                return;
            }

            g.displayFrame = this.frameValues[index];
            return;
        }

        if (this.reverse) {
            // With firstValue 10 and four frames, index 1 shows 12 when reversed and 11 when
            // forward.
            g.displayFrame = this.firstValue + this.frameCount - 1 - index;
            return;
        }

        g.displayFrame = this.firstValue + index;
    }

    public final void draw(Graphics g, int x, int y, Group gg) {
        this.images.drawTransformed(g, gg.displayFrame, x, y, 0);
    }
}
