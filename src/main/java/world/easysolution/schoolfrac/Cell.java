package world.easysolution.schoolfrac;

import java.util.List;

/**
 * One square of the grid. coordX and coordY are 1-based column and row. inside is the character
 * drawn in the cell, operation the sign drawn on its bottom edge. border: 0 bottom, 1 left, 2 top,
 * 3 right.
 */
public class Cell {
	public int coordX = 0;
	public int coordY = 0;
	public String inside = "";
	public String operation = "";
	public String strikeTag = "";
	public boolean comma = false;
	public boolean carrier = false;
	public boolean[] border = new boolean[4];

	/**
	 * Row where the next equation starts: row 1 on an empty grid, else the lowest row in use, which
	 * after MathView.addOperation is the row of its splitter and marker cell.
	 */
	public static int getNextEquationTopCoord(List<Cell> cells) {
		int maxY = 1;
		for (Cell cell : cells) {
			maxY = Math.max(maxY, cell.coordY);
		}
		return maxY;
	}

	/**
	 * Rightmost column in use, 0 on an empty grid.
	 */
	public static int getEquationRightCoord(List<Cell> cells) {
		int maxX = 0;
		for (Cell cell : cells) {
			maxX = Math.max(maxX, cell.coordX);
		}
		return maxX;
	}
}
