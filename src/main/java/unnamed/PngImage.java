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

    /**
     * This assumes the file has a PLTE chunk. Without one, the scan runs past the end of the
     * array.
     */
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
            offset += 8 + dataLength + 4;
        }
        final int paletteLength = png.readInt(offset);

        // Palette entries are RGB triples, so a 48-byte PLTE gives 16 colours. dataOffset and
        // endOffset bound the palette bytes.
        png.paletteCount = (paletteLength / 3);
        png.dataOffset = (offset + 8);
        png.endOffset = (offset + 8 + paletteLength);

        png.image = Image.createImage(imageByte, 0, imageByte.length);
        return png;
    }

    /**
     * Standard CRC-32 (the reflected polynomial 0xEDB88320, as PNG uses) over bytes paramInt1 up
     * to paramInt1+paramInt2. The table is built lazily on the first call.
     */
    public static int crc32(final byte[] paramArrayOfByte, final int paramInt1, final int paramInt2)
    {
        if (PngImage.crcTable == null)
        {
            PngImage.crcTable = new int[256];
            for (int i = 0; i < 256; ++i) {
                int en_code = i;
                int code = 8;
                int withXor = en_code;
                for (int zero = 0; zero < code; ++zero) {
                    if ((withXor & 1) == 1) {
                        withXor = 0xEDB88320 ^ withXor >>> 1;
                    } else {
                        withXor >>>= 1;
                    }
                }
                PngImage.crcTable[i] = withXor;
            }
        }
        int j = -1;
        for (int k = paramInt1; k < paramInt2 + paramInt1; k++) {
            // The & 0xFF strips the sign extension of Java's signed bytes before indexing.
            j = PngImage.crcTable[((j ^ paramArrayOfByte[k]) & 0xFF)] ^ j >>> 8;
        }
        return (j ^ 0xFFFFFFFF);
    }

    private int readInt(final int offset)
    {
        // Chunk lengths are big-endian; each byte is masked so a negative byte does not smear its
        // sign into the higher bits.
        return ((this.data[offset] & 0xFF) << 24 | (this.data[(offset + 1)] & 0xFF) << 16 | (this.data[(offset + 2)] & 0xFF) << 8 | this.data[(offset + 3)] & 0xFF);
    }

    private PngImage() {}
}
