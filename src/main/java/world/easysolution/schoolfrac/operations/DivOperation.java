/*
 * Turns a division of two whole, mixed, decimal or plain fractions into a grid of Cell objects
 * that shows the worked steps. doEnterOperands draws only the operands as typed, while doOperation
 * draws the full solution row by row. To do so it calls numberToCells to place each number,
 * addSymbol and addSymbols to append signs, simplifyFrac and onlyReduceFrac to rewrite and reduce
 * the operands, and the factor-list helpers to show cross-cancellation before reduceFrac tidies
 * the answer. Every position is computed from the cells already in the list, so the order in which
 * pieces are appended fixes the layout. A fraction uses two rows, and each new solution row starts
 * three rows lower; getOperationResult supplies the numeric quotient through Frac.
 */
package world.easysolution.schoolfrac.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import world.easysolution.schoolfrac.Cell;
import world.easysolution.schoolfrac.Frac;
import world.easysolution.schoolfrac.FracOperand;

public class DivOperation implements IOperation {
    /**
     * Only ever set to the empty string, at the end of doOperation's fraction branch.
     */
    private String resultOperation = "";

    /**
     * Pads name with zeros up to size_z characters. When fromEnd is true the zeros go at the end,
     * otherwise at the front: addZeros(4, "12", true) gives "1200" and false gives "0012". A
     * string already at least size_z long comes back unchanged.
     */
    public String addZeros(int size_z, String name, boolean fromEnd) {
        // The length is taken once, so the loop adds exactly size_z minus the original length
        // zeros, even though name_new grows on each pass.
        int len = name.length();
        String name_new = name;
        if (name.length() < size_z) {
            for (int i = 0; i < size_z - len; i++) {
                if (fromEnd)
                    name_new = name_new + "0";
                else
                    name_new = "0" + name_new;
            }
        }
        return name_new;
    }

    // Возвращает количество ведущих нулей целой части числа.
    // Если целая часть состоит только из нулей, один ноль не считается.
    // Результат не бывает отрицательным.
    public int getLidZeroCount(String number) {
        // Only the integer part before the comma is scanned; because it is a prefix of number,
        // indexing number directly reads the same characters.
        String parts[] = number.split(",");

        int res = 0;
        for (int i = 0; i < parts[0].length(); i++) {
            if (number.charAt(i) == '0')
                res++;
            else
                break;
        }
        // An all-zero integer part keeps one zero: "000" counts 3 and returns 2, while "007,5"
        // returns 2. An empty integer part counts 0, which equals its length, giving -1; that is
        // clamped to 0 below.
        if (res == parts[0].length())
            res -= 1;
        if (res < 0)
            res = 0;
        return res;
    }

    // Преобразует строку содержащую определенную разрядную сетку
    // например "01110" в заданной строке и координатам ячейки преобразует
    // ее в ячейки с единичками содержащими перенос разряда.
    // То есть там где встретилась 1 в строке "01110" будет единичка в ячейке
    public List<Cell> carriersToCells(int coordX, int coordY, String carriers) {
        List<Cell> cells = new ArrayList<>();
        int localCoordX = 0;
        // Every character yields a cell, but only non-comma characters move to the next column. So
        // "1,01" at x=5 gives a carrier cell at 5, a comma cell at 6, a plain cell at 6 and a
        // carrier cell at 7.
        for (int i = 0; i < carriers.length(); i++) {
            Cell cell = new Cell();
            cell.coordX = coordX + localCoordX;
            cell.coordY = coordY;
            char ch = carriers.charAt(i);
            switch (ch) {
                case ',': {
                    break;
                }
                // There is no break here, so a '1' marks the carrier and then falls into default
                // to advance the column like any digit.
                case '1': {
                    cell.carrier = true;
                }
                default: {
                    localCoordX += 1;
                    break;
                }
            }
            cells.add(cell);
        }
        return cells;
    }

    public String getNextStrikeTag() {
        // A fresh random id per strike group keeps cells of different struck groups from sharing a
        // tag.
        return "" + UUID.randomUUID();
    }

