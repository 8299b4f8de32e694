package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** Named frame data set with metadata (extends FrameData with name) */
public final class FrameSet extends FrameData {

    public String name;           // Asset set name
    public FrameData delegate;    // Underlying sprite frame data

    /** Frame width, from the delegate */
    public final int getWidth(int frameIndex) {
        return delegate.getWidth(frameIndex);
    }

    /** Frame width under a transform, from the delegate */
    public final int getWidth(int frameIndex, int transform) {
        return delegate.getWidth(frameIndex, transform);
    }

    /** Frame height, from the delegate */
    public final int getHeight(int frameIndex) {
        return delegate.getHeight(frameIndex);
    }

    /** Frame height under a transform, from the delegate */
    public final int getHeight(int frameIndex, int transform) {
        return delegate.getHeight(frameIndex, transform);
    }

    /** Get total frame count */
    public final int getCount() {
        return delegate.getCount();
    }

    /** Draw a frame at position (adjusted for frame offsets) */
    public final void draw(Graphics g, int frameIndex, int x, int y) {
        // The stored per-frame offsets are subtracted, so x and y give the anchor point rather
        // than the frame's corner.
        delegate.draw(g, frameIndex, x - anchorX[frameIndex], y - super.anchorY[frameIndex]);
    }

    /**
     * Load named frame set from data stream.
     * Format: int header → name/UTF → frame count/unsignedShort → [X, Y] pairs
     */
    public static FrameSet load(String path, Context2 loadingCallback) {
        FrameSet frameSet = new FrameSet();
        try {
        DataInputStream dis = ResourceLoader.openResource(path);
        try {
            // The leading int is read only so the stream moves past it.
            dis.readInt();                         // Header (ignored)
            frameSet.name = dis.readUTF();         // Asset set name
            // The count is unsigned, from 0 to 65535. A count of 0 gives empty offset arrays.
            int count = dis.readUnsignedShort();   // Number of frames

            frameSet.anchorX = new short[count];
            frameSet.anchorY = new short[count];

            for (int i = 0; i < count; i++) {
                // Offsets are signed 16-bit, from -32768 to 32767. They are stored as X then Y for
                // each frame.
                frameSet.anchorX[i] = dis.readShort();  // Frame X offset
                frameSet.anchorY[i] = dis.readShort();  // Frame Y offset
            }
        } finally {
            // The stream is closed even when a read fails.
            dis.close();
        }
        } catch (IOException e) {
            // Unchecked like FrameData.load, so callers need no try.
            throw rethrow(e);
        }
        // The callback is advanced only after a successful load. A null callback is allowed.
        if (loadingCallback != null) {
            loadingCallback.advance();
        }
        return frameSet;
    }
}
