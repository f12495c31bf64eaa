package world.easysolution.schoolfrac.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import world.easysolution.schoolfrac.Cell;
import world.easysolution.schoolfrac.Frac;
import world.easysolution.schoolfrac.FracOperand;

/**
 * Operation "НЕПР": rewrites one operand as an improper fraction and lays out each step as grid
 * cells. Fraction cells use two rows, the numerator on the given row and the denominator on the
 * next.
 */
@SuppressWarnings({"unused", "RedundantIfStatement", "WeakerAccess", "Duplicates"})
public class WrongFractionOperation implements IOperation {
	private String resultOperation = "";

	public WrongFractionOperation() {

	}

	public String addZeros(int maxSize, String s, boolean after) {
		// The length is read once because s grows inside the loop. Example: addZeros(5, "12",
		// false) gives "00012"; strings already maxSize or longer come back unchanged.
		int len = s.length();
		if (s.length() < maxSize) {
			for (int i = 0; i < maxSize - len; i++) {
				if (after) {
					s = s + "0";
				} else {
					s = "0" + s;
				}
			}
		}
		return s;
	}


	/*
	 * Найти количество начальных нулей
	 * 00000035,0123 => 6 нулей
	 * 0003400234540,0123 => 3 нуля
	 * 0 => 0
	 */
	public int getLidZeroCount(String number) {
		String[] ss = number.split(",");
		int count = 0;
		// слева
		for (int i = 0; i < ss[0].length(); i++) {
			// ss[0] is a prefix of number, so indexing number here reads the same characters.
			if (number.charAt(i) == '0') {
				count++;
			} else {
				break;
			}
		}
		// проверка на полный ноль в левой части
		if (count == ss[0].length()) {
			// An all-zero integer part keeps one zero. For example "000,5" gives 2, not 3, and "0"
			// gives 0.
			count--;
		}
		// An empty string splits to [""], so count drops to -1 above; this clamps it to 0.
		if (count < 0) {
			count = 0;
		}
		return count;
	}


	/*
	 * Каррирующий перенос
	 */
	public List<Cell> carriersToCells(int offsetX, int offsetY, String number) {
		List<Cell> cells = new ArrayList<>();
		int r = 0;
		for (int i = 0; i < number.length(); i++) {
			Cell cell = new Cell();
			cell.coordX = offsetX + r;
			cell.coordY = offsetY;
			char ch = number.charAt(i);

			// A comma still gets a cell but does not advance r, so it shares its x with the next
			// digit.
			switch (ch) {
				case ',': {

					break;
				}
				case '1': {
					cell.carrier = true;
					r++;
					break;
				}
				default: {
					r++;
					break;
				}
			}
			cells.add(cell);
		}

		return cells;
	}


	public String getNextStrikeTag() {
		// Each struck group gets its own random tag, so separate groups never merge.
		return ""+UUID.randomUUID();
	}