    // Преобразует строку с числом или дробью и координаты
    // в список ячеек (но только с числами или дробями)
    public List<Cell> numberToCells(int coordX, int coordY, FracOperand number) {
        List<Cell> cells = new ArrayList<>();

        // The work is done on a copy, so the caller's operand strings are never changed by the
        // sign moves below.
        FracOperand tempNumber = new FracOperand();
        tempNumber.cel = number.cel;
        tempNumber.nom = number.nom;
        // An "ERROR" numerator is drawn as an empty numerator.
        if (tempNumber.nom.equals("ERROR"))
            tempNumber.nom = "";
        tempNumber.denom = number.denom;
        // A single minus on the numerator or the denominator is moved to the whole part. For cel
        // "", nom "-3", denom "4", the result is cel "-" and nom "3", so the minus gets its own
        // cell in front of the fraction. replace removes every minus in the string, not just the
        // leading one.
        if (!tempNumber.cel.startsWith("-") && tempNumber.nom.startsWith("-") && !tempNumber.denom.startsWith("-")) {
            tempNumber.cel = "-" + tempNumber.cel;
            tempNumber.nom = tempNumber.nom.replace("-", "");
        }
        if (!tempNumber.cel.startsWith("-") && !tempNumber.nom.startsWith("-") && tempNumber.denom.startsWith("-")) {
            tempNumber.cel = "-" + tempNumber.cel;
            tempNumber.denom = tempNumber.denom.replace("-", "");
        }
        // A minus on both the whole part and one fraction part cancels, and both are dropped; the
        // next block does the same for the denominator.
        if (tempNumber.cel.startsWith("-") && tempNumber.nom.startsWith("-") && !tempNumber.denom.startsWith("-")) {
            tempNumber.cel = tempNumber.cel.replace("-", "");
            tempNumber.nom = tempNumber.nom.replace("-", "");
        }
        if (tempNumber.cel.startsWith("-") && !tempNumber.nom.startsWith("-") && tempNumber.denom.startsWith("-")) {
            tempNumber.cel = tempNumber.cel.replace("-", "");
            tempNumber.denom = tempNumber.denom.replace("-", "");
        }

        // Each whole-part character, digit or sign alike, goes into the operation slot of its own
        // cell on the top row.
        for (int i = 0; i < tempNumber.cel.length(); i++) {
            Cell cell = new Cell();
            cell.coordX = coordX + i;
            cell.coordY = coordY;
            char ch = tempNumber.cel.charAt(i);
            cell.operation = "" + ch;
            cells.add(cell);
        }

        int localCoordX = 0;
        String strikeTag = "";
        boolean needStrike = false;
        // Apostrophes open and close a struck group and take no cell. Every digit between a pair
        // shares one tag, so "3*'2'" draws 3 and * plainly and strikes the 2.
        for (int i = 0; i < tempNumber.nom.length(); i++) {
            char ch = tempNumber.nom.charAt(i);
            if (ch == '\'') {
                if (strikeTag.equals("")) {
                    strikeTag = getNextStrikeTag();
                    needStrike = true;
                }
                else {
                    strikeTag = "";
                    needStrike = false;
                }
            }
            if (ch != '\'') {
                Cell cell = new Cell();
                // Numerator and denominator both start right after the whole part, one cell per
                // character, so they stack in the same columns.
                cell.coordX = tempNumber.cel.length() + coordX + localCoordX;
                cell.coordY = coordY;
                cell.inside = "" + ch;
                // A bottom border on numerator cells draws the fraction bar.
                cell.border[0] = true;
                if (needStrike)
                    cell.strikeTag = strikeTag;
                cells.add(cell);
                localCoordX += 1;
            }
        }
        // The strike state is reset, so a group left open in the numerator cannot carry into the
        // denominator.
        localCoordX = 0;
        strikeTag = "";
        needStrike = false;
        for (int i = 0; i < tempNumber.denom.length(); i++) {
            char ch = tempNumber.denom.charAt(i);
            if (ch == '\'') {
                if (strikeTag.equals("")) {
                    strikeTag = getNextStrikeTag();
                    needStrike = true;
                }
                else {
                    strikeTag = "";
                    needStrike = false;
                }
            }
            if (ch != '\'') {
                Cell cell = new Cell();
                cell.coordX = tempNumber.cel.length() + coordX + localCoordX;
                // Denominator digits go one row lower and get border[2], the counterpart to the
                // bar border on the numerator row.
                cell.coordY = coordY + 1;
                cell.inside = "" + ch;
                cell.border[2] = true;
                if (needStrike)
                    cell.strikeTag = strikeTag;
                cells.add(cell);
                localCoordX += 1;
            }
        }
        return cells;
    }

    // Раскладывает число на простые делители
    public List<Long> factorization(long number) {
        List<Long> f = new ArrayList<>();
        long del = 2;
        // 0 and 1 are returned as one-element lists, so callers can always multiply or compare the
        // list entries without a special empty case.
        if (number == 1 || number == 0)
            f.add(number);
        else
            while (number != 1) {
                long ost = number % del;
                if (ost == 0) {
                    number = number / del;
                    f.add(del);
                    del = 2;
                }
                else {
                    del += 1;
                }
            }
        return f;
    }

    @Override
    public List<Cell> doEnterOperands(FracOperand operand1, FracOperand operand2, boolean showOperation, int startCoord) {
        // Column 1 is the left edge of the row; later pieces are placed to the right of the widest
        // cell already present.
        int coordX = 1;
        List<Cell> cells = new ArrayList<>();
        // Сначала введём первое число
        cells.addAll(numberToCells(coordX, startCoord, operand1));
        // Затем добавляем действие
        if (showOperation) {
            Cell cell = new Cell();
            cell.coordX = getMaxXCoord(cells) + 1;
            cell.coordY = startCoord;
            cell.operation = ":";
            cells.add(cell);
        }
        // Затем добавляем второе число
        if (!operand2.isClear()) {
            // A negative divisor is wrapped in brackets, so ": -3" is drawn as ":(-3)".
            if (operand2.isNegative()) {
                addSymbols("(", cells, startCoord);
            }
            cells.addAll(numberToCells(getMaxXCoord(cells) + 1, startCoord, operand2));
            if (operand2.isNegative()) {
                addSymbols(")", cells, startCoord);
            }
        }
        // With nothing entered, a lone ">" at the row start serves as the only visible cell.
        if (operand1.isClear() && operand2.isClear()) {
            // Если оба числа пустые, показываем знак ">" в начале строки
            Cell cell = new Cell();
            cell.coordX = coordX;
            cell.coordY = startCoord;
            cell.operation = ">";
            cells.add(cell);
        }
        return cells;
    }

