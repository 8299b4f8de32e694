/*
 * Reads a composite sprite layout from a binary resource and draws its frames by stacking layers,
 * each naming a part sprite and a sub-frame. load reads part names and per-layer records, resolves
 * layer positions against the screen size and reference layers, then reads each frame's layer list
 * and its size and anchor. Both draw methods subtract the frame anchor and draw every usable layer
 * at its offset. load does not fill parts, so parts must hold an entry for each partIndex a frame
 * uses before drawing.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class SpriteLayout extends FrameData {

    // --- Composite part data ---
    public String[] names;             // Part name strings
    public FrameData[] parts;   // Sprite sheets referenced by the layers
    /**
     * frames[f] lists the layer indices drawn in order, later ones over earlier; a -1 entry is
     * skipped.
     */
    public short[][] frames;    // Frame definitions: array of compositing layer indices
    /**
     * Each entry holds seven shorts as read from the stream; only indices 0 to 3 are read by the
     * methods here.
     */
    private short[][] frameInfo;  // Per-frame data: [0..1] size, [2..3] anchor subtracted when drawing

    /**
     * Per-layer arrays of length layerCount, indexed by layer number; partIndex -1 marks a layer
     * that draws nothing, and the widths and heights serve only to resolve positions during load.
     */
    private byte[] partIndex;
    private short[] partFrame;
    private byte[] partFlags;
    private short[] partX;
    private short[] partY;
    private short[] partWidth;
    private short[] partHeight;

    /**
     * Returns the width (frameInfo[0]) of a given frame.
     */
    public final int getWidth(int frameIndex) {
        return frameInfo[frameIndex][0];
    }

    /**
     * Returns the height (frameInfo[1]) of a given frame.
     */
    public final int getHeight(int frameIndex) {
        return frameInfo[frameIndex][1];
    }

    /**
     * Returns the total number of compositing frames.
     */
    public final int getCount() {
        return frames.length;
    }

    /**
     * Composites and draws the specified frame. Each compositing layer's source
     * sprite and sub-frame are looked up, and the layer is drawn at its
     * configured sub-position.
     */
    public final void draw(Graphics g, int frameIndex, int x, int y) {
        // Example: x 100 with anchor frameInfo[f][2] 20 gives cornerX 80, and a layer with partX 5
        // is drawn at 85.
        int cornerX = x - frameInfo[frameIndex][2];
        int cornerY = y - frameInfo[frameIndex][3];

        short[] layers = frames[frameIndex];
        for (int i = 0; i < layers.length; i++) {
            short layer;
            if ((layer = layers[i]) == -1 || partIndex[layer] == -1) {
                continue;
            }
            int layerX = cornerX + partX[layer];
            int layerY = cornerY + partY[layer];
            this.parts[partIndex[layer]].draw(g, partFrame[layer], layerX, layerY);
        }
    }

    /**
     * Composites and draws the specified frame with a flip/rotation transform.
     * Each compositing layer's configured position is mirrored or rotated to
     * match the transform, and the sub-frame is drawn with the same transform.
     */
    public final void drawTransformed(Graphics g, int frameIndex, int x, int y, int transform) {
        int cornerX;
        int cornerY;
        // Transform 1 negates the anchor and layer y offsets, 2 the x ones, 3 both; other values
        // match draw. Example: x 100, anchor 20, partX 5 under transform 2 gives cornerX 120 and
        // layerX 115, the mirror of 85 about 100.
        switch (transform) {
            case 1:
                cornerX = x - frameInfo[frameIndex][2];
                cornerY = y + frameInfo[frameIndex][3];
                break;
            case 2:
                cornerX = x + frameInfo[frameIndex][2];
                cornerY = y - frameInfo[frameIndex][3];
                break;
            case 3:
                cornerX = x + frameInfo[frameIndex][2];
                cornerY = y + frameInfo[frameIndex][3];
                break;
            default:
                cornerX = x - frameInfo[frameIndex][2];
                cornerY = y - frameInfo[frameIndex][3];
                break;
        }
        short[] layers = frames[frameIndex];
        for (int i = 0; i < layers.length; i++) {
            short layer;
            if ((layer = layers[i]) == -1 || partIndex[layer] == -1) {
                continue;
            }
            int layerX;
            int layerY;
            switch (transform) {
                case 1:
                    layerX = cornerX + partX[layer];
                    layerY = cornerY - partY[layer];
                    break;
                case 2:
                    layerX = cornerX - partX[layer];
                    layerY = cornerY + partY[layer];
                    break;
                case 3:
                    layerX = cornerX - partX[layer];
                    layerY = cornerY - partY[layer];
                    break;
                default:
                    layerX = cornerX + partX[layer];
                    layerY = cornerY + partY[layer];
                    break;
            }
            this.parts[partIndex[layer]].drawTransformed(g, partFrame[layer], layerX, layerY, transform);
        }
    }

    /**
     * Resolves positions[i] in place from its raw value: bits 0-1 of the flags scale it (1 times
     * sizes[2], 2 sixteenths of sizes[2], 3 percent of the reference size), bits 2-3 add the
     * reference's start, centre or end (3 adds none), and bits 4-5 subtract half or all of the
     * layer's own size. Example: flags 23, raw 20, reference at 10 sized 100, own size 30 gives 20
     * + 60 - 15 = 65.
     */
    private static void computePosition(short[] positions, short[] sizes, short[] anchorFlags, short[] refIndex,
            int i) {
        short refPos = positions[refIndex[i]];
        short refSize = sizes[refIndex[i]];
        int computed = positions[i];
        switch (anchorFlags[i] & 3) {
            case 1:
                computed *= sizes[2];
                break;
            case 2:
                computed = computed * sizes[2] >> 4;
                break;
            case 3:
                computed = computed * sizes[refIndex[i]] / 100;
                break;
        }
        switch (anchorFlags[i] >> 2 & 3) {
            case 0:
                computed += refPos;
                break;
            case 1:
                computed += refPos + refSize / 2;
                break;
            case 2:
                computed += refPos + refSize;
                break;
        }
        switch (anchorFlags[i] >> 4 & 3) {
            case 1:
                computed -= sizes[i] / 2;
                break;
            case 2:
                computed -= sizes[i];
                break;
        }
        positions[i] = (short) computed;
    }

    /**
     * Loads a composite layout from resource data. Reads the part name list,
     * compositing-layer placement parameters, frame layer mappings, and per-frame
     * data.
     */
    public static SpriteLayout load(String path) {
        // Any failure, including an IOException or a short or malformed file, leaves load through
        // sneakyThrow unchanged, so load declares no checked exception.
        try {
            SpriteLayout layout = new SpriteLayout();

            DataInputStream in = ResourceLoader.openResource(path);
            try {
                // This int and the other values read without being stored only advance the stream
                // past fields this loader ignores.
                in.readInt();

                layout.names = new String[in.readUnsignedShort()];
                for (int i = 0; i < layout.names.length; i++) {
                    layout.names[i] = in.readUTF();
                }
                in.readUTF();
                in.readInt();
                // Each layer record is eleven shorts; partIndex and partFlags keep only the low
                // byte.
                int layerCount = in.readUnsignedShort();
                layout.partIndex = new byte[layerCount];
                layout.partFrame = new short[layerCount];
                layout.partFlags = new byte[layerCount];
                layout.partX = new short[layerCount];
                layout.partY = new short[layerCount];
                layout.partWidth = new short[layerCount];
                layout.partHeight = new short[layerCount];
                short[] anchorXRef = new short[layerCount];
                short[] anchorYRef = new short[layerCount];
                short[] anchorXFlags = new short[layerCount];
                short[] anchorYFlags = new short[layerCount];
                for (int i = 0; i < layerCount; i++) {
                    layout.partIndex[i] = (byte) in.readShort();
                    layout.partFrame[i] = in.readShort();
                    layout.partFlags[i] = (byte) in.readShort();
                    layout.partX[i] = in.readShort();
                    layout.partY[i] = in.readShort();
                    layout.partWidth[i] = in.readShort();
                    layout.partHeight[i] = in.readShort();
                    anchorXRef[i] = in.readShort();
                    anchorYRef[i] = in.readShort();
                    anchorXFlags[i] = in.readShort();
                    anchorYFlags[i] = in.readShort();
                }
                // Layer 0 takes the screen size and layer 1 is centred on screen from its stored
                // size, e.g. screen width 240 and width 200 give partX 20.
                layout.partWidth[0] = (short) GameEngine.getScreenWidth();
                layout.partHeight[0] = (short) GameEngine.getScreenHeight();
                layout.partX[1] = (short) ((GameEngine.getScreenWidth() - layout.partWidth[1]) / 2);
                layout.partY[1] = (short) ((GameEngine.getScreenHeight() - layout.partHeight[1]) / 2);
                {
                    // Layers 0 to 2 keep these values, layer 2's size being the unit for flag
                    // scales 1 and 2; the ascending order means a reference to a lower layer sees
                    // its resolved position.
                    for (int i = 3; i < layerCount; i++) {
                        SpriteLayout.computePosition(layout.partX, layout.partWidth, anchorXFlags, anchorXRef, i);
                        SpriteLayout.computePosition(layout.partY, layout.partHeight, anchorYFlags, anchorYRef, i);
                    }
                }
                in.readInt();
                // The count is a signed short; each frame then gives its length followed by its
                // layer indices.
                short frameCount = in.readShort();
                layout.frames = new short[frameCount][];
                for (int i = 0; i < layout.frames.length; i++) {
                    layout.frames[i] = new short[in.readShort()];
                    for (int j = 0; j < layout.frames[i].length; j++) {
                        layout.frames[i][j] = in.readShort();
                    }
                }
                in.readInt();
                // frameInfo is sized by the same count, so every frame index valid for frames is
                // valid here.
                layout.frameInfo = new short[frameCount][];
                for (int i = 0; i < layout.frameInfo.length; i++) {
                    layout.frameInfo[i] = new short[7];
                    for (int j = 0; j < 7; j++) {
                        layout.frameInfo[i][j] = in.readShort();
                    }
                }
            } finally {
                in.close();
            }
            return layout;
        } catch (Throwable th) {
            // sneakyThrow always throws, so its return value is never used; the throw keyword only
            // satisfies the compiler.
            throw SpriteLayout.<RuntimeException>sneakyThrow(th);
        }
    }

    // Rethrows any exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable propagates with its own
        // type.
        throw (T) thrown;
    }
}
