/*
 * Builds the on-screen working for comparing two numbers, each a FracOperand with whole-part,
 * numerator and denominator strings, as Cell objects placed on a grid by coordX and coordY.
 * doEnterOperands draws only the heading row with the label, both operands and separators.
 * doOperation draws the same row, then rows three apart where simplifyFrac turns decimals into
 * fractions and reduces them through reduceFrac. It then decides the relation from signs and whole
 * parts, or brings both fractions to a common denominator and compares numerators. The separator
 * cell between the operands is kept and later overwritten with <, > or =, and every placement
 * appends right of what a row pair already holds, so call order sets the layout.
 */
package world.easysolution.schoolfrac.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import world.easysolution.schoolfrac.Cell;
import world.easysolution.schoolfrac.Frac;
import world.easysolution.schoolfrac.FracOperand;

/**
 * Each drawn number spans two rows: the whole part and numerator on the given row and the
 * denominator on the row below, so each sub-step row is placed three rows further down.
 */
public class CompareOperation implements IOperation {

	private String resultOperation = "";

	/**
	 * Pads s with zeros up to maxSize characters, at the end when after is true and at the front
	 * otherwise; e.g. ("5", 3, false) gives "005" and ("5", 3, true) gives "500". A string at or
	 * over maxSize comes back unchanged.
	 */
	public String addZeros(int maxSize, String s, boolean after) {
		String res = s;
		int l = s.length();
		if (s.length() < maxSize) {
			for (int i = 0; i < maxSize-l; ++i) {
				if (after) res += "0"; else res = "0" + res;
			}
		}
		return res;
	}

	/**
	 * Counts leading zeros of the part before the first comma, but never all of its digits, so one
	 * digit is left to write: "007,5" gives 2 and "000" also gives 2.
	 */
	public int getLidZeroCount(String number) {
		int res = 0;
		String[] parts = number.split(",");
		for (int i = 0; i < parts[0].length(); ++i) {
			if (number.charAt(i) != '0') break;
			res++;
		}
		// An empty whole part, as in ",5", hits this with 0, drops to -1 and is clamped back to 0
		// below.
		if (res == parts[0].length()) res--;
		if (res < 0) res = 0;
		return res;
	}

	/**
	 * One cell per character on row offsetY, with cells for '1' marked as carriers. A comma gets a
	 * cell but does not advance the column, so it shares x with the next digit; e.g. "1,1" at
	 * offset 0 gives cells at x 0, 1, 1 with the first and last marked.
	 */
	public List<Cell> carriersToCells(int offsetX, int offsetY, String number) {
		List<Cell> cells = new ArrayList<Cell>();
		int r = 0;
		for (int i = 0; i < number.length(); ++i) {
			Cell cell = new Cell();
			cell.coordX = offsetX + r;
			cell.coordY = offsetY;
			char ch = number.charAt(i);
			if (ch == ',') {
			} else {
				if (ch == '1') 
				     cell.carrier = true;
				r++;
			}
			cells.add(cell);
		}
		return cells;
	}
	
	/**
	 * Each call yields a new random UUID string, so each apostrophe-quoted run drawn by
	 * numberToCells gets its own tag.
	 */
	public String getNextStrikeTag() {
		return "" + UUID.randomUUID();
	}	

