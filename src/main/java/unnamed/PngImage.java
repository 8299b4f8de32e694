/*
 * Reads PNG bytes through ResourceLoader, walks the chunk list to the palette chunk, and records
 * where its bytes lie and how many entries it has. It then builds an Image from the same buffer,
 * so data and image share the source bytes. crc32 computes the checksum PNG chunks carry over any
 * byte range of such a buffer.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PngImage
{
    public Image image;

    public byte[] data;
    public int dataOffset;
    public int endOffset;
    public int paletteCount;
    public boolean transparent;

    private static int[] crcTable;

    public static PngImage load(final String filePath)
    {
        final byte[] imageByte = ResourceLoader.loadPngBytes(filePath);

        PngImage png = new PngImage();

        png.data = imageByte;

        // skip chunks until the PLTE chunk is found
        int offset = 8;
        while ((png.data[offset + 4] != 80) || (png.data[offset + 5] != 76) ||
                (png.data[offset + 6] != 84) || (png.data[offset + 7] != 69))
        {
            final int dataLength = png.readInt(offset);
            // Each chunk is 4 length bytes, 4 type bytes, the data and a 4-byte CRC, hence the
            // step of 8 + length + 4, starting just past the 8-byte signature.
            offset += 8 + dataLength + 4;
        }
        final int paletteLength = png.readInt(offset);

        // Palette entries are 3 bytes each, so a 48-byte palette gives 16 entries. dataOffset
        // skips the length and type fields, and endOffset is one past the last palette byte.
        png.paletteCount = (paletteLength / 3);
        png.dataOffset = (offset + 8);
        png.endOffset = (offset + 8 + paletteLength);

        png.image = Image.createImage(imageByte, 0, imageByte.length);
        return png;
    }

    /**
     * Standard CRC-32 (the reflected polynomial 0xEDB88320, as PNG uses) over bytes offset up
     * to offset+length. The table is built lazily on the first call.
     */
    public static int crc32(final byte[] bytes, final int offset, final int length)
    {
        if (PngImage.crcTable == null)
        {
            PngImage.crcTable = new int[256];
            for (int i = 0; i < 256; ++i) {
                int entry = i;
                for (int bit = 0; bit < 8; ++bit) {
                    if ((entry & 1) == 1) {
                        entry = 0xEDB88320 ^ entry >>> 1;
                    } else {
                        entry >>>= 1;
                    }
                }
                PngImage.crcTable[i] = entry;
            }
        }
        // The register starts at all ones and is inverted at the end, so an empty range returns 0.
        int crc = -1;
        for (int i = offset; i < length + offset; i++) {
            crc = PngImage.crcTable[((crc ^ bytes[i]) & 0xFF)] ^ crc >>> 8;
        }
        return (crc ^ 0xFFFFFFFF);
    }

    private int readInt(final int offset)
    {
        // A big-endian 32-bit read, with each byte masked to undo Java's sign extension.
        return ((this.data[offset] & 0xFF) << 24 | (this.data[(offset + 1)] & 0xFF) << 16 | (this.data[(offset + 2)] & 0xFF) << 8 | this.data[(offset + 3)] & 0xFF);
    }

    private PngImage() {}
}
