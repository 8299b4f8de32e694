package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** Named frame data set with metadata (extends FrameData with name) */
public final class FrameSet extends FrameData {

    public String name;           // Asset set name
    public FrameData delegate;    // Underlying sprite frame data

    /** Get frame X position */
    public final int frameX(int frameIndex) {
        return delegate.frameX(frameIndex);
    }

    /** Get frame X at position */
    public final int frameXAt(int frameIndex, int position) {
        return delegate.frameXAt(frameIndex, position);
    }

    /** Get frame Y position */
    public final int frameY(int frameIndex) {
        return delegate.frameY(frameIndex);
    }

    /** Get frame Y at position */
    public final int frameYAt(int frameIndex, int position) {
        return delegate.frameYAt(frameIndex, position);
    }

    /** Get total frame count */
    public final int frameCount() {
        return delegate.frameCount();
    }

    /** Draw a frame at position (adjusted for frame offsets) */
    public final void drawFrame(Graphics g, int frameIndex, int x, int y) {
        // The stored per-frame offsets are subtracted, so x and y give the anchor point rather
        // than the frame's corner.
        delegate.drawFrame(g, frameIndex, x - offsetX[frameIndex], y - super.offsetY[frameIndex]);
    }

    /**
     * Load named frame set from data stream.
     * Format: int header → name/UTF → frame count/unsignedShort → [X, Y] pairs
     */
    public static FrameSet load(String path, Context2 loadingCallback) throws IOException {
        FrameSet frameSet = new FrameSet();
        DataInputStream dis = ResourceLoader.open(path);
        try {
            // The leading int is read only so the stream moves past it.
            dis.readInt();                         // Header (ignored)
            frameSet.name = dis.readUTF();         // Asset set name
            // The count is unsigned, from 0 to 65535. A count of 0 gives empty offset arrays.
            int count = dis.readUnsignedShort();   // Number of frames

            frameSet.offsetX = new int[count];
            frameSet.offsetY = new int[count];

            for (int i = 0; i < count; i++) {
                // Offsets are signed 16-bit, from -32768 to 32767. They are stored as X then Y for
                // each frame.
                frameSet.offsetX[i] = dis.readShort();  // Frame X offset
                frameSet.offsetY[i] = dis.readShort();  // Frame Y offset
            }
        } finally {
            // The stream is closed even when a read fails.
            dis.close();
        }
        // The callback is advanced only after a successful load. A null callback is allowed.
        if (loadingCallback != null) {
            loadingCallback.advance();
        }
        return frameSet;
    }
}