    // То как получить максимальную запись
    private int getMaxXCoord(List<Cell> cells) {
        // Returns 0 for an empty list, so the first piece placed at max + 1 lands in column 1.
        int x = 0;
        for (Cell cell : cells) {
            x = Math.max(cell.coordX, x);
        }
        return x;
    }

    // То как получить максимальную запись только с учетом определенной координаты y
    private int getMaxXCoord(List<Cell> cells, int coordY) {
        int x = 0;
        for (Cell cell : cells) {
            // The row below is included as well, because a fraction's denominator lies there and
            // may be wider than anything on the top row.
            if (cell.coordY == coordY || cell.coordY == coordY + 1)
                x = Math.max(cell.coordX, x);
        }
        return x;
    }

    // То как в нужный список ячеек добавить операцию
    private void addSymbol(String symbol, List<Cell> cells, int coordY) {
        int maxCoordX = 0;
        Cell lastCell = null;
        // lastCell is the last cell on the row in list order, not the rightmost one. That makes it
        // the most recently appended piece.
        for (Cell cell : cells) {
            if (cell.coordY == coordY) {
                maxCoordX = Math.max(cell.coordX, maxCoordX);
                lastCell = cell;
            }
        }
        // A second "=" right after an "=" is skipped. This lets reduceFrac and onlyReduceFrac add
        // their own "=" even when the caller has just written one.
        if (lastCell == null || !lastCell.operation.equals("=")) {
            Cell cell = new Cell();
            cell.coordX = getMaxXCoord(cells, coordY) + 1;
            cell.coordY = coordY;
            cell.operation = symbol;
            cells.add(cell);
        }
    }

    /**
     * Unlike addSymbol, each character always gets its own cell with no "=" check. With inside
     * set, the character goes in the cell's inside slot like a fraction digit instead of the
     * operation slot.
     */
    private void addSymbols(String symbol, List<Cell> cells, int coordY, boolean inside) {
        for (int j = 0; j < symbol.length(); j++) {
            Cell cell = new Cell();
            cell.coordX = getMaxXCoord(cells, coordY) + 1;
            cell.coordY = coordY;
            if (inside)
                cell.inside = "" + symbol.charAt(j);
            else
                cell.operation = "" + symbol.charAt(j);
            cells.add(cell);
        }
    }

    private void addSymbols(String symbol, List<Cell> cells, int coordY) {
        addSymbols(symbol, cells, coordY, false);
    }

    @Override
    public FracOperand getOperationResult(FracOperand operand1, FracOperand operand2) {
        // Both operands are loaded into Frac objects and frac1 is divided by frac2; the result
        // comes back as a FracOperand.
        Frac frac1 = new Frac(5);
        frac1.setValue(operand1);
        Frac frac2 = new Frac(5);
        frac2.setValue(operand2);
        frac1.Divide(frac2);
        return frac1.toFracOperand();
    }

