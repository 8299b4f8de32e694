package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Tile grid renderer that extends SceneNode. Draws only the tiles that fall
 * within the visible area using drawRegion calls.
 */
public final class TileMap2 extends SceneNode {
    /**
	 * Sprite sheet that holds every tile used by this map.
	 */
    Image sheetImage;

    /**
	 * Pixel offset for the left edge of each tile inside the sprite sheet.
	 */
    private int[] regionX;
    /**
	 * Pixel offset for the top edge of each tile inside the sprite sheet.
	 */
    private int[] regionY;

    /**
	 * Size of a single tile, expressed in pixels.
	 */
    private int tileWidth;
    private int tileHeight;

    /**
	 * Grid dimensions, measured in tiles.
	 */
    private int columns;
    private int rows;
    private byte[] tiles;

    /**
	 * Draws the tiles that fall inside the visible area.
	 * 
	 * @param sink graphics target
	 */
    public final void paint(Graphics sink) {
        // The start tile and the negative sub-tile offset come from the scroll offsets; for
        // example, 35 with 16-pixel tiles gives column 2 and an offset of -3.
        int startCol = this.scrollX / this.tileWidth;
        int startRow = super.scrollY / this.tileHeight;
        int originX = -(this.scrollX % this.tileWidth);
        int originY = -(super.scrollY % this.tileHeight);
        int endX = this.viewWidth;
        int endY = this.viewHeight;

        // Scrolled before the map start: the drawing origin moves right and drawing begins at tile
        // 0.
        if(startCol < 0){
            originX -= startCol * this.tileWidth;
            startCol = 0;
        }
        if(startRow < 0){
            originY -= startRow * this.tileHeight;
            startRow = 0;
        }
        // Limits drawing to the map's right edge, so the index stays within the row.
        if(endX - originX > (this.columns - startCol) * this.tileWidth){
            endX = originX + (this.columns - startCol) * this.tileWidth;
        }
        if(endY - originY > (this.rows - startRow) * this.tileHeight){
            endY = originY + (this.rows - startRow) * this.tileHeight;
        }

        int currentRow = startRow;
        for(int rowY = originY; rowY < endY; rowY += this.tileHeight){
            int tileIndex = (currentRow * this.columns) + startCol;
            for(int colX = originX; colX < endX; colX += this.tileWidth){
                int tileId = this.tiles[tileIndex] & 255;
                // Tile id 255 marks an empty cell and is skipped.
                if(tileId != 255){
                    sink.drawRegion(this.sheetImage, this.regionX[tileId],
                            this.regionY[tileId], this.tileWidth, this.tileHeight,
                            Sprite.TRANS_NONE, colX + 0, rowY + 0, Graphics.TOP | Graphics.LEFT);
                }
                tileIndex++;
            }
            currentRow++;
        }
    }

    /**
     * Loads a tile map and its tile sheet image from the named resource.
     * @param tmxPath resource name
     * @param sheetData ignored
     * @param listener notified after loading, may be null
     * @return the loaded map
     * @throws IOException if the resource cannot be read
     */
    public static TileMap2 load(String tmxPath, byte[] sheetData, Context2 listener)
            throws IOException {
        TileMap2 map;
        DataInputStream stream = ResourceLoader.openResource(tmxPath);

        try{
            map = new TileMap2();
            map.tileWidth = stream.readUnsignedByte();
            map.tileHeight = stream.readUnsignedByte();
            map.columns = stream.readUnsignedShort();
            map.rows = stream.readUnsignedShort();
            // pixelWidth is also used as the row width of the sheet layout below.
            map.pixelWidth = map.tileWidth * map.columns;
            stream.readUTF();

            // Width and height values are unsigned, so tileCount can be up to 65535 × 65535, which
            // overflows int.
            int tileCount = map.columns * map.rows;
            boolean hasData = stream.readBoolean();

            if(hasData){
                map.regionX = new int[tileCount];
                map.regionY = new int[tileCount];
                map.tiles = new byte[tileCount];

                int drawX = 0;
                int drawY = 0;

                for(int i = 0; i < tileCount; ++i){
                    // Each tile id byte is kept for paint, beside its sheet slot position.
                    map.tiles[i] = stream.readByte();
                    map.regionX[i] = drawX;
                    map.regionY[i] = drawY;

                    drawX += map.tileWidth;
                    // Sheet slots go left to right and wrap at pixelWidth. For example, with 16-pixel
                    // tiles and 10 columns, slot 10 starts at (0, 16).
                    if(drawX >= map.pixelWidth){
                        drawX = 0;
                        drawY += map.tileHeight;
                    }
                }
            }
        } finally {
            stream.close();
        }
        // The sheet image is loaded from the same resource name as the map data.
        map.sheetImage = ResourceLoader.loadImage(tmxPath);

        if(listener != null) listener.advance();
        return map;
    }
}
