/*
 * Loads one level layout from a UTF-8 text resource chosen by map id. The whole stream is read
 * into memory, then scanned character by character into header values and a grid of ints with
 * three columns. Call load() before the getters; until then the grid is null and both header
 * values are 0.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Parses a text map. Bracketed values before '{' give the level number and the gold target. Those after it fill a grid
 * with three values per row.
 */
public final class MapData
{
    private int mapId;
    private int levelNumber;
    private int targetGold;
    private int[][] grid;
    private int columns;
    private Vector cells;
    private int cursor;

    public MapData(final int mapId) {
        this.grid = null;
        this.mapId = mapId;
        this.cells = new Vector();
        this.columns = 3;
        this.cursor = 0;
    }

    /**
     * Only IOException is caught, so a bracketed value that is not a valid integer throws
     * NumberFormatException out of this method.
     */
    public final void load() {
        try {
            final InputStream inputStream = this.getClass().getResourceAsStream(ResourcePaths.basePath + "/res/mapData/mapData" + this.mapId + ".txt");
            boolean inBody = false;
            boolean inBracket = false;
            int headerIndex = 1;
            final StringBuffer sb = new StringBuffer();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int read;
            while ((read = inputStream.read()) != -1) {
                byteArrayOutputStream.write(read);
            }
            inputStream.close();
            byteArrayOutputStream.flush();
            final String s = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            // values are enclosed in [..]; the first two give the level number and the gold target, those after '{' are grid cells
            char ch;
            for (int i = 0; i < s.length(); ++i) {
                // The first '{' switches to body mode for the rest of the text. Characters outside
                // brackets are skipped.
                if ((ch = s.charAt(i)) == '{' && !inBody) {
                    inBody = true;
                }
                if (ch == '[') {
                    inBracket = true;
                }
                else if (ch == ']') {
                    if (inBody) {
                        this.cells.addElement(sb.toString());
                    }
                    else if (headerIndex == 1) {
                        this.levelNumber = Integer.parseInt(sb.toString().trim());
                        ++headerIndex;
                    }
                    else if (headerIndex == 2) {
                        this.targetGold = Integer.parseInt(sb.toString().trim());
                    }
                    sb.delete(0, sb.length());
                    inBracket = false;
                }
                else {
                    if (!inBracket) {
                        continue;
                    }
                    sb.append(ch);
                }
            }
            // Rows are cells / 3: six cells give a 2-by-3 grid, and cell 4 lands in row 1, column
            // 1. An empty cell, written [], leaves its slot at 0. Unlike header values, grid
            // values are not trimmed, so a cell must hold only the number.
            this.grid = new int[this.cells.size() / this.columns][this.columns];
            for (int i = 0; i < this.cells.size(); ++i) {
                if (!"".equals(this.cells.elementAt(i).toString())) {
                    if (i % 3 == 2) {
                        this.grid[i / 3][i % 3] = Integer.parseInt(this.cells.elementAt(i).toString());
                    }
                    else {
                        this.grid[i / 3][i % 3] = Integer.parseInt(this.cells.elementAt(i).toString());
                    }
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final int getLevelNumber() {
        return this.levelNumber;
    }

    public final int getTargetGold() {
        return this.targetGold;
    }

    public final int[][] getGrid() {
        return this.grid;
    }
}
