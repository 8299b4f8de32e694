/*
 * Describes the frames cut from one sheet image as parallel per-frame arrays: source position,
 * size and anchor offset. The load overloads fill those arrays either from a binary resource
 * (16-bit or 8-bit entries, positions and sizes in tile units) or from a short[][] table, then
 * call advance() on the given Context2 when it is not null. draw and drawTransformed subtract a
 * frame's anchor from the target point, so the frame's anchor pixel lands on that point. getWidth
 * and getHeight report the size as drawn under a transform.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class FrameData
{

  /**
   * The sheet that every frame is cut from; the 16-bit resource loader leaves it unset, so it must
   * be assigned before drawing.
   */
  public Image image;

  public String name;

  /**
   * Pixel position of each frame's top-left corner in the sheet; the resource loaders get it by
   * multiplying a stored tile index by the tile size.
   */
  public int srcX[];

  public int srcY[];

  /** the width of each frame of the animation */
  int widths[];

  /** the height of each frame of the animation */
  int heights[];
     
   /**
    * Offset from each frame's top-left corner to its anchor pixel, subtracted from the target
    * point when drawing.
    */
   short anchorX[];
   short anchorY[]; 	
   private int offset = 0;

    public int getWidth(int i)
    {
        return getWidth(i, 0);
    }

    /**
     * Sprite transforms 4 to 7 are the 90 and 270 degree turns, mirrored or not, which put the
     * frame on its side, so the stored height is returned; e.g. a 16x32 frame under transform 5
     * reports width 32. Any other value uses the stored width.
     */
    public int getWidth(int i, int transform)
    {
        int width;
        switch(transform)
        {
        default:
            width = widths[i];
            break;

        case 4:
        case 5:
        case 6:
        case 7:
            width = heights[i];
            break;
        }
        return width;
    }

    public int getHeight(int i)
    {
        return getHeight(i, 0);
    }

    /**
     * Mirrors getWidth: transforms 4 to 7 swap the axes, so a 16x32 frame under transform 5
     * reports height 16.
     */
    public int getHeight(int i, int transform)
    {
        int height;
        switch(transform)
        {
        default:
            height = heights[i];
            break;

        case 4:
        case 5:
        case 6:
        case 7:
            height = widths[i];
            break;
        }
        return height;
    }

    /**
     * All per-frame arrays get the same length in every loader, so the width array gives the frame
     * count.
     */
    public int getCount()
    {
        return widths.length;
    }
     
     public void draw(Graphics g, int frameID, int anchorX, int anchorY)
     {
 		// With anchor (8, 30) and a target of (100, 100), the frame's top-left corner lands at
 		// (92, 70).
 		int x = anchorX - this.anchorX[frameID ];
 		int y = anchorY - this.anchorY[frameID ];
 		 		
 		g.drawRegion(image, srcX[frameID], srcY[frameID], widths[frameID], heights[frameID], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
 		
    	}

     // draws frame i at (anchorX, anchorY) with the given transform, moving the anchor point along
     // with the transform
     public void drawTransformed(Graphics g, int i, int anchorX, int anchorY, int transform)
     {
         int anchorX2 = 0;
         int anchorY2 = 0;
         
       // Remaps the anchor into the transformed frame so it stays at the same pixel; e.g. case 2
       // with width 20 and a stored anchorX of 5 puts the anchor 15 from the left.
       switch(transform)
         {
         case 0:
         	anchorX2 = this.anchorX[i] ;
         	anchorY2 = this.anchorY[i];
         	break;

         case 1:
         	anchorX2 = this.anchorX[i] ;
         	anchorY2 = this.heights[i] - this.anchorY[i];
         	break;

         case 2:
         	anchorX2 = this.widths[i] - this.anchorX[i];
         	anchorY2 = this.anchorY[i];
         	break;

         case 3:
         	anchorX2 = this.widths[i] - this.anchorX[i];
         	anchorY2 = this.heights[i] - this.anchorY[i];
         	break;

         case 4:
         	anchorX2 = this.anchorY[i];
         	anchorY2 = this.anchorX[i];
         	break;

         case 7:
         	anchorX2 = this.heights[i] - this.anchorY[i];
         	anchorY2 = this.widths[i] - this.anchorX[i];
         	break;

         case 6:
         	anchorX2 = this.anchorY[i];
         	anchorY2 = this.widths[i] - this.anchorX[i] ;
         	break;

         // A 90 degree clockwise turn makes the old bottom edge the left edge, so the new x is
         // counted from the bottom: a 10x20 frame with anchor (3, 5) gets (15, 3).
         case 5:
         	anchorX2 = this.heights[i] - this.anchorY[i];
         	anchorY2 = this.anchorX[i];
         	break;

         }
         
        // Any transform not handled above leaves the anchor at 0,0.
        int x = anchorX - anchorX2;
        int y = anchorY - anchorY2;
        
 		// drawRegion applies the transform first and then places the turned region's top-left
 		// corner at (x, y), which is why the anchor was remapped first.
 		g.drawRegion(image, srcX[i], srcY[i], widths[i], heights[i], transform, x, y, Graphics.TOP | Graphics.LEFT);
 		         
     }

     // reads a frame table with 16-bit entries; the image is not loaded
     public static FrameData load(String resName,Context2 loader)
    {
        try
        {
            FrameData frameData = new FrameData();
            DataInputStream dataInputStream = ResourceLoader.openResource(resName);
            try
            {
                // The format is a 32-bit value that is read and skipped, a UTF name, tile width,
                // tile height, a tile count, a frame count, and then six values per frame.
                dataInputStream.readInt();
                frameData.name = dataInputStream.readUTF();
                int tileW = dataInputStream.readUnsignedShort();
                int tileH = dataInputStream.readUnsignedShort();
                int numTiles = dataInputStream.readUnsignedShort();
                int numFrames = dataInputStream.readUnsignedShort();
                frameData.srcX = new int[numFrames];
                frameData.srcY = new int[numFrames];
                frameData.widths = new int[numFrames];
                frameData.heights = new int[numFrames];
                
                frameData.anchorX = new short[numFrames];
                frameData.anchorY = new short[numFrames];            
                            
                for(int frame = 0; frame < numFrames; frame++)
                {
                    // Positions and sizes are stored in tile units; e.g. with a tile width of 16,
                    // a stored column of 3 gives srcX 48.
                    frameData.srcX[frame] = tileW * dataInputStream.readUnsignedShort();
                    frameData.srcY[frame] = tileH * dataInputStream.readUnsignedShort();
                    frameData.widths[frame] = tileW * dataInputStream.readUnsignedShort();
                    frameData.heights[frame] = tileH * dataInputStream.readUnsignedShort();
                    
                    // Anchors are signed, so an anchor may lie to the left of or above the frame.
                    frameData.anchorX[frame] = dataInputStream.readShort();
                    frameData.anchorY[frame] = dataInputStream.readShort();
                }

            } finally {     
                // The stream is closed even when a read fails partway through.
                dataInputStream.close();
            }
            // Progress is counted only after the whole table has been read.
            if(loader != null)
                loader.advance();
            return frameData;
        }
        catch( Throwable th) {
            // Any failure, including a checked IOException, leaves through rethrow unchanged, so
            // this overload needs no throws clause.
            throw rethrow(th);
        }
    }

    // reads a frame table with 8-bit entries, using the tile map's sheet image
    public static FrameData load(TileMap2 tileset, String resName,Context2 loader)
                throws IOException
    {

        FrameData frameData = new FrameData();
        DataInputStream dataInputStream = ResourceLoader.openResource(resName);
        // Frames share the tile map's sheet image, so no image is loaded here.
        frameData.image = tileset.sheetImage;
        try
        {
            // The header is four bytes: tile width, tile height, a byte that is skipped, and a
            // frame count of at most 255.
            int tileW = dataInputStream.readUnsignedByte();
            int tileH = dataInputStream.readUnsignedByte();
            dataInputStream.readUnsignedByte();
            int numFrames = dataInputStream.readUnsignedByte();
            frameData.srcX = new int[numFrames];
            frameData.srcY = new int[numFrames];
            frameData.widths = new int[numFrames];
            frameData.heights = new int[numFrames];
                        
            frameData.anchorX = new short[numFrames];
            frameData.anchorY = new short[numFrames];
            
            for(int frame = 0; frame < numFrames; frame++)
            {
                frameData.srcX[frame] = tileW * dataInputStream.readUnsignedByte();
                frameData.srcY[frame] = tileH * dataInputStream.readUnsignedByte();
                frameData.widths[frame] = tileW * dataInputStream.readUnsignedByte();
                frameData.heights[frame] = tileH * dataInputStream.readUnsignedByte();
                
                // readByte is signed, so each anchor lies between -128 and 127.
                frameData.anchorX[frame] = (short) dataInputStream.readByte();
                frameData.anchorY[frame] = (short) dataInputStream.readByte();
                
            }
        }
        finally {     
            dataInputStream.close();
        }
        // An IOException propagates before this point, so a failed read never advances the loader.
        if(loader != null)
            loader.advance();
        return frameData;
    }

    public static FrameData load(String resName, short frames[][],Context2 loader)
    {
    FrameData frameData = new FrameData();
    // The image is loaded from the resource name, and the frame table is then applied to it.
    frameData.image = ResourceLoader.loadImage(resName);

        return load(frameData,frames,loader);

    }
    
    // each entry: width, height, srcX, srcY and optionally anchorX, anchorY
    private static FrameData load(FrameData frameData, short frames[][],Context2 loader)
    {
            frameData.srcX = new int[frames.length];
            frameData.srcY = new int[frames.length];
            frameData.widths = new int[frames.length];
            frameData.heights = new int[frames.length];
                        
            frameData.anchorX = new short[frames.length];
            frameData.anchorY = new short[frames.length];
                            
            for (int i = 0; i < frames.length; i++) {

            	frameData.srcX[i] = frames[i][2];
                frameData.srcY[i] = frames[i][3];
            	frameData.widths[i] = frames[i][0];
            	frameData.heights[i] = frames[i][1];
            	
                // Entries shorter than six values keep the array default anchor of 0, so those
                // frames are placed by their top-left corner.
                if(frames[i].length >= 6)
                {
                	frameData.anchorX[i] = frames[i][4];
                	frameData.anchorY[i] = frames[i][5];
                }

            	}    

        if(loader != null)
                loader.advance();
        return frameData;

    }

    /**
     * Uses the caller's image without loading anything.
     */
    public static FrameData load(Image img, short frames[][],Context2 loader)
    {
    FrameData frameData = new FrameData();
    frameData.image = img;       
    	
    	return load(frameData,frames,loader);
    
    }

    /**
     * Leaves every array null; the static loaders fill them in.
     */
    protected FrameData()
    {

    }

    // a single frame covering the whole image
    public FrameData(Image image)
    {
		// srcX and srcY share one array, as do anchorX and anchorY, so writing through one name
		// changes the other.
		srcX = srcY = new int[] { 0 };

        this.image = image;
        widths = new int[] { image.getWidth() };
        heights = new int[] { image.getHeight() };

        anchorX = anchorY = new short[] { 0 };

    }

    // rethrows a checked exception without declaring it
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write "throw rethrow(th)".
        throw (T) thrown;
    }
}