	/**
	 * Places whole-part characters on row offsetY from offsetX, then numerator characters on the
	 * same row and denominator characters on the row below, both starting just right of the whole
	 * part. Apostrophes are not drawn; they open and close runs whose cells share one strike tag,
	 * e.g. numerator "3*'2'" gives cells 3, *, 2 with only the 2 tagged.
	 */
	public List<Cell> numberToCells(int offsetX, int offsetY, FracOperand number) {
		List<Cell> cells = new ArrayList<Cell>();

		for (int i = 0; i < number.cel.length(); ++i) {
			Cell cell = new Cell();
			cell.coordX = offsetX + i;
			cell.coordY = offsetY;
			char ch = number.cel.charAt(i);
			cell.operation = "" + ch;
			cells.add(cell);
		}
		int j = 0;
		String strikeTag = "";
		boolean needStrike = false;

		for (int i = 0; i < number.nom.length(); ++i) {
			char ch = number.nom.charAt(i);
			// An apostrophe while no run is open starts one with a fresh tag; the next apostrophe
			// ends it.
			if (ch == '\'') {
				if (strikeTag.equals("")) {
					strikeTag = getNextStrikeTag();
					needStrike = true;
				} else {
					strikeTag = "";
					needStrike = false;
				}
			}
			if (ch != '\'') {
				Cell cell = new Cell();
				// j counts only drawn characters, so skipped apostrophes leave no gaps between
				// columns.
				cell.coordX = number.cel.length() + offsetX + j;
				cell.coordY = offsetY;
				cell.inside = "" + ch;
				cell.border[0] = true;
				if (needStrike) {
					cell.strikeTag = strikeTag;
				}
				cells.add(cell);
				j++;
			}
		}

		// Reset so a run left open in the numerator does not carry into the denominator, which
		// gets its own tags.
		j = 0;
		strikeTag = "";
		needStrike = false;

		for (int i = 0; i < number.denom.length(); ++i) {
			char ch = number.denom.charAt(i);
			if (ch == '\'') {
				if (strikeTag.equals("")) {
					strikeTag = getNextStrikeTag();
					needStrike = true;
				} else {
					strikeTag = "";
					needStrike = false;
				}
			}
			if (ch != '\'') {
				Cell cell = new Cell();
				cell.coordX = number.cel.length() + offsetX + j;
				cell.coordY = offsetY + 1;
				cell.inside = "" + ch;
				cell.border[2] = true;
				if (needStrike) {
					cell.strikeTag = strikeTag;
				}
				cells.add(cell);
				j++;
			}
		}
		return cells;
	}
	
	/**
	 * Draws only the heading row, each piece one column right of the rightmost cell so far.
	 */
	@Override
	public List<Cell> doEnterOperands(FracOperand operand1, FracOperand operand2, boolean showOperation, int startCoord) {
		int coordX = 1;
		List<Cell> cells = new ArrayList<Cell>();
		addSymbols("СРАВНИ(", cells, startCoord);
		cells.addAll(numberToCells(getMaxXCoord(cells)+1, startCoord, operand1));

		Cell cell = new Cell();
		cell.coordX = getMaxXCoord(cells)+1;
		cell.coordY = startCoord;
		cell.operation = ";";
		cells.add(cell);
		
		// While operand2 is clear, the row reads label, first operand, ';' and ')'.
		if (!operand2.isClear())
			cells.addAll(numberToCells(getMaxXCoord(cells)+1, startCoord, operand2));

		Cell cell1 = new Cell();
		cell1.coordX = getMaxXCoord(cells)+1;
		cell1.coordY = startCoord;
		cell1.operation = ")";
		cells.add(cell1);

		// With both operands clear, a '>' cell goes to column 1, the column the label's first
		// character also takes.
		if (operand1.isClear() && operand2.isClear()) {
			Cell cell2 = new Cell();
			cell2.coordX = coordX;
			cell2.coordY = startCoord;
			cell2.operation = ">";
			cells.add(cell2);
		}
		return cells;
	}
	
	/**
	 * Rightmost column over all cells, or 0 for an empty list, so the first cell placed after it
	 * lands at column 1.
	 */
	private int getMaxXCoord(List<Cell> cells) {
		int max = 0;
		for (Cell cell : cells) {
			max = Math.max(cell.coordX, max);
		}
		return max;
	}

	/**
	 * Looks only at row coordY and the row below, the two rows one drawn fraction spans, so cells
	 * on other step rows don't push placement right.
	 */
	private int getMaxXCoord(List<Cell> cells, int coordY) {
		int max = 0;
		for (Cell cell : cells) {
			if (cell.coordY != coordY && cell.coordY != coordY+1) continue;
			max = Math.max(cell.coordX, max);
		}
		return max;
	}
	
