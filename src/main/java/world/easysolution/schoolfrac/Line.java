/*
 * Plain mutable holder of start and end coordinates, a list of Cell objects and a strike tag.
 */
package world.easysolution.schoolfrac;

import java.util.ArrayList;
import java.util.List;

public class Line {
	
	public Line() {
		cells = new ArrayList<Cell>();
	}
	
	public int coordXStart = 0;
	public int coordYStart = 0;
	
	public int coordXEnd = 0;
	public int coordYEnd = 0;
	
	public List<Cell> cells;
	
	public String strikeTag = "";
	
}