    /**
     * Reduces cel frac_nom/frac_denom by their gcd and then folds the whole part into an improper
     * numerator. It returns true if either step applies, and draws the steps on row coordY only
     * when realChanges is set. With realChanges false it is a pure test, which simplifyFrac uses
     * to decide whether to open a row. Example: 2 5/10 gives "= 2 1*'5'/2*'5' = 2 1/2 = 5/2".
     */
    private boolean onlyReduceFrac(List<Cell> cells, long cel, long frac_nom, long frac_denom, int coordY, boolean realChanges) {
        boolean res = false;
        FracOperand frac = new FracOperand();
        frac.cel = "" + cel;
        frac.nom = "" + frac_nom;
        frac.denom = "" + frac_denom;

        // Absolute values are passed, so a negative numerator still finds a common factor.
        long gcd_found = Frac.gcd(Math.abs(frac_nom), Math.abs(frac_denom));
        if (gcd_found != 1) {
            if (realChanges)
                addSymbol("=", cells, coordY);

            // When numerator equals denominator, as in 3/3, the factored form is not drawn and the
            // step goes straight to the reduced value.
            if (frac_nom != frac_denom) {
                FracOperand frac2 = new FracOperand();
                if (cel == 0)
                    frac2.cel = "";
                else
                    frac2.cel = "" + cel;
                // Each part is written as its reduced value times the gcd in apostrophes, so
                // numberToCells strikes the common factor: 6/8 becomes 3*'2' over 4*'2'.
                frac2.nom = (frac_nom / gcd_found) + "*'" + gcd_found + "'";
                frac2.denom = (frac_denom / gcd_found) + "*'" + gcd_found + "'";
                if (realChanges) {
                    cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac2));
                    addSymbol("=", cells, coordY);
                }
            }
            frac_nom = frac_nom / gcd_found;
            frac_denom = frac_denom / gcd_found;
            if (cel == 0)
                frac.cel = "";
            else
                frac.cel = "" + cel;
            frac.nom = "" + frac_nom;
            frac.denom = "" + frac_denom;
            // A denominator of 1 turns the fraction into a whole number: 4/2 reduces to 2/1, and
            // cel is set to 0*1+2, giving "2". 3/3 likewise becomes "1".
            if (frac_denom == 1) {
                frac.cel = "" + (cel * frac_denom + frac_nom);
                frac.nom = "";
                frac.denom = "";
            }
            if (frac.cel.equals("0"))
                frac.cel = "";
            // These tidy-ups make a zero value display as "0" rather than an empty or "0"
            // numerator.
            if ((frac.cel.equals("") || frac.cel.equals("0")) && (frac.nom.equals("") || frac.nom.equals("0"))) {
                frac.cel = "0";
                frac.nom = "";
                frac.denom = "";
            }
            if (frac.nom.equals("0")) {
                frac.nom = "";
                frac.denom = "";
                if (frac.cel.equals(""))
                    frac.cel = "0";
            }
            if (realChanges) {
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac));
            }
            res = true;
        }
        // Если есть целая часть и знаменатель не равен единице,
        // то целую часть нужно перенести в числитель
        if (!frac.cel.equals("") && !frac.cel.equals("0") && frac_denom != 1) {
            int frac_cel = getInt(frac.cel, 0);
            frac.cel = "";
            frac.nom = "" + (frac_cel * frac_denom + frac_nom);
            if (realChanges) {
                addSymbol("=", cells, coordY);
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac));
            }
            res = true;
        }
        return res;
    }

    /**
     * Unlike onlyReduceFrac, this extracts the whole part from an improper fraction and writes the
     * results into the caller's frac object. It returns true when it changed anything, and draws
     * only when realChanges is set.
     */
    private boolean reduceFrac(List<Cell> cells, FracOperand frac, long cel, long frac_nom, long frac_denom, int coordY, boolean realChanges) {
        boolean res = false;
        // Первым делом смотрим
        // надо ли выделить целую часть в случае неправильной дроби
        if (frac_nom > frac_denom) {
            // For 12/8 this gives cel 1 and nom 4, drawn as 1 4/8. When the remainder is zero, as
            // in 8/4 giving 2, the whole number is final and the gcd step is skipped.
            cel = cel + frac_nom / frac_denom;
            frac_nom = frac_nom % frac_denom;
            frac.cel = "" + cel;
            frac.nom = "" + frac_nom;
            frac.denom = "" + frac_denom;
            boolean readyForReturn = false;
            if (frac_nom == 0) {
                frac.nom = "";
                frac.denom = "";
                readyForReturn = true;
            }
            if (realChanges) {
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac));
            }
            res = true;
            if (readyForReturn)
                return res;
        }
        // For 1 4/8 the gcd is 4, so the steps drawn are "= 1 1*'4'/2*'4' =" and then 1 1/2.
        long gcd_found = Frac.gcd(Math.abs(frac_nom), Math.abs(frac_denom));
        if (gcd_found != 1) {
            if (realChanges)
                addSymbol("=", cells, coordY);

            if (frac_nom != frac_denom) {
                FracOperand frac2 = new FracOperand();
                frac2.cel = frac.cel;
                frac2.nom = (frac_nom / gcd_found) + "*'" + gcd_found + "'";
                frac2.denom = (frac_denom / gcd_found) + "*'" + gcd_found + "'";
                if (realChanges) {
                    cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac2));
                    addSymbol("=", cells, coordY);
                }
            }
            frac_nom = frac_nom / gcd_found;
            frac_denom = frac_denom / gcd_found;
            // Whole units left after the reduction are added to cel, and frac_nom keeps only the
            // remainder.
            cel = cel + frac_nom / frac_denom;
            frac_nom = frac_nom % frac_denom;
            frac.cel = "" + cel;
            frac.nom = "" + frac_nom;
            frac.denom = "" + frac_denom;
            if (frac.cel.equals("0"))
                frac.cel = "";
            if ((frac.cel.equals("") || frac.cel.equals("0")) && (frac.nom.equals("") || frac.nom.equals("0"))) {
                frac.cel = "0";
                frac.nom = "";
                frac.denom = "";
            }
            if (frac.nom.equals("0")) {
                frac.nom = "";
                frac.denom = "";
                if (frac.cel.equals(""))
                    frac.cel = "0";
            }
            if (realChanges) {
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, frac));
            }
            res = true;
        }
        return res;
    }

    /**
     * Writes an extra worked row three rows below coordY for an operand that can be simplified,
     * and returns true when it did. The caller moves its own coordY down by 3 each time this
     * returns true, so rows stack without overlapping.
     */
    private boolean simplifyFrac(List<Cell> cells, FracOperand operand1, int coordX, int coordY) {
        boolean needRewriteFracs = false;
        // Когда в целой части десятичная дробь
        if (operand1.cel.contains(",")) {
            // A comma in the whole part marks a decimal. The decimal is shown, followed by "=" and
            // the same value as a fraction over a power of ten.
            int localCoordY = coordY + 3;
            // 0) Показываем эту десятичную дробь
            cells.addAll(numberToCells(coordX, localCoordY, operand1));

            addSymbol("=", cells, localCoordY);

            // 1) переделываем десятичную дробь в обыкновенную
            String parts[] = operand1.cel.split(",");
            // A part that does not parse stays 0 (or 1 for the denominator) instead of stopping
            // the drawing.
            long cel = 0;
            try {
                cel = Long.parseLong(parts[0]);
            } catch (NumberFormatException e) {
            }
            long frac_nom = 0;
            if (parts.length > 1) {
                try {
                    frac_nom = Long.parseLong(parts[1]);
                } catch (NumberFormatException e) {
                }
            }
            long frac_denom = 1;
            // The denominator is 10 raised to the number of digits after the comma, so leading
            // zeros count: "0,05" gives 5/100, and the zero whole part is then hidden.
            for (int i = 0; parts.length > 1 && i < parts[1].length(); i++) {
                frac_denom *= 10;
            }
            FracOperand frac = new FracOperand();
            frac.cel = "" + cel;
            frac.nom = "" + frac_nom;
            frac.denom = "" + frac_denom;
            if (frac.cel.equals("0"))
                frac.cel = "";
            // A value that is zero in both parts is drawn as a plain "0".
            if ((frac.cel.equals("") || frac.cel.equals("0")) && (frac.nom.equals("") || frac.nom.equals("0"))) {
                frac.cel = "0";
                frac.nom = "";
                frac.denom = "";
            }
            cells.addAll(numberToCells(getMaxXCoord(cells, localCoordY) + 1, localCoordY, frac));

            // 2) Теперь начинаем сокращать дроби, но только те на которые
            // можно сократить
            onlyReduceFrac(cells, cel, frac_nom, frac_denom, localCoordY, true);
            needRewriteFracs = true;

        } else {

            FracOperand frac = new FracOperand();
            long cel = 0;
            try {
                cel = Long.parseLong(operand1.cel);
            } catch (NumberFormatException e) {
            }
            long frac_nom = 0;
            try {
                frac_nom = Long.parseLong(operand1.nom);
            } catch (NumberFormatException e) {
            }
            long frac_denom = 1;
            try {
                frac_denom = Long.parseLong(operand1.denom);
            } catch (NumberFormatException e) {
            }
            // Пробуем хоть что-то сделать с дробью
            boolean reduceBool = onlyReduceFrac(cells, cel, frac_nom, frac_denom, coordY, false);
            // The dry run with realChanges false decides whether there is anything to reduce
            // before the row is drawn, so an already reduced operand gets no extra row.
            if (reduceBool) {
                int localCoordY = coordY + 3;
                FracOperand tempOperand = new FracOperand();
                tempOperand.cel = operand1.cel;
                tempOperand.nom = operand1.nom;
                tempOperand.denom = operand1.denom;
                // Equal numerator and denominator are wrapped in apostrophes so the shown operand,
                // such as 3/3, is drawn struck out.
                if (tempOperand.nom.equals(tempOperand.denom)) {
                    tempOperand.nom = "'" + tempOperand.nom + "'";
                    tempOperand.denom = "'" + tempOperand.denom + "'";
                }
                // 0) Показываем операнд
                cells.addAll(numberToCells(coordX, localCoordY, tempOperand));

                // Добавляем знак "="
                addSymbol("=", cells, localCoordY);

                onlyReduceFrac(cells, cel, frac_nom, frac_denom, localCoordY, true);

                needRewriteFracs = true;
            }
        }
        return needRewriteFracs;
    }

    public int getInt(String value, int defaultValue) {
        return FracOperand.getInt(value, defaultValue);
    }

    /**
     * Finds two distinct positions in a and in b holding the same pair of values, and merges each
     * pair into one product in place. For a=[2,2,3] and b=[2,3,5], the pair 2 and 3 gives a=[6,2]
     * and b=[6,5]. Returns false when no such pair exists.
     */
    private boolean combinePairsOneStep(List<Long> a, List<Long> b) {
        for (int i = 0; i < a.size(); i++) {
            long p1 = a.get(i);
            for (int j = 0; j < b.size(); j++) {
                long p2 = b.get(j);
                if (p1 == p2) {
                    for (int k = 0; k < a.size(); k++) {
                        if (i == k)
                            continue;
                        long p3 = a.get(k);
                        for (int t = 0; t < b.size(); t++) {
                            if (t == j)
                                continue;
                            long p4 = b.get(t);
                            if (p3 == p4) {
                                // The set at index i happens before the remove at k, so the
                                // product is stored correctly even when k is below i and the list
                                // shifts.
                                a.set(i, p1 * p3);
                                a.remove(k);

                                b.set(j, p2 * p4);
                                b.remove(t);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Repeats single merges until none is left, each one shortening both lists by one, so the loop
     * ends.
     */
    private void combinePairs(List<Long> a, List<Long> b) {
        while (combinePairsOneStep(a, b))
            ;
    }

    /**
     * Pairs equal unstruck values one to one and marks both sides struck. Each entry of a strikes
     * at most one entry of b, so [3] against [3,3] strikes only the first 3.
     */
    private void markStrikedList(List<TagLong> a, List<TagLong> b) {
        for (int i = 0; i < a.size(); i++) {
            TagLong p1 = a.get(i);
            if (p1.striked)
                continue;
            for (int j = 0; j < b.size(); j++) {
                TagLong p2 = b.get(j);
                if (p2.striked)
                    continue;
                if (p1.value == p2.value) {
                    p1.striked = true;
                    p2.striked = true;
                    break;
                }
            }
        }
    }

    /**
     * Collapses the list to at most two entries: the product of the unstruck values, followed by
     * the struck product flagged as struck. Example: [4 struck, 2] becomes [2, 4 struck].
     */
    private void multiplyStrikedList(List<TagLong> a) {
        long striked = 1;
        long notstriked = 1;
        boolean hasstrike = false;
        for (int i = 0; i < a.size(); i++) {
            TagLong p1 = a.get(i);
            if (p1.striked) {
                striked = striked * p1.value;
                hasstrike = true;
            }
            else
                notstriked = notstriked * p1.value;
        }
        a.clear();
        // If both products are 1, a single 1 is kept, flagged struck only when something was
        // struck, so the list is never left empty.
        if (striked == 1 && notstriked == 1)
            a.add(new TagLong(1, hasstrike));
        else {
            // An unstruck product of 1 is dropped when a struck part exists, so [3 struck] stays
            // as just the struck 3.
            if (notstriked != 1 || !hasstrike)
                a.add(new TagLong(notstriked, false));
            if (hasstrike)
                a.add(new TagLong(striked, true));
        }
    }

    private List<TagLong> longListToTagLongList(List<Long> a) {
        List<TagLong> tags = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            tags.add(new TagLong(a.get(i), false));
        }
        return tags;
    }

    /**
     * The first row always shows "dividend : divisor". Then either 0, the division-by-zero
     * message, or the solution follows. Fractional cases add the rewritten operands and a
     * reciprocal-and-cancel row further down.
     */
    @Override
    public List<Cell> doOperation(FracOperand operand1, FracOperand operand2, int startCoord) {
        int coordX = 1;
        int coordY = startCoord;

        List<Cell> cells = new ArrayList<>();
        // Сначала введём первое число
        cells.addAll(numberToCells(coordX, startCoord, operand1));
        // Затем добавляем действие
        addSymbol(":", cells, startCoord);
        // Затем добавляем второе число
        if (operand2.isNegative()) {
            addSymbols("(", cells, startCoord);
        }
        cells.addAll(numberToCells(getMaxXCoord(cells) + 1, startCoord, operand2));
        if (operand2.isNegative()) {
            addSymbols(")", cells, startCoord);
        }

        // Если делимое равно нулю, ответ 0; при делении на 0 выводим ошибку
        if (operand1.isZero() && !operand2.isZero()) {
            addSymbol("=", cells, startCoord);
            FracOperand resZero = new FracOperand();
            resZero.cel = "0";
            resZero.nom = "";
            resZero.denom = "";
            cells.addAll(numberToCells(getMaxXCoord(cells) + 1, coordY, resZero));
        }
        else {
            // 0:0 is answered with the error here too.
            if (operand2.isZero()) {
                // The divisor's zero check comes before any sign or fraction work, so no quotient
                // is computed here.
                addSymbol("=", cells, startCoord);
                FracOperand resError = new FracOperand();
                resError.cel = "НА НОЛЬ ДЕЛИТЬ НЕЛЬЗЯ";
                resError.nom = "";
                resError.denom = "";
                cells.addAll(numberToCells(getMaxXCoord(cells) + 1, coordY, resError));
            }
            else {
                boolean alreadyHasRes = false;

                // Сначала определяемся с знаками
                if (operand1.isPositive() && operand2.isNegative()
                        || operand1.isNegative() && operand2.isPositive()) {
                    // With opposite signs, the row shows -1*(|a|:|b|)= and the negated quotient.
                    // alreadyHasRes then stops the branches below from writing the answer on this
                    // row a second time.
                    addSymbol("=", cells, startCoord);
                    addSymbols("-1*(", cells, startCoord);
                    if (operand1.isNegative())
                        operand1.changeSign();
                    if (operand2.isNegative())
                        operand2.changeSign();
                    cells.addAll(numberToCells(getMaxXCoord(cells) + 1, startCoord, operand1));
                    addSymbol(":", cells, startCoord);
                    cells.addAll(numberToCells(getMaxXCoord(cells) + 1, startCoord, operand2));
                    addSymbols(")=", cells, startCoord);
                    FracOperand multRes = getOperationResult(operand1, operand2);
                    multRes.changeSign();
                    cells.addAll(numberToCells(getMaxXCoord(cells, startCoord) + 1, startCoord, multRes));
                    alreadyHasRes = true;
                }
                else if (operand1.isNegative() && operand2.isNegative()) {
                    // With both signs negative, the row shows = |a|:|b|= and the plain answer is
                    // appended by the branch below.
                    addSymbols("=", cells, startCoord);
                    operand1.changeSign();
                    operand2.changeSign();
                    cells.addAll(numberToCells(getMaxXCoord(cells) + 1, startCoord, operand1));
                    addSymbol(":", cells, startCoord);
                    cells.addAll(numberToCells(getMaxXCoord(cells) + 1, startCoord, operand2));
                    addSymbol("=", cells, startCoord);
                }

                // Taken after the sign block, so it is the quotient of the positive operands, and
                // used as the final answer in the simpler paths.
                FracOperand res = getOperationResult(operand1, operand2);

                // Если оба числа целые, то просто записываем результат
                if (operand1.isIntValue() && operand2.isIntValue()) {
                    // Whole numbers need no fraction steps, so the answer follows the "=" directly
                    // on the first row.
                    if (!alreadyHasRes) {
                        addSymbol("=", cells, coordY);
                        cells.addAll(numberToCells(getMaxXCoord(cells) + 1, coordY, res));
                    }
                }
                else {
                    if (!alreadyHasRes) {
                        addSymbol("=", cells, coordY);
                        cells.addAll(numberToCells(getMaxXCoord(cells) + 1, coordY, res));
                    }

                    // Each operand that simplifyFrac rewrites pushes the following rows three
                    // lower.
                    boolean needRewriteFracs = simplifyFrac(cells, operand1, coordX, coordY);
                    if (needRewriteFracs)
                        coordY += 3;
                    needRewriteFracs = simplifyFrac(cells, operand2, coordX, coordY);
                    if (needRewriteFracs)
                        coordY += 3;
                    Frac frac1 = new Frac(5);
                    frac1.setValue(operand1);
                    Frac frac2 = new Frac(5);
                    frac2.setValue(operand2);

                    // The main fraction row is always three rows below the last one used.
                    coordY += 3;
                    FracOperand fracOp1 = frac1.toWrongFracOperand();
                    FracOperand fracOp2 = frac2.toWrongFracOperand();
                    cells.addAll(numberToCells(coordX, coordY, fracOp1));
                    addSymbol(":", cells, coordY);
                    cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, fracOp2));
                    addSymbol("=", cells, coordY);
                    // перевернём число
                    String tempDenom = fracOp2.denom;
                    // The divisor's numerator and denominator are swapped to form the reciprocal.
                    // If it comes back with a whole part, the reciprocal is written as 1 over that
                    // whole part instead.
                    fracOp2.denom = fracOp2.nom;
                    fracOp2.nom = tempDenom;
                    if (!fracOp2.cel.equals("")) {
                        fracOp2.denom = fracOp2.cel;
                        fracOp2.nom = "1";
                        fracOp2.cel = "";
                    }
                    cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, fracOp1));
                    addSymbol("*", cells, coordY);
                    cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, fracOp2));
                    // If both denominators parse as 1, no factor can cancel, so the answer is
                    // written straight after "=".
                    boolean checkFrac1 = (getInt(fracOp1.denom, 1) == 1);
                    boolean checkFrac2 = (getInt(fracOp2.denom, 1) == 1);
                    addSymbol("=", cells, coordY);
                    if (checkFrac1 && checkFrac2) {
                        cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, res));
                    }
                    else {

                        // Разложим числитель первой дроби
                        List<Long> a = factorization(getInt(fracOp1.nom, 0));
                        // Разложим знаменатель первой дроби
                        List<Long> b = factorization(getInt(fracOp1.denom, 1));
                        // With neither numerator nor denominator, the factors come from the whole
                        // part over 1.
                        if (fracOp1.nom.equals("") && fracOp1.denom.equals("")) {
                            a = factorization(getInt(fracOp1.cel, 0));
                            b = factorization(1);
                        }
                        // Разложим числитель второй дроби
                        List<Long> c = factorization(getInt(fracOp2.nom, 0));
                        // Разложим знаменатель второй дроби
                        List<Long> d = factorization(getInt(fracOp2.denom, 1));
                        if (fracOp2.nom.equals("") && fracOp2.denom.equals("")) {
                            c = factorization(getInt(fracOp2.cel, 0));
                            d = factorization(1);
                        }

                        // Объединяем совпадающие пары множителей
                        combinePairs(a, b);
                        combinePairs(c, d);
                        // Сокращаем с теми что в знаменателе
                        combinePairs(a, d);
                        combinePairs(c, b);

                        List<TagLong> tagsNom1 = longListToTagLongList(a);
                        List<TagLong> tagsDenom1 = longListToTagLongList(b);
                        List<TagLong> tagsNom2 = longListToTagLongList(c);
                        List<TagLong> tagsDenom2 = longListToTagLongList(d);
                        // Within-fraction cancellation is tried before cross-cancellation. For 3/4
                        // * 8/9, only the cross steps strike anything: 3 with the first 3 of
                        // [3,3], and 4 with 4.
                        markStrikedList(tagsNom1, tagsDenom1);
                        markStrikedList(tagsNom2, tagsDenom2);

                        // Вторичное перекрестное сокращение если осталось что-то неперекрестно сокращенное
                        markStrikedList(tagsNom1, tagsDenom2);
                        markStrikedList(tagsNom2, tagsDenom1);

                        // Теперь нужно перемножить все оставшиеся элементы
                        multiplyStrikedList(tagsNom1);
                        multiplyStrikedList(tagsDenom1);
                        multiplyStrikedList(tagsNom2);
                        multiplyStrikedList(tagsDenom2);

                        // Получаем переделанную дробь
                        FracOperand tempFrac = new FracOperand();
                        // Factors are joined with *, struck ones wrapped in apostrophes, so 3/4 *
                        // 8/9 is drawn as '3'*2*'4' over '4'*3*'3', and the trailing * is dropped.
                        tempFrac.nom = "";
                        for (int i = 0; i < tagsNom1.size(); i++) {
                            if (tagsNom1.get(i).striked)
                                tempFrac.nom += "'" + tagsNom1.get(i).value + "'*";
                            else
                                tempFrac.nom += tagsNom1.get(i).value + "*";
                        }
                        for (int i = 0; i < tagsNom2.size(); i++) {
                            if (tagsNom2.get(i).striked)
                                tempFrac.nom += "'" + tagsNom2.get(i).value + "'*";
                            else
                                tempFrac.nom += tagsNom2.get(i).value + "*";
                        }
                        if (tempFrac.nom.endsWith("*"))
                            tempFrac.nom = tempFrac.nom.substring(0, tempFrac.nom.length()-1);

                        tempFrac.denom = "";
                        for (int i = 0; i < tagsDenom1.size(); i++) {
                            if (tagsDenom1.get(i).striked)
                                tempFrac.denom += "'" + tagsDenom1.get(i).value + "'*";
                            else
                                tempFrac.denom += tagsDenom1.get(i).value + "*";
                        }
                        for (int i = 0; i < tagsDenom2.size(); i++) {
                            if (tagsDenom2.get(i).striked)
                                tempFrac.denom += "'" + tagsDenom2.get(i).value + "'*";
                            else
                                tempFrac.denom += tagsDenom2.get(i).value + "*";
                        }
                        if (tempFrac.denom.endsWith("*"))
                            tempFrac.denom = tempFrac.denom.substring(0, tempFrac.denom.length()-1);

                        cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, tempFrac));

                        addSymbol("=", cells, coordY);

                        // Only the unstruck factors are multiplied, so the example gives nom 2 and
                        // denom 3, which is 24/36 after cancelling.
                        long nom = 1;
                        long denom = 1;
                        for (int i = 0; i < tagsNom1.size(); i++) {
                            if (!tagsNom1.get(i).striked)
                                nom = nom * tagsNom1.get(i).value;
                        }
                        for (int i = 0; i < tagsNom2.size(); i++) {
                            if (!tagsNom2.get(i).striked)
                                nom = nom * tagsNom2.get(i).value;
                        }
                        tempFrac.denom = "";
                        for (int i = 0; i < tagsDenom1.size(); i++) {
                            if (!tagsDenom1.get(i).striked)
                                denom = denom * tagsDenom1.get(i).value;
                        }
                        for (int i = 0; i < tagsDenom2.size(); i++) {
                            if (!tagsDenom2.get(i).striked)
                                denom = denom * tagsDenom2.get(i).value;
                        }
                        tempFrac.nom = nom + "";
                        tempFrac.denom = denom + "";
                        // A cancelled result such as 5/5 is drawn as the whole number 1.
                        if (tempFrac.nom.equals(tempFrac.denom) && !tempFrac.denom.equals("0")) {
                            tempFrac.nom = "";
                            tempFrac.denom = "";
                            if (tempFrac.cel.equals(""))
                                tempFrac.cel = "1";
                        }
                        cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, tempFrac));

                        // Теперь нужно понять можно ли сократить дробь дальше
                        boolean reduceBool = reduceFrac(cells, tempFrac, 0, nom, denom, coordY, false);
                        if (reduceBool) {
                            addSymbol("=", cells, coordY);
                            reduceFrac(cells, tempFrac, 0, nom, denom, coordY, true);
                        }

                    }

                    resultOperation = "";
                }
            }
        }

        // The list holds every cell of the solution in the order it was drawn.
        return cells;
    }

}
