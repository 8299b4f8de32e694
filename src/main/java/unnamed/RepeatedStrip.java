/*
 * Draws a vertical scroll bar: a track built by stacking frame 0 tiles over length pixels, plus a
 * frame 1 marker at the current segment. The tile map and frames load once into statics shared by
 * every instance. If loading fails the exception is dropped, frames stays null and paint draws
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RepeatedStrip {
    private static FrameData frames;
    private static TileMap2 tileMap;
    private int tileCount;
    private int length;
    private int segments;
    private int segmentLength;

    public RepeatedStrip(int length, int segments) {
        try {
            if (tileMap == null) {
                tileMap = TileMap2.load("gtui2", null, null);
            }

            if (frames == null) {
                frames = FrameData.load(tileMap, "gaui2", null);
            }
        } catch (Exception e) {
        }
        this.segments = segments;
        // Integer division, e.g. length 156 with 4 segments gives 39.
        this.segmentLength = length / segments;
        this.length = length;
        if (frames == null) {
            return;
        }
        // Rounds up so the tiles cover the whole length, e.g. 156 with tile height 20 needs 8
        // tiles.
        if (length % frames.getHeight(0) != 0) {
            this.tileCount = length / frames.getHeight(0) + 1;
        } else {
            this.tileCount = length / frames.getHeight(0);
        }

    }

    public final void paint(Graphics graphics, int index, int x, int y) {
        if (frames != null) {
            for (int i = 0; i < this.tileCount; ++i) {
                // The final partial tile is drawn flush with the end, overlapping the previous one
                // instead of running past length.
                if ((i + 1) * frames.getHeight(0) > this.length) {
                    frames.draw(graphics, 0, x, y + this.length - frames.getHeight(0));
                } else {
                    frames.draw(graphics, 0, x, y + i * frames.getHeight(0));
                }
            }

            // the last segment's marker is aligned to the strip's end
            if (index == this.segments - 1) {
                frames.draw(graphics, 1, x, y + this.length - frames.getHeight(1));
            } else {
                // Example: index 2 of 4 with segmentLength 39 puts the marker at y + 78.
                frames.draw(graphics, 1, x, y + index * this.segmentLength);
            }

        }
    }
}