	/**
	 * Appends symbol at the end of row pair coordY unless the cell added last to row coordY, in
	 * list order, is "="; this stops a doubled "=" when reduceFrac adds one right after
	 * simplifyFrac wrote its own.
	 */
	private void addSymbol(String symbol, List<Cell> cells, int coordY) {
		int max = 0;
		Cell maxCell = null;
		for (Cell cell : cells) {
			if (cell.coordY == coordY) {
				max = Math.max(cell.coordX, max);
				maxCell = cell;
			}
		}
		if (maxCell == null || !maxCell.operation.equals("=")) {
			Cell cell = new Cell();
			cell.coordX = getMaxXCoord(cells, coordY) + 1;
			cell.coordY = coordY;
			cell.operation = symbol;
			cells.add(cell);
		}
	}
	
	/**
	 * Writes symbol one character per cell, each one column right of the previous, e.g. "3>2"
	 * becomes three cells.
	 */
	private void addSymbols(String symbol, List<Cell> cells, int coordY) {
		for (int i = 0; i < symbol.length(); ++i) {
			Cell cell = new Cell();
			cell.coordX = getMaxXCoord(cells, coordY) + 1;
			cell.coordY = coordY;
			cell.operation = "" + symbol.charAt(i);
			cells.add(cell);
		}
	}

	/**
	 * Returns null; the comparison's outcome is the relation sign that doOperation writes into the
	 * separator cell.
	 */
	@Override
	public FracOperand getOperationResult(FracOperand operand1,
			FracOperand operand2) {
		return null;
	}
	
