/*
 * Holds a grid of tile numbers read from a resource and paints only the cells inside the parent's
 * visible window. load reads the header and the row-major cell array, where -1 marks an empty
 * cell. paint turns the parent's scroll position and view size, widened by the margins, into a
 * clamped column and row range. It then draws each cell as a region cut from image at
 * regionX/regionY or as a frame of drawer, depending on renderMode. load sets none of image, the
 * region tables or drawer, so the owner must assign the ones its render mode uses before painting.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import lombok.SneakyThrows;

public final class TileMap extends SceneNode {
    /**
     * 1 draws regions of image, 2 draws frames of drawer, and any other value draws nothing.
     */
    public short renderMode;
    /**
     * 1 walks each row right to left, any other value left to right; this decides which tile ends
     * up on top where render mode 1 regions overhang.
     */
    private int drawOrder;
    private int tileWidth;
    private int tileHeight;
    private int columns;
    private int rows;
    /**
     * Extra pixels each source region in render mode 1 extends beyond its tile, to the left and
     * upward.
     */
    private int offsetX;
    private int offsetY;
    public String name;
    private short[] tiles;
    public Image image;
    public FrameSet drawer;
    /**
     * Widen the painted window beyond the parent's view on each side, so tiles just outside it are
     * drawn too.
     */
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public short[] regionX;
    public short[] regionY;

    public final void paint(final Graphics graphics) {
        // The window's left edge comes from getScrollX and the top from getScrollY, as the parent
        // supplies them.
        int left = this.parent.getScrollX() - this.marginLeft;
        int top = this.parent.getScrollY() - this.marginTop;
        int right = left + this.parent.getViewWidth() + this.marginLeft + this.marginRight;
        int bottom = top + this.parent.getViewHeight() + this.marginTop + this.marginBottom;
        if (left < 0) {
            left = 0;
        }
        int shiftX = 0;
        if (top < 0) {
            top = 0;
        }
        int shiftY = 0;
        // The window is clamped to the map's pixel size, tileWidth*columns by tileHeight*rows.
        if (right > this.tileWidth * this.columns) {
            right = this.tileWidth * this.columns;
        }
        if (bottom > this.tileHeight * this.rows) {
            bottom = this.tileHeight * this.rows;
        }
        // The first index rounds down and the last rounds up and is exclusive: scroll x 50, view
        // width 100 and 16-pixel tiles give left 50 and right 150, so columns 3 up to (150+15)/16
        // = 10.
        int firstColumn = left / this.tileWidth;
        int firstRow = top / this.tileHeight;
        int lastColumn = (right + this.tileWidth - 1) / this.tileWidth;
        int lastRow = (bottom + this.tileHeight - 1) / this.tileHeight;
        // Nothing is drawn when the window lies wholly outside the map.
        if (this.columns <= firstColumn) {
            return;
        }
        if (this.rows <= firstRow) {
            return;
        }
        if (lastColumn < 0) {
            return;
        }
        if (lastRow < 0) {
            return;
        }
        if (firstColumn < 0) {
            shiftX = 0 - firstColumn * this.tileWidth;
            firstColumn = 0;
        }
        if (firstRow < 0) {
            shiftY = 0 - firstRow * this.tileHeight;
            firstRow = 0;
        }
        if (this.columns < lastColumn) {
            lastColumn = this.columns;
        }
        if (this.rows < lastRow) {
            lastRow = this.rows;
        }
        if (lastColumn < firstColumn) {
            return;
        }
        if (lastRow < firstRow) {
            return;
        }
        switch (this.renderMode) {
            case 1: {
                // tiles cut directly out of the tile image
                for (int row = firstRow; row < lastRow; row++) {
                    if (this.drawOrder == 1) {
                        // index tracks row*columns+column, the same row-major order load fills
                        // tiles in, and moves in step with the column loop.
                        int index = this.columns * row + lastColumn - 1;
                        // Right to left, so each tile is drawn after its right neighbour and
                        // covers the part of that neighbour that overhangs to the left.
                        for (int column = lastColumn - 1; column >= firstColumn; column--) {
                            short tile = this.tiles[index];
                            // Other values index regionX and regionY, which must hold an entry for
                            // every tile number used.
                            if (tile != -1) {
                                // The source region is enlarged by offsetX/offsetY and drawn that
                                // much up and left, so tiles can overhang their neighbours.
                                graphics.drawRegion(this.image, this.regionX[tile], this.regionY[tile], this.tileWidth + this.offsetX, this.tileHeight + this.offsetY, Sprite.TRANS_NONE, column * this.tileWidth - this.offsetX, row * this.tileHeight - this.offsetY, Graphics.TOP | Graphics.LEFT);
                            }
                            index--;
                        }
                    }
                    else {
                        int index = this.columns * row + firstColumn;
                        for (int column = firstColumn; column < lastColumn; column++) {
                            short tile = this.tiles[index];
                            if (tile != -1) {
                                graphics.drawRegion(this.image, this.regionX[tile], this.regionY[tile], this.tileWidth + this.offsetX, this.tileHeight + this.offsetY, Sprite.TRANS_NONE, column * this.tileWidth - this.offsetX, row * this.tileHeight - this.offsetY, Graphics.TOP | Graphics.LEFT);
                            }
                            index++;
                        }
                    }
                }
                break;
            }
            case 2: {
                // tiles drawn as frames of the frame set
                for (int row = firstRow; row < lastRow; row++) {
                    if (this.drawOrder == 1) {
                        int index = this.columns * row + lastColumn - 1;
                        for (int column = lastColumn - 1; column >= firstColumn; column--) {
                            short tile = this.tiles[index];
                            if (-1 != tile) {
                                // The tile value is used directly as the frame number, placed at
                                // the cell's pixel position plus shiftX/shiftY.
                                this.drawer.draw(graphics, tile, shiftX + column * this.tileWidth, shiftY + row * this.tileHeight);
                            }
                            index--;
                        }
                    }
                    else {
                        int index = this.columns * row + firstColumn;
                        for (int column = firstColumn; column < lastColumn; column++) {
                            short tile = this.tiles[index];
                            if (-1 != tile) {
                                this.drawer.draw(graphics, tile, shiftX + column * this.tileWidth, shiftY + row * this.tileHeight);
                            }
                            index++;
                        }
                    }
                }
                return;
            }
            default:
                break;
        }
    }
    
    /**
     * SneakyThrows lets the stream's IOException escape without a throws clause; the finally
     * closes the stream either way, and the listener advances only after a complete read.
     */
    @SneakyThrows
    public static TileMap load(final String path, final Context2 listener) {
        final TileMap tileMap = new TileMap();
        final DataInputStream stream = ResourceLoader.openResource(path);
        try {
            // The leading int is read and discarded.
            stream.readInt();
            tileMap.name = stream.readUTF();
            tileMap.renderMode = stream.readShort();
            // Sizes and options are unsigned 16-bit values from 0 to 65535, so offsetX and offsetY
            // are never negative.
            tileMap.tileWidth = stream.readUnsignedShort();
            tileMap.tileHeight = stream.readUnsignedShort();
            tileMap.columns = stream.readUnsignedShort();
            tileMap.rows = stream.readUnsignedShort();
            tileMap.drawOrder = stream.readUnsignedShort();
            tileMap.offsetX = stream.readUnsignedShort();
            tileMap.offsetY = stream.readUnsignedShort();
            // pixelWidth, inherited from SceneNode, records the map width in pixels.
            tileMap.pixelWidth = tileMap.tileWidth * tileMap.columns;
            // Cells are signed shorts so that -1 can mark an empty cell; a 20 by 15 map reads 300
            // of them in row-major order.
            int count = tileMap.columns * tileMap.rows;
            tileMap.tiles = new short[count];
            for (int i = 0; i < count; ++i) {
                tileMap.tiles[i] = stream.readShort();
            }
        }
        finally {
            stream.close();
        }
        if (listener != null) {
            listener.advance();
        }
        return tileMap;
    }
}
