/*
 * Reads a sprite-sheet header from a resource stream: a name, a frame size and a columns-by-rows
 * grid. When a flag is set, it also precomputes each frame's top-left pixel in row-major order.
 * The stream is closed even on failure, and the optional context is advanced once per sheet. Any
 * error propagates unchecked through rethrow.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
	public String	name;
	private int		frameWidth;
	private int		frameHeight;
	private int		columns;
	private int		rows;
	public short[]	frameXs;
	public short[]	frameYs;
	public Image	image;

	public static SpriteSheet load(String path, Context2 context)
	{
		try
		{
			SpriteSheet sheet = new SpriteSheet();
			DataInputStream stream = ResourceLoader.openResource(path);
			try
			{
				stream.readInt();
				sheet.name = stream.readUTF();

				sheet.frameWidth = stream.readUnsignedShort();
				sheet.frameHeight = stream.readUnsignedShort();
				sheet.columns = stream.readUnsignedShort();
				sheet.rows = stream.readUnsignedShort();

				int width = sheet.frameWidth * sheet.columns;
				int frameCount = sheet.columns * sheet.rows;

				boolean hasFrames = stream.readBoolean();
				if (hasFrames)
				{
					sheet.frameXs = new short[frameCount];
					sheet.frameYs = new short[frameCount];
					int px = 0;
					int py = 0;
					for (int i = 0; i < frameCount; i++)
					{
						sheet.frameXs[i] = (short) px;
						sheet.frameYs[i] = (short) py;
						px += sheet.frameWidth;
						// For example, frameWidth 16 with 3 columns gives a width of 48, so frames
						// sit at x = 0, 16 and 32, then wrap to the next row.
						if (px >= width)
						{
							px = 0;
							py += sheet.frameHeight;
						}
					}
				}
			}
			finally
			{
				stream.close();
			}

			if (context != null)
			{
				context.advance();
			}
			return sheet;
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	// Rethrows any exception, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