	/**
	 * Normalises cel plus frac_nom/frac_denom into frac and, when realChanges is true, draws each
	 * step on row coordY; with false it only fills frac and reports whether anything would be
	 * shown. The sign comes from an odd count of negative inputs, and the work is done on absolute
	 * values. Returns true when a whole part was split off or numerator and denominator share a
	 * factor.
	 */
	private boolean reduceFrac(List<Cell> cells, FracOperand frac, long cel, long frac_nom, long frac_denom, int coordY, boolean realChanges) {
		boolean res = false;
		boolean negative = false;
		int negCount = 0;
		if (cel < 0) negCount++;
		if (frac_nom < 0) negCount++;
		if (frac_denom < 0) negCount++;
		if (negCount % 2 == 1)
			negative = true;
		
		cel = Math.abs(cel);
		frac_nom = Math.abs(frac_nom);
		frac_denom = Math.abs(frac_denom);
		
		// Improper fraction: e.g. cel 1 with 7/3 becomes cel 3 with 1/3. A remainder of 0, as for
		// 6/3, drops the fraction part and ends the method here.
		if (Math.abs(frac_nom) > Math.abs(frac_denom)) {
			cel += frac_nom / frac_denom;
			frac_nom = frac_nom % frac_denom;
			frac.cel = cel + "";
			frac.nom = frac_nom + "";
			frac.denom = frac_denom + "";					
			boolean readyForReturn = false;

			if (frac_nom == 0) {
				frac.nom = ""; frac.denom = ""; // От дробной части ноль не пишем
				readyForReturn = true;
			}

			if (realChanges) {
				// Only the drawn whole part gets the sign; cel stays positive for the steps below.
				if (negative)
					frac.cel = "-" + frac.cel;
				cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, frac));
			}
			res = true;
			if (readyForReturn) {
				return res;
			}
		}
	
		// Lowest terms: 6/8 has gcd 2, so the row shows = 3*'2' over 4*'2', with the quoted factor
		// tagged for striking, then = 3/4.
		long gcd_found = Frac.gcd(Math.abs(frac_nom), Math.abs(frac_denom));
		if (gcd_found != 1) {
			if (realChanges) {
				addSymbol("=", cells, coordY);
			}
			// Equal numerator and denominator, as 4/4, skip the factor line; dividing gives 1/1,
			// which the next lines fold into one more whole.
			if (frac_nom != frac_denom) {
				FracOperand frac2 = new FracOperand();
				frac2.cel = frac.cel;
				frac2.nom = (frac_nom / gcd_found) + "*'" + gcd_found + "'";
				frac2.denom = (frac_denom / gcd_found) + "*'" + gcd_found + "'";

				if (realChanges) {
					cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, frac2));
					addSymbol("=", cells, coordY);
				}
			}

			frac_nom = frac_nom / gcd_found;
			frac_denom = frac_denom / gcd_found;
			cel = cel + frac_nom / frac_denom;
			frac_nom = frac_nom % frac_denom;
			frac.cel = cel + "";
			frac.nom = frac_nom + "";
			frac.denom = frac_denom + "";
			
			// A zero whole part is blanked before the sign goes on, so a negative proper fraction
			// is written with a lone "-" in front.
			if (frac.cel.equals("0")) frac.cel = "";

			if (negative)
				frac.cel = "-" + frac.cel;

			if ((frac.cel.equals("") || frac.cel.equals("0")) && (frac.nom.equals("") || frac.nom.equals("0"))) {
				frac.cel = "0"; frac.nom = ""; frac.denom = ""; // Нулевое число пишем просто как 0
			}

			// A zero numerator after folding, as from 4/4, drops the fraction and keeps at least
			// "0" as the whole part.
			if (frac.nom.equals("0")) {
				frac.nom = ""; frac.denom = ""; // От дробной части ноль не пишем
				if (frac.cel.equals("")) frac.cel = "0";
			}

			if (realChanges)
				cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, frac));
			res = true;
		}
		return res;
	}
	
	/**
	 * Draws at coordY+3 the rewriting of one operand into a reduced common fraction and returns
	 * true only when such a row was drawn, so the caller can move its row counter down. The
	 * operand itself is read, never changed.
	 */
	private boolean simplifyFrac(List<Cell> cells, FracOperand operand1, int coordX, int coordY) {
		boolean needRewriteFracs = false;
		// Decimal: "2,25" is drawn, then = 2 25/100, then reduceFrac continues with = 2
		// 1*'25'/4*'25' = 2 1/4.
		if (operand1.cel.contains(",")) {
			int localCoordY = coordY+3;
			cells.addAll(numberToCells(coordX, localCoordY, operand1));
			addSymbol("=", cells, localCoordY);

			String parts[] = operand1.cel.split(",");
			
			long cel = 0;
			// Unparseable parts, such as the empty whole part of ",5", fall back to 0.
			try {
				cel = Long.parseLong(parts[0]);
			} catch(NumberFormatException nfe) {}
			
			long drob = 0;
			if (parts.length > 1) {
				try {
					drob = Long.parseLong(parts[1]);
				} catch(NumberFormatException nfe) {}
			}
			
			long frac_denom = 1;
			// The denominator is 10 to the number of digits after the comma, so leading zeros
			// count: "0,05" becomes 5/100.
			int fracDigits = parts.length > 1 ? parts[1].length() : 0;
			for (int i = 0; i < fracDigits; ++i) {
				frac_denom *= 10;
			}
			long frac_nom = drob;
			// "-0,5" parses its whole part as 0, so the sign moves onto the numerator and a bare "-"
			// stands in front of the fraction.
			if (cel == 0 && parts[0].startsWith("-"))
				frac_nom = -drob;
			FracOperand frac = new FracOperand();
			// A negative numerator is shown as a bare "-" whole part with the unsigned digits as
			// numerator.
			frac.cel = frac_nom < 0 ? "-" : cel + "";
			frac.nom = drob + "";
			frac.denom = frac_denom + "";

			// Заменим 0-целую часть на пустую строку
			if (frac.cel.equals("0")) frac.cel = ""; 

			if ((frac.cel.equals("") || frac.cel.equals("0")) && (frac.nom.equals("") || frac.nom.equals("0"))) {
				frac.cel = "0"; frac.nom = ""; frac.denom = ""; // Нулевое число пишем просто как 0
			}

			cells.addAll(numberToCells(getMaxXCoord(cells, localCoordY)+1, localCoordY, frac));

			// The returned flag is ignored because the decimal row is drawn in any case.
			reduceFrac(cells, frac, cel, frac_nom, frac_denom, localCoordY, true);
			
			needRewriteFracs = true;
		} else {
			// Non-decimal: a "-" whole part parses to 0 and moves the sign onto the numerator;
			// missing parts default to 0 and 1.
			FracOperand frac = new FracOperand();
			long cel = 0;
			try {
				cel = Long.parseLong(operand1.cel);
			} catch(NumberFormatException nfe) {}
			
			long frac_nom = 0;
			try {
				frac_nom = Long.parseLong(operand1.nom);
			} catch(NumberFormatException nfe) {}
			if (operand1.cel.equals("-")) {
				frac_nom = -frac_nom;
			}
			long frac_denom = 1;
			try {
				frac_denom = Long.parseLong(operand1.denom);
			} catch(NumberFormatException nfe) {}

			// This pass only probes, drawing nothing, so a row appears only when there is
			// something to reduce.
			boolean needReduce = reduceFrac(cells, frac, cel, frac_nom, frac_denom, coordY, false);
			if (needReduce) {
				int localCoordY = coordY+3;
				FracOperand tempOperand = new FracOperand();
				tempOperand.cel = operand1.cel;
				tempOperand.nom = operand1.nom;
				tempOperand.denom = operand1.denom;
				// Equal numerator and denominator, as 3/3, are wrapped in apostrophes so
				// numberToCells tags them to be drawn struck through.
				if (tempOperand.nom.equals(tempOperand.denom)) {
					tempOperand.nom = "'" + tempOperand.nom + "'";
					tempOperand.denom = "'" + tempOperand.denom + "'";
				}
				cells.addAll(numberToCells(coordX, localCoordY, tempOperand));
				addSymbol("=", cells, localCoordY);
				reduceFrac(cells, frac, cel, frac_nom, frac_denom, localCoordY, true);
				needRewriteFracs = true;
			}
		}
		
		return needRewriteFracs;
	}
	
	/**
	 * Parses value as an int and falls back to defaultValue on any failure, including expressions
	 * such as "2*4", a lone "-" or an empty string.
	 */
	public int getInt(String value, int defaultValue) {
		try {
			defaultValue = Integer.parseInt(value);
		} catch(Exception ex) {
		}
		return defaultValue;
	}
	
	/**
	 * Ordered union of a and b keeping first occurrences, e.g. [2,2,3] and [3,5] give [2,3,5].
	 */
	private List<Long> searchUniqueList(List<Long> a, List<Long> b) {
		List<Long> res = new ArrayList<Long>();
		int i;
		for (i = 0; i < a.size(); ++i) {
			long p = a.get(i);
			if (!res.contains(p)) {
				res.add(p);
			}
		}
		for (i = 0; i < b.size(); ++i) {
			long p = b.get(i);
			if (!res.contains(p)) {
				res.add(p);
			}
		}
		
		return res;
	}
	
	/**
	 * Multiplies together each entry equal to number, i.e. number to the power of its count, e.g.
	 * 2 in [2,2,3] gives 4; no match gives 1.
	 */
	private long searchDegree(List<Long> a, long number) {
		long degree = 1;
		int i;
		for (i = 0; i < a.size(); ++i) {
			long p = a.get(i);
			if (number == p) {
				degree = degree * p;
			}
		}
		
		return degree;
	}
	
	/**
	 * Rewrites frac over denominator nok on a row three below coordY and returns that row, or
	 * coordY unchanged when the denominator already is nok. E.g. 2/3 with nok 12 draws 2/3 =
	 * 2*4/12 = 8/12. The multiplier comes from integer division, so nok must be a multiple of the
	 * denominator.
	 */
	private int fracToNOK(Frac frac, long nok, int coordY, List<Cell> cells) {
		if (!frac.toFracOperand().denom.equals(nok+"")) {
			coordY = coordY + 3;

			FracOperand op1 = frac.toFracOperand();
			cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, op1));
			addSymbol("=", cells, coordY);
			// nom is read before op1.nom becomes text like "2*4", which getInt could not parse.
			long nom = getInt(op1.nom, 0);
			long domnozhitel = nok / getInt(op1.denom, 1);
			
			op1.nom = op1.nom + "*" + domnozhitel;
			op1.denom = "" + nok;
			cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, op1));
			addSymbol("=", cells, coordY);

			op1.nom = "" + (nom * domnozhitel);
			cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, op1));

			// A numerator equal to the denominator turns into one more whole.
			if (getInt(op1.nom, 0) == getInt(op1.denom, 1)) {
				addSymbol("=", cells, coordY);
				op1.cel = "" + (getInt(op1.cel, 0) + 1);
				op1.nom = "";
				op1.denom = "";
				cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, op1));
			}

			if (getInt(op1.nom, 0) > getInt(op1.denom, 1)) {
				addSymbol("=", cells, coordY);
				long fcel = getInt(op1.cel, 0);
				long fnom = getInt(op1.nom, 0);
				long fdenom = getInt(op1.denom, 1);
				fcel+=fnom / fdenom;
				fnom = fnom % fdenom;
				op1.cel = "" + fcel;
				op1.nom = "" + fnom;
				cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, op1));
			}
		}
		return coordY;
	}
	
	/**
	 * Keeps the separator cell as cellResult so the relation sign can be written into it at the
	 * end.
	 */
	@Override
	public List<Cell> doOperation(FracOperand operand1,
			FracOperand operand2, int startCoord) {
		int coordX = 1;
		int coordY = startCoord;
		List<Cell> cells = new ArrayList<Cell>();
		addSymbols("СРАВНИ(", cells, startCoord);
		cells.addAll(numberToCells(getMaxXCoord(cells)+1, startCoord, operand1));

		Cell cellResult = new Cell();
		cellResult.coordX = getMaxXCoord(cells)+1;
		cellResult.coordY = startCoord;
		cellResult.operation = ";";
		cells.add(cellResult);

		cells.addAll(numberToCells(getMaxXCoord(cells)+1, startCoord, operand2));

		Cell cell = new Cell();
		cell.coordX = getMaxXCoord(cells)+1;
		cell.coordY = startCoord;
		cell.operation = ")";
		cells.add(cell);
		
		// Each operand that needed rewriting takes three rows, so the second operand's rows start
		// below the first's.
		boolean needRewriteFracs = simplifyFrac(cells, operand1, coordX, coordY);
		if (needRewriteFracs) coordY = coordY + 3;
		
		needRewriteFracs = simplifyFrac(cells, operand2, coordX, coordY);
		if (needRewriteFracs) coordY = coordY + 3;

		Frac frac1 = new Frac(5); frac1.setValue(operand1);

		Frac frac2 = new Frac(5); frac2.setValue(operand2);
		boolean negative = false;
		
		// Differing signs decide at once, with no further rows.
		if (frac1.isNegative() && !frac2.isNegative()) {
			cellResult.operation = "<";
		} else if (!frac1.isNegative() && frac2.isNegative()) {
			cellResult.operation = ">";
		} else {
			if (frac1.isNegative() && frac2.isNegative()) {
				negative = true;
			}
			int cel1 = getInt(frac1.toFracOperand().cel, 0);
			int cel2 = getInt(frac2.toFracOperand().cel, 0);
			int nom1 = getInt(frac1.toFracOperand().nom, 0);
			int nom2 = getInt(frac2.toFracOperand().nom, 0);
			int denom1 = getInt(frac1.toFracOperand().denom, 1);
			int denom2 = getInt(frac2.toFracOperand().denom, 1);
			// Same sign: whole parts are compared first and their relation written on a new row,
			// e.g. "3>1".
			if (cel1 > cel2) {
				coordY = coordY + 3;
				addSymbols(cel1 + ">" + cel2, cells, coordY);
				cellResult.operation = ">";
			} else if (cel1 < cel2) {
				coordY = coordY + 3;
				addSymbols(cel1 + "<" + cel2, cells, coordY);
				cellResult.operation = "<";
			} else if (denom1 == denom2) {
				if (nom1 > nom2) {
					coordY = coordY + 3;
					addSymbols(nom1 + ">" + nom2, cells, coordY);
					if (negative) {
						cellResult.operation = "<";
					} else {
						cellResult.operation = ">";
					}
				} else if (nom1 < nom2) {
					coordY = coordY + 3;
					addSymbols(nom1 + "<" + nom2, cells, coordY);
					if (negative) {
						cellResult.operation = ">";
					} else {
						cellResult.operation = "<";
					}
				} else {
					cellResult.operation = "=";
				}
			} else {
				// newDenom ends up as the least common multiple, denom1*denom2 divided by their
				// gcd. E.g. 1/4 and 1/6 have gcd 2, so newDenom is 12, with multiplier 12/4 = 3
				// for the first numerator and 12/6 = 2 for the second.
				int newDenom = denom1*denom2;
				int domnozhitel1 = denom1;
				int domnozhitel2 = denom2;
				FracOperand fracOp1 = frac1.toFracOperand();
				FracOperand fracOp2 = frac2.toFracOperand();
				long gcd_found = Frac.gcd(Math.abs(denom1), Math.abs(denom2));
				if (gcd_found != 1) {
					newDenom = (int)(denom1 * (denom2 / gcd_found));
					domnozhitel1 = newDenom / denom2;
					domnozhitel2 = newDenom / denom1;
				}
				// A fraction already over newDenom gets no row: 1/2 against 3/4 only rewrites 1/2
				// as 2/4, and fracOp2 keeps numerator 3.
				if (newDenom != denom1) {
					coordY = coordY + 3;
				
					cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, fracOp1));
					addSymbol("=", cells, coordY);
					// domnozhitel2 is newDenom/denom1, the multiplier for the first fraction;
					// domnozhitel1 serves the second.
					fracOp1.nom = "" + (nom1 * domnozhitel2);
					fracOp1.denom = "" + newDenom;
					cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, fracOp1));
				}
				
				if (newDenom != denom2) {
					coordY = coordY + 3;
					cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, fracOp2));
					addSymbol("=", cells, coordY);
					fracOp2.nom = "" + (nom2 * domnozhitel1);
					fracOp2.denom = "" + newDenom;
					cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, fracOp2));
				}
				nom1 = getInt(fracOp1.nom, 0);
				nom2 = getInt(fracOp2.nom, 0);
				if (nom1 > nom2) {
					coordY = coordY + 3;
					addSymbols(nom1 + ">" + nom2, cells, coordY);
					if (negative) {
						cellResult.operation = "<";
					} else {
						cellResult.operation = ">";
					}
				} else if (nom1 < nom2) {
					coordY = coordY + 3;
					addSymbols(nom1 + "<" + nom2, cells, coordY);
					if (negative) {
						cellResult.operation = ">";
					} else {
						cellResult.operation = "<";
					}
				} else {
					// Unlike the equal-denominator case, equal numerators here still get an "n=n"
					// row.
					coordY = coordY + 3;
					addSymbols(nom1 + "=" + nom2, cells, coordY);
					cellResult.operation = "=";
				}
			}
			
			resultOperation = "";
		}

		return cells;
	}

}