	public List<Cell> numberToCells(int offsetX, int offsetY, FracOperand number) {
		List<Cell> cells = new ArrayList<>();
		// Works on a copy so the sign moves below leave the caller's operand untouched.
		FracOperand tempNumber = new FracOperand();
		tempNumber.cel = number.cel;
		tempNumber.nom = number.nom;
		tempNumber.denom = number.denom;
		// правильное размещение отрицательных символов
		// исправление части 1. Если тут минус понадобится, то в остальные части стоит вынести чтобы  не дублировать код
		// Отрицательного нет в первой позиции.
		if (!tempNumber.cel.startsWith("-") &&
				// но он есть во второй позиции
				(tempNumber.nom.startsWith("-") &&
						// и отсутствует в третьей
						!tempNumber.denom.startsWith("-"))
				) {
			// то меняем местами
			tempNumber.cel = "-" + tempNumber.cel;
			// replace drops every minus, not just the leading one. A single minus on the numerator
			// or denominator is moved to the whole part.
			tempNumber.nom = tempNumber.nom.replace("-", "");
		}
		// Теперь отсутствует во второй
		if (!tempNumber.cel.startsWith("-") &&
				!tempNumber.nom.startsWith("-") &&
				tempNumber.denom.startsWith("-")) {
			tempNumber.cel = "-" + tempNumber.cel;
			tempNumber.denom = tempNumber.denom.replace("-", "");

		}
		// Первый и второй одновременно с минусами.
		//Второго нет в знаменателе. Нельзя вынести.
		if (tempNumber.cel.startsWith("-") &&
				(tempNumber.nom.startsWith("-") &&
						!tempNumber.denom.startsWith("-"))
				) {
			// Тогда надо убрать повторяющийся минус из числителя или целой части
			tempNumber.cel = tempNumber.cel.replace("-", "");
			// Minuses on both the whole part and one fraction part cancel. These checks run after
			// the moves above, so they only see pairs that were already in the input.
			tempNumber.nom = tempNumber.nom.replace("-", "");
		}

		if (tempNumber.cel.startsWith("-") &&
				!tempNumber.nom.startsWith("-") &&
				tempNumber.denom.startsWith("-")) {
			tempNumber.cel = tempNumber.cel.replace("-", "");
			tempNumber.denom = tempNumber.denom.replace("-", "");
		}

		// часть 2 (целая). Пишем в новые ячейки
		for (int i = 0; i < tempNumber.cel.length(); i++) {
			Cell cell = new Cell();
			cell.coordX = offsetX + i;
			cell.coordY = offsetY;

			char ch = tempNumber.cel.charAt(i);
			cell.operation = "" + ch;
			cells.add(cell);
		}

		// часть 2 (числитель). Пишем в НОВЫЕ ячейки.
		int index = 0;

		// A quote toggles striking. Characters between a pair of quotes share one tag. The quotes
		// get no cell and do not advance x, so "2*'3'" gives cells 2, * and 3, with the 3 struck.
		String strikeTag = "";
		boolean needStrike = false;

		for (int i = 0; i < tempNumber.nom.length(); i++) {
			char ch = tempNumber.nom.charAt(i);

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

				// The fraction starts right after the whole part, and that includes a leading
				// minus.
				cell.coordX = tempNumber.cel.length() + offsetX + index;

				cell.coordY = offsetY;
				cell.inside = "" + ch;
				cell.border[0] = true;
				if (needStrike) {
					cell.strikeTag = strikeTag;
				}
				cells.add(cell);

				// переносим указатель на следующую пустую
				index++;
			}
		}

		// часть 3 (знаменатель). Пишем в НОВЫЕ ячейки
		index = 0;

		// Strike state resets so a quote left open in the numerator cannot carry into the
		// denominator.
		strikeTag = "";
		needStrike = false;

