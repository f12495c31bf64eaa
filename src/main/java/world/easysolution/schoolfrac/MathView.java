/*
 * Draws fraction worked solutions on a squared-paper grid and lets the user pan it by dragging.
 * Each committed operation appends its cells to one list, while a second list holds a live preview
 * of operands being entered and is emptied when an operation is committed. Cells sharing a
 * non-empty strike tag are grouped into one diagonal stroke, and each committed equation gets a
 * separator row below it. Cell coordinates are 1-based grid units, multiplied by a cell size
 * recomputed on every draw from the view width and shifted by pixel pan offsets.
 */
package world.easysolution.schoolfrac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import world.easysolution.schoolfrac.operations.IOperation;

public class MathView extends View {
    private float oldX,oldY,curX,curY;
    /**
     * Fixes the cell size: onDraw sets it to the view width divided by this count, so a 700 px
     * wide view gives 50 px cells.
     */
    private int visibleColumnCount = 14;
    /**
     * Pan offsets in pixels, added to every drawn coordinate; they start at 0 and are only ever
     * set to zero or negative values, so content moves up or left, never past its top-left corner.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    
    private Paint paint = new Paint();   
	private Paint paintCell = new Paint();
    private List<Cell> cells = new ArrayList<Cell>();
    /**
     * Preview cells for operands being typed; replaced as a whole by addOnlyInputOperation,
     * cleared by addOperation, and drawn after the committed cells.
     */
    private List<Cell> inputOperandsCells = new ArrayList<Cell>();
    /**
     * Set when new content arrives and consumed by the next onDraw, because the scroll target
     * needs the cell size that is only computed there.
     */
    private boolean scrollDown = false;
    /**
     * Zero until the first draw, so recalcPosition called before then works with zero content
     * size.
     */
    private int cellSize = 0;
    /**
     * One strike stroke per distinct strike tag, each holding the bounding box of its cells.
     */
    private List<Line> lines = new ArrayList<Line>();
    /**
     * Grid rows (1-based) whose top edge gets a separator line and a corner triangle.
     */
    private List<Integer> splitters = new ArrayList<Integer>();
    private Path triangle = new Path();