		for (int i = 0; i < tempNumber.denom.length(); i++) {
			char ch = tempNumber.denom.charAt(i);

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
				cell.coordX = tempNumber.cel.length() + offsetX + index;
				cell.coordY = offsetY + 1;
				cell.inside = "" + ch;
				cell.border[2] = true;
				if (needStrike) {
					cell.strikeTag = strikeTag;
				}
				cells.add(cell);

				// переносим указатель на следующую пустую
				index++;
			}
		}

		return cells;
	}


	@Override
	public FracOperand getOperationResult(FracOperand operand1, FracOperand operand2) {
		return null;
	}


	@Override
	public List<Cell> doEnterOperands(FracOperand operand1, FracOperand operand2, boolean showOperation, int startCoord) {
		int coordX = 1;
		List<Cell> cells = new ArrayList<>();


		addSymbols("НЕПР(", cells, startCoord);
		cells.addAll(numberToCells(getMaxXCoord(cells) + 1, startCoord, operand1));

		Cell cell2 = new Cell();
		cell2.coordX = getMaxXCoord(cells) + 1;
		cell2.coordY = startCoord;
		cell2.operation = ")";
		cells.add(cell2);


		return cells;
	}

	// вернуть самый длинный ряд
	private int getMaxXCoord(List<Cell> cells) {
		// An empty list gives 0, so the first appended cell lands at x = 1.
		int max = 0;

		for (Cell cell : cells) {
			max = Math.max(cell.coordX, max);
		}

		return max;
	}

	// вернуть самый длинный ряд среди строки coordY и следующей за ней
	private int getMaxXCoord(List<Cell> cells, int coordY) {
		int max = 0;

		for (Cell cell : cells) {
			// Both rows count so that symbols are placed past the denominator as well as the
			// numerator.
			if (cell.coordY == coordY || cell.coordY == coordY + 1) {
				max = Math.max(cell.coordX, max);
			}
		}

		return max;
	}

	private void addSymbols(String symbols, List<Cell> cells, int coordY) {
		addSymbols(symbols, cells, coordY, false);
	}


	private void addSymbols(String symbols, List<Cell> cells, int coordY, boolean inside) {
		for (int i = 0; i < symbols.length(); i++) {
			Cell cell = new Cell();
			// The max is recomputed on every pass, so the symbols land in consecutive columns.
			cell.coordX = getMaxXCoord(cells, coordY) + 1;
			cell.coordY = coordY;
			if (inside) {
				cell.inside = "" + symbols.charAt(i);
			} else {
				cell.operation = "" + symbols.charAt(i);
			}

			cells.add(cell);
		}
	}


	private void addSymbol(String symbol, List<Cell> cells, int coordY) {
		int max = 0;
		Cell maxCell = null;

		for (Cell cell : cells) {
			if (cell.coordY == coordY) {
				max = Math.max(cell.coordX, max);
				// maxCell is the last cell added on this row, not the one with the largest x.
				maxCell = cell;
			}
		}

		// Nothing is appended when the last cell on the row is already "=". This keeps an "=" from
		// appearing twice in a row.
		if (maxCell == null || !maxCell.operation.equals("=")) {
			Cell cell = new Cell();
			cell.coordX = getMaxXCoord(cells, coordY) + 1;
			cell.coordY = coordY;
			cell.operation = symbol;

			cells.add(cell);
		}
	}

	/*
   Переводит дробь в неправильную
    */
	private FracOperand getOperationResult(FracOperand operand1) {
		final Frac frac1 = new Frac(5);
		final boolean negative = operand1.isNegative();
		// Works on the magnitude of a copy, so the caller's operand keeps its sign; the sign is put
		// back on the result below.
		if (negative) {
			operand1 = operand1.getCopy();
			operand1.changeSign();
		}
		frac1.setValue(operand1);
		final FracOperand res = frac1.toWrongFracOperand();
		// A whole result becomes n/1. For example cel "3" becomes 3/1.
		if (!res.cel.equals("") && res.nom.equals("") && res.denom.equals("")) {
			res.nom = res.cel;
			res.cel = "";
			res.denom = "1";
		}
		if (negative) {
			// The minus goes on the whole part if there is one, otherwise on the numerator.
			if (!res.cel.equals(""))
				res.cel = "-" + res.cel;
			else
				res.nom = "-" + res.nom;
		}

		return res;
	}

	/*
	 * Только сокращает числитель и знаменатель дроби, но не выделяет целую часть
	 */
	private boolean onlyReduceFrac(List<Cell> cells, long cel, long frac_nom, long frac_denom, int coordY, boolean realChanges) {
		// With realChanges false this is a dry run: no cells are added, and the return value tells
		// whether any step would be drawn.
		boolean res = false;
		// A negative number is reduced as its magnitude, and the minus goes back in front of each
		// step that is written.
		String sign = cel < 0 || frac_nom < 0 ? "-" : "";
		cel = Math.abs(cel);
		frac_nom = Math.abs(frac_nom);
		FracOperand frac = new FracOperand();
		frac.cel = "" + cel;
		frac.nom = "" + frac_nom;
		frac.denom = "" + frac_denom;
		// находим НОД и сокращаем числитель и знаменатель
		long gcd_found = Frac.gcd(Math.abs(frac_nom), Math.abs(frac_denom));
		if (gcd_found != 1) {
			// Добавить знак =. Т.е. СТОЛБИК.
			if (realChanges) {
				addSymbol("=", cells, coordY);
			}
			// For equal numerator and denominator the "a*'g'" step is skipped. Example: 6/8 has
			// gcd 2 and shows 3*'2'/4*'2', struck, then 3/4.
			if (frac_nom != frac_denom) {
				// покажем что мы делим числитель на знаменатель
				FracOperand frac2 = new FracOperand();
				if (cel == 0) {
					frac2.cel = sign;
				} else {
					frac2.cel = sign + (cel);
				}
				frac2.nom = (frac_nom / gcd_found) + "*" + "'" + gcd_found + "'";
				frac2.denom = (frac_denom / gcd_found) + "*" + "'" + gcd_found + "'";
				if (realChanges) {
					cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac2));
					// =
					addSymbol("=", cells, coordY);
				}
			}
			frac_nom = frac_nom / gcd_found;
			frac_denom = frac_denom / gcd_found;

			if (cel == 0) {
				frac.cel = sign;
			} else {
				frac.cel = sign + (cel);
			}
			frac.nom = "" + (frac_nom);
			frac.denom = "" + (frac_denom);

			// исправим. Если знаменатель =1, то переместим числитель в целую часть и знаменатель с числителем уберем
			if (frac_denom == 1) {
				// A denominator of 1 folds into a whole number. For example 2 and 4/2 reduce to
				// 2/1, which becomes 4.
				frac.cel = sign + ((cel * frac_denom) + frac_nom);
				frac.nom = "";
				frac.denom = "";
			}
			// избавиться от ноля в целом целом числе
			if (frac.cel.equals("0")) frac.cel = "";

			// если пустые все
			if ((frac.cel.equals("") || frac.cel.equals("0")) &&
					(frac.nom.equals("") || frac.nom.equals("0"))) {
				frac.cel = "0";
				frac.nom = "";
				frac.denom = "";
			}

			// я заметил, что получается значение 0 через целое и дробную часть. Ноль у нас должен только в ячейке целое отображаться.
			if (frac.nom.equals("0")) {
				frac.nom = "";
				frac.denom = "";
				if (frac.cel.equals("")) frac.cel = "0";
			}

			if (realChanges) {
				cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac));
			}
			res = true;
		}

		//может быть такое что дробная часть уже суммируется с целым числом. Значит можно добавить еще 1 шаг
		if (cel != 0) {
			// если знаменатель = 1, то это уже точно не верная дробь
			if (frac_denom != 1) {
				// The whole part moves into the numerator. For example 2 1/4 becomes 9/4. A zero
				// or empty whole part skips this step.
				// перебросим целое число в числитель
				frac.cel = sign;
				frac.nom = "" + (cel * frac_denom + frac_nom);

				if (realChanges) {
					// добавить знак =. Т.е. СТОЛБИК.
					addSymbol("=", cells, coordY);
					cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac));
				}

				res = true;
			}
		}

		return res;
	}

	/*
	 * Функция сокращает дробь, а если возможно то и выделяет из нее целую часть.
	 */
	private boolean reduceFrac(List<Cell> cells, FracOperand frac, long cel, long frac_nom, long frac_denom, int coordY, boolean realChanges) {

		boolean res = false;
		// первый шаг
		{
			// Находим большую целую часть, если возможно и заменяем числитель на остаток. Целую часть - прибавив к целой части.
			// Предполагаем что знаменатель всякий раз получается не отрицательный
			if (frac_nom > frac_denom) {
				cel += (frac_nom / frac_denom);
				frac_nom = frac_nom % frac_denom;
				frac.cel = "" + (cel);
				frac.nom = "" + (frac_nom);
				frac.denom = "" + (frac_denom);
				boolean readyForReturn = false;
				// если числитель делится на знаменатель нацело, то убрать их и дробная часть = ничему
				if (frac_nom == 0) {
					frac.nom = "";
					frac.denom = "";
					readyForReturn = true;
				}
				if (realChanges) {
					cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac));
				}
				res = true;
				if (readyForReturn) {
					return res;
				}
			}
		}
		// второй шаг.
		// находим НОД и сокращаем числитель и знаменатель
		long gcd_found = Frac.gcd(Math.abs(frac_nom), Math.abs(frac_denom));
		if (gcd_found != 1) {
			// Добавить знак =. Т.е. СТОЛБИК.
			if (realChanges) {
				addSymbol("=", cells, coordY);
			}
			if (frac_nom != frac_denom) {
				// покажем что мы делим числитель на знаменатель
				FracOperand frac2 = new FracOperand();
				frac2.cel = frac.cel;
				frac2.nom = (frac_nom / gcd_found) + "*" + "'" + gcd_found + "'";
				frac2.denom = (frac_denom / gcd_found) + "*" + "'" + gcd_found + "'";
				if (realChanges) {
					cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac2));
					// =
					addSymbol("=", cells, coordY);
				}
			}

			frac_nom = frac_nom / gcd_found;
			frac_denom = frac_denom / gcd_found;
			// Находим большую целую часть, если возможно и заменяем числитель на остаток. Целую часть - прибавив к целой части.
			cel += (frac_nom / frac_denom);
			frac_nom = frac_nom % frac_denom;
			frac.cel = "" + (cel);
			frac.nom = "" + (frac_nom);
			frac.denom = "" + (frac_denom);

			// избавиться от ноля в целом целом числе
			if (frac.cel.equals("0")) frac.cel = "";

			// если пустые все
			if ((frac.cel.equals("") || frac.cel.equals("0")) &&
					(frac.nom.equals("") || frac.nom.equals("0"))) {
				frac.cel = "0";
				frac.nom = "";
				frac.denom = "";
			}

			// я заметил, что получается значение 0 через целое и дробную часть. Ноль у нас должен только в ячейке целое отображаться.
			if (frac.nom.equals("0")) {
				frac.nom = "";
				frac.denom = "";
				if (frac.cel.equals("")) frac.cel = "0";
			}

			if (realChanges) {
				cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac));
			}
			res = true;
		}

		return res;
	}


	/*
	 Проверка на возможность упрощения.
	 Вернет true если все надо перерисовать
	 */
	private boolean simplifyFrac(List<Cell> cells, FracOperand operand1, int coordX, int startCoord) {
		boolean needRewriteFracs = false;
		if (operand1.cel.contains(",")) {
			// New steps go three rows down, past the operand's two rows and one spare row.
			int coordY = startCoord + 3;
			cells.addAll(numberToCells(coordX, coordY, operand1));
			addSymbol("=", cells, coordY);

			String[] parts = operand1.cel.split(",");
			long cel = 0, frac_nom = 0;
			// Unparsable parts stay 0.
			try {
				cel = Long.parseLong(parts[0]);
			} catch (NumberFormatException nfe) {
			}
			if (parts.length > 1) {
				try {
					frac_nom = Long.parseLong(parts[1]);
				} catch (NumberFormatException nfe) {
				}
			}
			long frac_denom = 1;
			if (parts.length > 1) {
				for (int i = 0; i < parts[1].length(); i++) {
					// The denominator is 10 to the number of fractional digits, leading zeros
					// included. "0,05" gives 5/100, and "2,25" gives 25/100, then 2 1/4, then 9/4.
					frac_denom *= 10;
				}
			}
			// "-0,5" parses its whole part as 0, so the minus moves onto the numerator and a bare "-"
			// stands in front of the fraction.
			if (cel == 0 && parts[0].startsWith("-"))
				frac_nom = -frac_nom;
			FracOperand frac = new FracOperand();
			frac.cel = frac_nom < 0 ? "-" : "" + cel;
			frac.nom = "" + Math.abs(frac_nom);
			frac.denom = "" + frac_denom;
			// избавиться от ноля в целом целом числе
			if (frac.cel.equals("0")) frac.cel = "";

			// если пустые все
			if ((frac.cel.equals("") || frac.cel.equals("0")) &&
					(frac.nom.equals("") || frac.nom.equals("0"))) {
				frac.cel = "0";
				frac.nom = "";
				frac.denom = "";
			}

			cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac));

			onlyReduceFrac(cells, cel, frac_nom, frac_denom, coordY, true);
			needRewriteFracs = true;
		} else {
			FracOperand tempOperand = new FracOperand();
			long cel = 0, frac_nom = 0, frac_denom = 1;
			try {
				cel = Long.parseLong(operand1.cel);
			} catch (NumberFormatException nfe) {
			}
			try {
				frac_nom = Long.parseLong(operand1.nom);
			} catch (NumberFormatException nfe) {
			}
			// A whole part of only "-" marks a negative fraction: the sign moves onto the numerator.
			if (operand1.cel.equals("-"))
				frac_nom = -frac_nom;
			try {
				frac_denom = Long.parseLong(operand1.denom);
			} catch (NumberFormatException nfe) {
			}

			// A dry run first, so nothing is drawn unless a reduction or fold step exists.
			boolean res = onlyReduceFrac(cells, cel, frac_nom, frac_denom, startCoord, false);
			if (res) {
				int coordY = startCoord + 3;
				tempOperand = new FracOperand();
				tempOperand.cel = operand1.cel;
				tempOperand.nom = operand1.nom;
				tempOperand.denom = operand1.denom;

				// Equal parts are quoted so numberToCells strikes both, as in 3/3.
				if (tempOperand.nom.equals(tempOperand.denom)) {
					tempOperand.nom = "'" + tempOperand.nom + "'";
					tempOperand.denom = "'" + tempOperand.denom + "'";
				}
				cells.addAll(numberToCells(coordX, coordY, tempOperand));
				addSymbol("=", cells, coordY);

				onlyReduceFrac(cells, cel, frac_nom, frac_denom, coordY, true);
				needRewriteFracs = true;
			}
		}

		return needRewriteFracs;
	}

	public int getInt(String value, int defaultValue) {
		return FracOperand.getInt(value,defaultValue);
	}

	@Override
	public List<Cell> doOperation(FracOperand operand, FracOperand nullOperand, int startCoord) {
		int coordX = 1;
		int coordY = startCoord;
		List<Cell> cells = new ArrayList<>();

		addSymbols("НЕПР(", cells, startCoord);
		cells.addAll(numberToCells(getMaxXCoord(cells) + 1, startCoord, operand));
		addSymbols(")=", cells, startCoord);

		final FracOperand res = getOperationResult(operand);

		// в данном случае дробная часть не имеет смысла. Проверяем
		if (!(Math.abs(getInt(res.nom, 0)) < Math.abs(getInt(res.denom, 1)))) {
			cells.addAll(numberToCells(getMaxXCoord(cells) + 1, coordY, res));
		} else {
			addSymbols("НЕЛЬЗЯ ПЕРЕВЕСТИ В НЕПРАВИЛЬНУЮ ДРОБЬ", cells, coordY);
			// следовательно еще и упрощения дроби быть не может.
		}


		boolean needReturn = false;
		// A whole-number operand ends the task after the result line.
		if (operand.isIntValue()) {
			needReturn = true;
		}

		// Если это целое число, то задача окончена
		if (!needReturn) {
			boolean needRewriteFracs = simplifyFrac(cells, operand, coordX, coordY);
			if (needRewriteFracs) {
				int coordY2 = coordY + 3;
			}
			resultOperation = "";
		}

		return cells;
	}


}