    public MathView(Context context) {
        super(context);
        init();
    }
 
    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);

		paintCell.setColor(Color.BLUE);
		paintCell.setStrokeWidth(2);

		clearCells();
    }

	/**
	 * Returns the existing Line for a tag or creates and registers one, so all cells with the same
	 * tag, even from different operations, end up in one Line.
	 */
	private Line getLineForStrikeTag(List<Line> lines, String strikeTag){
		for(int i = 0; i < lines.size(); i++){
			if (lines.get(i).strikeTag.equals(strikeTag)){
				return lines.get(i);
			}
		}
		Line line = new Line();
		line.strikeTag = strikeTag;
		lines.add(line);
		return line;
	}

	private void addLines(List<Cell> cells){
		for(int i = 0; i < cells.size(); i++){
			Cell cell = cells.get(i);
			// Cells with an empty tag are not struck through.
			if (!cell.strikeTag.equals("")){
				Line line = getLineForStrikeTag(lines, cell.strikeTag);
				line.cells.add(cell);
			}
		}
		// The boxes of all lines are recomputed, not only new ones, because a tag seen in an
		// earlier operation may have gained cells here.
		for(int i = 0; i < lines.size(); i++){
			Line line = lines.get(i);
			int maxX = 0;
			int maxY = 0;
			int minX = Integer.MAX_VALUE;
			int minY = Integer.MAX_VALUE;
			for(int j = 0; j < line.cells.size(); j++){
				maxX = Math.max(line.cells.get(j).coordX, maxX);
				maxY = Math.max(line.cells.get(j).coordY, maxY);
				minX = Math.min(line.cells.get(j).coordX, minX);
				minY = Math.min(line.cells.get(j).coordY, minY);
			}
			line.coordXStart = minX;
			line.coordYStart = minY;
			line.coordXEnd = maxX;
			line.coordYEnd = maxY;
		}
	}

	public void addOperation(IOperation operation, FracOperand op1, FracOperand op2){
		inputOperandsCells.clear();
		// Lays out the new cells from the row where the next equation starts, so new output lands
		// below what is already shown.
		List<Cell> newCells = operation.doOperation(op1, op2, Cell.getNextEquationTopCoord(cells));
		addLines(newCells);
		cells.addAll(newCells);
		int maxY = 0;
		for(int i = 0; i < cells.size(); i++){
			maxY = Math.max(maxY, cells.get(i).coordY);
		}
		// The separator goes one blank row below the lowest cell: if the deepest cell is in row 9,
		// both the splitter and the top-bordered marker cell sit at row 11.
		splitters.add(maxY + 2);
		Cell cell = new Cell();
		cell.coordX = 1;
		cell.coordY = maxY + 2;
		cell.border[2] = true;
		cells.add(cell);
		scrollDown = true;
		invalidate();
	}

	public void doScrollDown(){
		scrollDown = true;
		invalidate();
	}

	public void addOnlyInputOperation(IOperation operation, FracOperand op1, FracOperand op2, boolean showOperation){
		inputOperandsCells.clear();
		inputOperandsCells.addAll(operation.doEnterOperands(op1, op2, showOperation, Cell.getNextEquationTopCoord(cells)));
		scrollDown = true;
		invalidate();
	}


    private void clearCells(){
		cells.clear();
	}
	
	private void drawCells(Canvas canvas, List<Cell> cells){
		for(int i = 0; i < cells.size(); i++){
			Cell cell = cells.get(i);
			int coordX = cell.coordX;
			int coordY = cell.coordY;
			String inside = cell.inside;
			String operation = cell.operation;
			paint.setTextSize(cellSize);
			paint.setColor(Color.BLACK);
			// dx and dx_op center the text horizontally; dy centers it vertically because ascent
			// is negative, e.g. cell 50, ascent -37, descent 10 gives dy = (50 - 10 + 37) / 2 =
			// 38.5.
			float dx = (cellSize - paint.measureText(inside))/2f;
			float dx_op = (cellSize - paint.measureText(operation))/2f;
			float dy = (cellSize - paint.descent() - paint.ascent())/2f;
			canvas.drawText(inside, (coordX - 1) * cellSize + dx + offsetX, (coordY - 1) * cellSize + dy + offsetY, paint);
			// The comma is drawn at the left edge of the cell, between this digit and the one to
			// its left.
			if (cell.comma)
				canvas.drawText(",", (coordX - 1) * cellSize + offsetX, (coordY - 1) * cellSize + dy + offsetY, paint);
			// A carry mark is a small gray 1 at the digit's position, at half the text size.
			if (cell.carrier) {
				paint.setTextSize(cellSize/2);
				paint.setColor(Color.GRAY);
				canvas.drawText("1", (coordX - 1) * cellSize + dx  + offsetX, (coordY - 1) * cellSize + dy + offsetY, paint);				
			}
			// Restores the text paint after the carry branch; borders use a thick stroke and are
			// indexed 0 bottom, 1 left, 2 top, 3 right.
			paint.setColor(Color.BLACK);
			paint.setTextSize(cellSize);
			paint.setStrokeWidth(6);
			if (cells.get(i).border[0])
				canvas.drawLine((coordX - 1) * cellSize + offsetX, (coordY) * cellSize + offsetY, (coordX) * cellSize + offsetX, (coordY) * cellSize + offsetY, paint);
			if (cells.get(i).border[1])
				canvas.drawLine((coordX - 1) * cellSize + offsetX, (coordY - 1) * cellSize + offsetY, (coordX - 1) * cellSize + offsetX, (coordY) * cellSize + offsetY, paint);
			if (cells.get(i).border[2])
				canvas.drawLine((coordX - 1) * cellSize + offsetX, (coordY - 1) * cellSize + offsetY, (coordX) * cellSize + offsetX, (coordY - 1) * cellSize + offsetY, paint);
			if (cells.get(i).border[3])
				canvas.drawLine((coordX) * cellSize + offsetX, (coordY - 1) * cellSize + offsetY, (coordX) * cellSize + offsetX, (coordY) * cellSize + offsetY, paint);
			// The operation sign sits half a row lower than the digits, at (2*row - 1) * size / 2,
			// i.e. between this row and the next; row 3 with 50 px cells gives 125 px. Integer
			// division truncates for odd sizes.
			if (!operation.equals(""))
				canvas.drawText(operation, (coordX - 1) * cellSize + dx_op + offsetX, (coordY - 1 + coordY) * cellSize / 2 + dy + offsetY, paint);			
		}

		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(6);
		// Each strike runs from the bottom-left corner of its box's top-left cell to the top-right
		// corner of its bottom-right cell; a box over columns 3 to 4 in row 5 goes from (2,5) to
		// (4,4) in cell units.
		for(int i = 0; i < lines.size(); i++) {
			Line line = lines.get(i);
			canvas.drawLine((line.coordXStart - 1) * cellSize + offsetX, (line.coordYStart) * cellSize + offsetY, (line.coordXEnd) * cellSize + offsetX, (line.coordYEnd - 1) * cellSize + offsetY, paint);
		}

		// Index -1 stands for an implicit separator at row 1, so the top of the content always
		// gets one, followed by every stored splitter.
		for(int i = -1; i < this.splitters.size(); i++){
			int splitter = 1;
			if (i != -1)
				splitter = this.splitters.get(i);
			float top = (splitter - 1) * cellSize + offsetY;
			canvas.drawLine(0, top, this.getWidth(), top, paint);

			float sz = cellSize * 0.3f;
			// The triangle marks the left edge of column 1, its legs 30% of a cell long.
			float left = (1 - 1) * cellSize + offsetX;
			triangle.reset();
			triangle.moveTo(left, top);
			triangle.lineTo(left + sz, top);
			triangle.lineTo(left, top + sz);
			triangle.close();
			
			canvas.drawPath(triangle, paint);
		}
	}

    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.WHITE);

		paint.setStrokeWidth(2);
		// Integer division, so leftover pixels at the right edge stay outside the grid.
		cellSize = this.getWidth() / visibleColumnCount;

		if (scrollDown) {
			// When the content plus one spare row is taller than the view, its bottom is aligned
			// with the view's bottom; otherwise offsetY keeps its value. The horizontal pan always
			// returns to the left edge.
			int contentHeight = (Cell.getNextEquationTopCoord(cells) + 1) * cellSize;
			if (contentHeight > this.getHeight())
				offsetY = -contentHeight + this.getHeight();
			offsetX = 0;
			scrollDown = false;
		}

		// Lines are shifted by the offset modulo the cell size so the grid moves with the content;
		// Java's % keeps the sign of the negative offset, and the extra line covers the partial
		// cell this exposes.
		for(int i = 0; i < visibleColumnCount + 1; i++){
			canvas.drawLine(offsetX % cellSize + cellSize * i, 0, offsetX % cellSize + cellSize * i, this.getHeight(), paintCell);
		}

		int visibleRowCount = this.getHeight() / cellSize;
		for(int i = 0; i < visibleRowCount + 1; i++){
			canvas.drawLine(0, offsetY % cellSize + cellSize * i, this.getWidth(), offsetY % cellSize + cellSize * i, paintCell);
		}

		drawCells(canvas, cells);
		drawCells(canvas, inputOperandsCells);
    }

	/**
	 * Clamps each offset to [min(0, viewSize - contentSize), 0]: content 900 px wide in a 700 px
	 * view lets offsetX run from -200 to 0, while content that fits is pinned to 0.
	 */
	public void recalcPosition(){
		int contentHeight = (Cell.getNextEquationTopCoord(cells) + 1) * cellSize;
		int contentWidth = Cell.getEquationRightCoord(cells) * cellSize;
		if (offsetX > 0) {
			offsetX = 0;
		}
		else if (offsetX < -contentWidth + this.getWidth() && this.getWidth() < contentWidth)
		{
			offsetX = -contentWidth + this.getWidth();
		}
		else if (offsetX < -contentWidth + this.getWidth() && this.getWidth() >= contentWidth){
			offsetX = 0;
		}
			
		if (offsetY > 0) {
			offsetY = 0;
		}
		else if (offsetY < -contentHeight + this.getHeight() && this.getHeight() < contentHeight)
		{
			offsetY = -contentHeight + this.getHeight();
		}
		else if (offsetY < -contentHeight + this.getHeight() && this.getHeight() >= contentHeight){
			offsetY = 0;
		}

		this.invalidate();

	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
	            // Recording the touch-down point makes the first move delta measure from where the
	            // finger landed.
	            curX = x;
	            curY = y;
				invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                curX = event.getX();
                curY = event.getY();

				// The distance moved since the previous event drags the content with the finger
				// before it is clamped.
				offsetX += (curX - oldX);
				offsetY += (curY - oldY);

				recalcPosition();

				break;
        }
		// Every event, including ones not handled above, resets the reference point for the next
		// delta.
		oldX = curX;
	    oldY = curY;
	    invalidate();
        // Returning true for ACTION_DOWN is what lets the view keep receiving the rest of the
        // gesture.
        return true;
    }
}
