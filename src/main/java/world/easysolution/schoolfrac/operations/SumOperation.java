/*
 * Builds the cell grid for a school-style addition of two operands, each an integer, a comma
 * decimal, or a mixed fraction held as whole-part, numerator and denominator strings.
 * numberToCells turns an operand into positioned cells. Every other step appends to one shared
 * list, asking getMaxXCoord for the next free column and placing signs through addSymbol and
 * addSymbols. doOperation writes the expression on the first row. It then hands mixed signs to
 * DiffOperation, or draws the sum and, for fractions, further rows three apart that show
 * simplifying, a common denominator, adding the numerators and reducing. getOperationResult
 * computes the value through Frac, and both it and doOperation call changeSign on the operand
 * objects they are given.
 */
package world.easysolution.schoolfrac.operations;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import world.easysolution.schoolfrac.Cell;
import world.easysolution.schoolfrac.Frac;
import world.easysolution.schoolfrac.FracOperand;

public class SumOperation implements IOperation {

    private String resultOperation = "";

    //Добавление нулей
    public String addZeros(int max_length, String current_str, boolean toright) {
        // The pad count comes from the original length, so exactly max_length minus that length
        // zeros are added: "12" with max_length 4 becomes "0012" to the left or "1200" to the
        // right, and a string already that long comes back unchanged.
        int current_length = current_str.length();
        if (current_str.length() < max_length) {
            for (int i = 0; i < max_length - current_length; i++) {
                if (toright) current_str = current_str + "0";
                else current_str = "0" + current_str;
            }
        }
        return current_str;
    }

    //Подсчет количества ведущих нулей у числа
    public int getLidZeroCount(String cur_str) {
        String[] vals = cur_str.split(",");
        int zero_count = 0;
        // Only characters before the first comma are counted; cur_str can be indexed directly
        // because that part is its prefix.
        for (int i = 0; i < vals[0].length(); i++) {
            if (cur_str.charAt(i) == '0') zero_count++;
            else break;
        }
        // An all-zero integer part keeps one zero as a digit: "007,5" gives 2, "000,5" counts 3
        // and gives 2, "0" gives 0. An empty string reaches -1 here and is clamped to 0 below.
        if (zero_count == vals[0].length()) zero_count--;
        if (zero_count < 0) zero_count = 0;
        return zero_count;
    }

    //Перекодировка строки с переносами в ячейки с переносами
    public List<Cell> carriersToCells(int x, int y, String curStr) {
        List<Cell> result = new ArrayList<Cell>();
        // counter advances only for non-comma characters, so a comma cell shares its column with
        // the next digit. "1,01" from x=0 gives cells at 0 (carrier), 1 (comma), 1 and 2
        // (carrier), and every character, comma included, still yields a cell.
        int counter = 0;
        for (int i = 0; i < curStr.length(); i++) {
            Cell c = new Cell();
            c.coordX = x + counter;
            c.coordY = y;
            char ch = curStr.charAt(i);
            if (ch == ',') {
            } else {
                if (ch == '1') c.carrier = true;
                counter++;
            }
            result.add(c);
        }

        return result;
    }

    public String getNextStrikeTag() {
        // A random UUID per struck group gives each group its own strikeTag, so two struck groups
        // in one operand do not share a tag in practice.
        return ""+UUID.randomUUID();
    }

    //Перевод дроби операнда в ячейки для рисования
    public List<Cell> numberToCells(int start_x, int y, FracOperand op) {
        // The integer part goes on row y with one cell per character, commas included. The
        // numerator follows on row y with a bottom border and the denominator on row y+1 with a
        // top border, both starting right after the integer part.
        List<Cell> result = new ArrayList<Cell>();
        for (int i = 0; i < op.cel.length(); i++) {
            Cell c = new Cell();
            c.coordX = start_x + i;
            c.coordY = y;
            char ch = op.cel.charAt(i);
            c.operation = "" + ch;
            result.add(c);
        }
        // An apostrophe toggles striking and produces no cell, and every character between a pair
        // shares one tag: numerator "3*'2'" yields 3 and * unstruck and 2 struck. An unmatched
        // apostrophe leaves the rest struck. counter, not i, sets the column, so skipped
        // apostrophes leave no gaps.
        int counter = 0;
        String cur_tag = "";
        boolean striked = false;
        for (int i = 0; i < op.nom.length(); i++) {
            char ch = op.nom.charAt(i);
            if (ch == '\'') {
                //это зачеркивание
                if (cur_tag.equals("")) {
                    cur_tag = getNextStrikeTag();
                    striked = true;
                } else {
                    cur_tag = "";
                    striked = false;
                }
            }
            if (ch == '\'') continue;
            Cell c = new Cell();
            c.coordX = op.cel.length() + start_x + counter;
            c.coordY = y;
            c.inside = "" + ch;
            c.border[0] = true;
            if (striked) c.strikeTag = cur_tag;
            result.add(c);
            counter++;
        }
        // Counter and strike state restart so the denominator lines up column by column under the
        // numerator, and a struck group cannot run over from the numerator.
        counter = 0;
        cur_tag = "";
        striked = false;
        for (int i = 0; i < op.denom.length(); i++) {
            char ch = op.denom.charAt(i);
            if (ch == '\'') {
                //это зачеркивание
                if (cur_tag.equals("")) {
                    cur_tag = getNextStrikeTag();
                    striked = true;
                } else {
                    cur_tag = "";
                    striked = false;
                }
            }
            if (ch == '\'') continue;
            Cell c = new Cell();
            c.coordX = op.cel.length() + start_x + counter;
            c.coordY = y + 1;
            c.inside = "" + ch;
            c.border[2] = true;
            if (striked) c.strikeTag = cur_tag;
            result.add(c);
            counter++;
        }
        return result;
    }

    //Отображение окна ввода операндов - отрисовка клеточек
    @Override
    public List<Cell> doEnterOperands(FracOperand op1, FracOperand op2, boolean showOperation, int row1) {
        //Перевод цифр в Cells
        int start_x = 1;
        List<Cell> result = new ArrayList<Cell>();
        // op1 starts at column 1; each later piece goes one past the current rightmost cell.
        result.addAll(numberToCells(start_x, row1, op1));
        // The plus sign sits right after the first operand; showOperation only controls whether it
        // is shown.
        if (showOperation) {
            Cell c = new Cell();
            c.coordX = getMaxXCoord(result) + 1;
            c.coordY = row1;
            c.operation = "+";
            result.add(c);
        }
        // A clear second operand draws nothing; a negative one is wrapped in parentheses, as in
        // 3+(-2).
        if (!op2.isClear()) {
            if (op2.isNegative()) {
                addSymbols("(", result, row1);
            }
            result.addAll(numberToCells(getMaxXCoord(result) + 1, row1, op2));
            if (op2.isNegative()) {
                addSymbols(")", result, row1);
            }
        }
        // With both operands clear, the ">" marker goes to column 1, the same column a shown plus
        // sign takes in that case.
        if (op1.isClear() && op2.isClear()) {
            Cell c = new Cell();
            c.coordX = start_x;
            c.coordY = row1;
            c.operation = ">";
            result.add(c);
        }
        return result;
    }

    //Получение максимального x coord-а из всех созданных ячеек
    private int getMaxXCoord(List<Cell> all) {
        // Returns 0 for an empty list, so a caller adding one places the first cell at column 1;
        // cells on every row count.
        int res = 0;
        for (Cell c : all) {
            res = Math.max(c.coordX, res);
        }
        return res;
    }

    private int getMaxXCoord(List<Cell> all, int coordY) {
        // Rows coordY and coordY+1 both count because a fraction's denominator sits one row below
        // its numerator and can be the wider of the two, as in 1 over 12.
        int res = 0;
        for (Cell c : all) {
            if (c.coordY != coordY && c.coordY != coordY + 1) continue;
            res = Math.max(c.coordX, res);
        }
        return res;
    }

    //Добавление в набор $all в последний элемент одного символа
    private void addSymbol(String symbol, List<Cell> all, int y) {
        // The cell kept is the last one on row y in list order, the most recently appended there.
        // If it is already "=", nothing is added whatever symbol was asked for, so chained steps
        // that each begin with "=" never draw two in a row.
        int res = 0;
        Cell cel_found = null;
        for (Cell c : all) {
            if (c.coordY != y) continue;
            res = Math.max(c.coordX, res);
            cel_found = c;
        }
        if (cel_found != null && cel_found.operation.equals("=")) {

        } else {
            Cell c = new Cell();
            c.coordX = getMaxXCoord(all, y) + 1;
            c.coordY = y;
            c.operation = symbol;
            all.add(c);
        }
    }

    //Добавление в набор $all в конец нескольких элементов
    private void addSymbols(String symbols, List<Cell> all, int y, boolean isInside) {
        // The column is recomputed for each character, so "=-(" lands as three consecutive cells;
        // isInside writes the character to the cell's inside text instead of its operation text.
        for (int i = 0; i < symbols.length(); i++) {
            Cell c = new Cell();
            c.coordX = getMaxXCoord(all, y) + 1;
            c.coordY = y;
            if (isInside) c.inside = "" + symbols.charAt(i);
            else c.operation = "" + symbols.charAt(i);
            all.add(c);
        }
    }

    private void addSymbols(String symbol, List<Cell> all, int y) {
        // Defaults to the operation text, the field the signs in this class use.
        addSymbols(symbol, all, y, false);
    }

    //Вычисляется результат операции в виде operand
    @Override
    public FracOperand getOperationResult(FracOperand op1, FracOperand op2) {
        FracOperand sum;
        // Mixed and negative cases reduce to magnitudes through Frac: 2 + (-3) becomes 2 - 3, -2 +
        // (-3) becomes -(2 + 3), -2 + 3 becomes 3 - 2. changeSign is called on the passed-in
        // operands. In doOperation's both-negative case they arrive already flipped, so the
        // plain-sum branch runs here. The last else takes every remaining combination, positive
        // plus positive included.
        if (op1.isPositive() && op2.isNegative()) {
            // a + (-b) = a - b
            Frac a = new Frac(5);
            a.setValue(op1);
            Frac b = new Frac(5);
            op2.changeSign();
            b.setValue(op2);
            a.Dif(b);
            sum = a.toFracOperand();
        } else {
            if (op1.isNegative() && op2.isNegative()) {
                Frac a = new Frac(5);
                op1.changeSign();
                a.setValue(op1);
                Frac b = new Frac(5);
                op2.changeSign();
                b.setValue(op2);
                a.Add(b);
                sum = a.toFracOperand();
                // The magnitudes were added, so the sign is put back on the result.
                sum.changeSign();
            } else {
                if (op1.isNegative() && op2.isPositive()) {
                    Frac a = new Frac(5);
                    op1.changeSign();
                    a.setValue(op1);
                    Frac b = new Frac(5);
                    b.setValue(op2);
                    // b - a, not a - b, since -a + b is b minus the magnitude of a.
                    b.Dif(a);
                    sum = b.toFracOperand();
                } else {
                    //остальные случаи - обычная сумма
                    Frac a = new Frac(5);
                    a.setValue(op1);
                    Frac b = new Frac(5);
                    b.setValue(op2);
                    a.Add(b);
                    sum = a.toFracOperand();
                }

            }
        }
        return sum;
    }

    private boolean reduceFrac(List<Cell> result, FracOperand curOperand, long cel, long drob_nom, long drob_denom, int row1, boolean add) {
        // Writes the simplified value into curOperand and, when add is set, draws each step on
        // row1. It returns true if anything simplified, which simplifyFrac uses in a pass with add
        // false to decide whether to draw. drob_denom is divided by below, so it must not be zero.
        boolean localResult = false;
        // Improper fraction: 7/4 with cel 0 becomes cel 1 and 3/4. If the remainder is 0, as with
        // 8/4, the fraction is dropped and the method returns at once with whole 2.
        if (drob_nom > drob_denom) {
            //выделим целую часть
            cel += drob_nom / drob_denom;
            drob_nom = drob_nom % drob_denom;
            curOperand.cel = cel + "";
            curOperand.nom = drob_nom + "";
            curOperand.denom = drob_denom + "";
            //проверить, что не дошли до полного сокращения
            boolean needReturn = false;
            if (drob_nom == 0) {
                curOperand.nom = "";
                curOperand.denom = "";
                needReturn = true;
            }

            if (add) {
                result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, curOperand));
            }
            localResult = true;
            if (needReturn) return localResult;
        }
        // Equal numerator and denominator such as 4/4 pass the check above unchanged; here the gcd
        // is 4, the struck-factor step is skipped and the fraction collapses to whole 1 below.
        long nod = Frac.gcd(Math.abs(drob_nom), Math.abs(drob_denom));
        if (nod != 1) {
            if (add) addSymbol("=", result, row1);
            if (drob_nom != drob_denom) {
                FracOperand temp_operand;
                temp_operand = new FracOperand();
                temp_operand.cel = curOperand.cel;
                // The apostrophes strike the common factor: 6/8 draws 3*'2' over 4*'2', then =
                // 3/4.
                temp_operand.nom = (drob_nom / nod) + "*'" + nod + "'";
                temp_operand.denom = (drob_denom / nod) + "*'" + nod + "'";

                if (add) {
                    result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, temp_operand));
                    addSymbol("=", result, row1);
                }
            }
            drob_nom /= nod;
            drob_denom /= nod;

            //дополнительно выделить целое из числителя вновь, могло при сокращении дробной части снова появиться целое число
            cel += drob_nom / drob_denom;
            drob_nom = drob_nom % drob_denom;

            curOperand.cel = cel + "";
            curOperand.nom = drob_nom + "";
            curOperand.denom = drob_denom + "";
            // Whole part 0 is hidden so only the fraction shows, a value with nothing left becomes
            // "0", and a zero numerator removes the fraction; 4/4 ends as cel "1" with no
            // fraction.
            if (curOperand.cel.equals("0")) curOperand.cel = "";
            if ((curOperand.cel.equals("") || curOperand.cel.equals("0")) && (curOperand.nom.equals("") || curOperand.nom.equals("0"))) {
                curOperand.cel = "0";
                curOperand.nom = "";
                curOperand.denom = "";
            }
            if (curOperand.nom.equals("0")) {
                curOperand.nom = "";
                curOperand.denom = "";
                if (curOperand.cel.equals("")) curOperand.cel = "0";
            }
            if (add) {
                result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, curOperand));
            }
            localResult = true;
        }
        return localResult;
    }

    //проверка на то, что операнд является дробным и сокращаемым -> для него перерисовываем значение в виде обыкновенной дроби, с целой частью, с сокращением
    private boolean simplifyFrac(List<Cell> result, FracOperand op1, int start_x, int row1) {
        // Returns true when it drew extra rows three below row1, so the caller moves its own row
        // down by 3 and the next operand's working is not drawn over this one.
        boolean localResultVisuals = false;
        //проверка, дробь ли это
        if (op1.cel.contains(",")) {
            localResultVisuals = true;
            //Добавление операнда как есть, дробного
            row1 += 3;
            result.addAll(numberToCells(start_x, row1, op1));
            addSymbol("=", result, row1);

            String[] parts = op1.cel.split(",");
            //нарисуем в обыкновенном именно виде, дробями
            long cel = 0;
            // An unparsable part leaves 0, so an empty whole part as in ",5" counts as 0.
            try {
                cel = Long.parseLong(parts[0]);
            } catch (NumberFormatException e) {
            }
            long drob_nom = 0;
            if (parts.length > 1) {
                try {
                    drob_nom = Long.parseLong(parts[1]);
                } catch (NumberFormatException e) {
                }
            }
            long drob_denom = 1;
            for (int i = 0; parts.length > 1 && i < parts[1].length(); i++) drob_denom *= 10;

            FracOperand curOperand = new FracOperand();
            curOperand.cel = cel + "";
            curOperand.nom = drob_nom + "";
            curOperand.denom = drob_denom + "";
            // A whole part of 0 is hidden, so "0,5" draws as 5/10, and a value that is zero
            // throughout draws as "0".
            if (curOperand.cel.equals("0")) curOperand.cel = "";
            if ((curOperand.cel.equals("") || curOperand.cel.equals("0")) && (curOperand.nom.equals("") || curOperand.nom.equals("0"))) {
                curOperand.cel = "0";
                curOperand.nom = "";
                curOperand.denom = "";
            }

            result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, curOperand));

            //если можно сократить, то нарисовать сокращение

            reduceFrac(result, curOperand, cel, drob_nom, drob_denom, row1, true);

        } else {
            //простое число, но может быть сокращаемым?
            FracOperand curOperand = new FracOperand();
            // Missing or unparsable fields default to whole 0, numerator 0 and denominator 1.
            long cel = 0;
            try {
                cel = Long.parseLong(op1.cel);
            } catch (NumberFormatException e) {
            }
            long drob_nom = 0;
            try {
                drob_nom = Long.parseLong(op1.nom);
            } catch (NumberFormatException e) {
            }
            long drob_denom = 1;
            try {
                drob_denom = Long.parseLong(op1.denom);
            } catch (NumberFormatException e) {
            }
            // The first pass with add false draws nothing and only tests whether the operand
            // reduces; if it does, the original and the steps are drawn on a fresh row three
            // lower.
            if (reduceFrac(result, curOperand, cel, drob_nom, drob_denom, row1, false)) {
                //значит, операнд надо отобразить вместе с сокращением
                row1 += 3;

                FracOperand temp_operand = new FracOperand();
                temp_operand.cel = op1.cel;
                temp_operand.nom = op1.nom;
                temp_operand.denom = op1.denom;
                // Equal numerator and denominator such as 3/3 are drawn struck, since they cancel
                // to a whole.
                if (temp_operand.nom.equals(temp_operand.denom)) {
                    temp_operand.nom = "'" + temp_operand.nom + "'";
                    temp_operand.denom = "'" + temp_operand.denom + "'";
                }

                result.addAll(numberToCells(start_x, row1, temp_operand));
                addSymbol("=", result, row1);
                reduceFrac(result, curOperand, cel, drob_nom, drob_denom, row1, true);

                localResultVisuals = true;
            }
        }
        return localResultVisuals;
    }

    public int getInt(String str, int default_value) {
        // Any parse failure, including null or text such as "3*2", yields default_value, so
        // display strings can be passed in with a fallback.
        int result = default_value;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return result;
    }

    //Осуществляется операция, все результирующие символики складываются в result
    @Override
    public List<Cell> doOperation(
            FracOperand op1,
            FracOperand op2,
            int row1) {
        // row keeps the first line's row while row1 moves down by 3 for each further line of
        // working; a fraction fills two rows and the third stays free.
        int row = row1;
        //Перевод целых чисел в Cells, две цифры в результирующий лист вставились
        int start_x = 1;
        List<Cell> result = new ArrayList<Cell>();

        // The first line is op1 + op2, with parentheses around a negative second operand.
        result.addAll(numberToCells(start_x, row1, op1));
        addSymbol("+", result, row1);
        if (op2.isNegative()) {
            addSymbols("(", result, row1);
        }
        result.addAll(numberToCells(getMaxXCoord(result) + 1, row1, op2));
        if (op2.isNegative()) {
            addSymbols(")", result, row1);
        }
        //результат нужно показать с обратным знаком
        boolean reverse = false;
        // Mixed signs go to DiffOperation: the operand that was negative is flipped first, the
        // difference is written after "=" on the first line, and DiffOperation's own working
        // starts three rows lower.
        if (op1.isPositive() && op2.isNegative()) {
            // a + (-b) = a - b
            DiffOperation op = new DiffOperation();
            op2.changeSign();
            FracOperand dOp = op.getOperationResult(op1, op2);
            addSymbol("=", result, row1);
            result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, dOp));
            result.addAll(op.doOperation(op1, op2, row1 + 3));
        } else {
            if (op1.isNegative() && op2.isPositive()) {
                // -a + b = b - a
                DiffOperation op = new DiffOperation();
                op1.changeSign();
                FracOperand dOp = op.getOperationResult(op2, op1);
                addSymbol("=", result, row1);
                result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, dOp));
                result.addAll(op.doOperation(op2, op1, row1 + 3));
            } else {
                if (op1.isNegative() && op2.isNegative()) {
                    // Both negative: the line continues as =-(a+b)= with the magnitudes, and
                    // reverse makes the value drawn after it negative again.
                    addSymbols("=-(", result, row1);
                    // -a + (-b) = -(a + b)
                    op1.changeSign();
                    op2.changeSign();
                    result.addAll(numberToCells(getMaxXCoord(result, row1)+1, row1, op1));
                    addSymbol("+", result, row1);
                    result.addAll(numberToCells(getMaxXCoord(result, row1)+1, row1, op2));
                    addSymbols(")=", result, row1);
                    reverse = true;
                }
                // Straight after ")=" the last cell is already "=", so nothing is added; for two
                // positive operands this is the first "=" after op2.
                addSymbol("=", result, row);
                //посмотрим получились ли дробные или целое
                FracOperand sum = getOperationResult(op1, op2);
                // A fraction sum draws this copy on the first line and sum itself, unnegated, at the
                // end of its working; a decimal sum draws sum. With reverse the first-line value is
                // negated to restore the sign.
                FracOperand temp_result = new FracOperand();
                temp_result.cel = sum.cel;
                temp_result.nom = sum.nom;
                temp_result.denom = sum.denom;

                // Decimal display applies when both operands contain a comma, or when one is an
                // integer by isIntValue and the other contains a comma; a decimal added to a
                // fraction takes the fraction route.
                boolean isDecimal = (op1.cel.contains(",") && op2.cel.contains(",")) || (op1.isIntValue() && op2.cel.contains(",")) || (op2.isIntValue() && op1.cel.contains(","));
                if (isDecimal) {
                    //если целое или десятичное - то просто записать как есть число
                    int curCel = getInt(sum.cel, 0);
                    int curNom = getInt(sum.nom, 0);
                    int curDenom = getInt(sum.denom, 1);
                    sum.nom = "";
                    sum.denom = "";
                    sum.cel = curCel + "," + new BigDecimal("" + Math.abs(curNom / (curDenom * 1.0f))).stripTrailingZeros().toPlainString().replace("0.", "").replace("0,", "");
                    if (sum.cel.equals("0,0")) sum.cel = "0";
                    if (reverse) sum.changeSign();
                    result.addAll(numberToCells(getMaxXCoord(result) + 1, row, sum));
                } else {
                    if (reverse) temp_result.changeSign();
                    result.addAll(numberToCells(getMaxXCoord(result) + 1, row, temp_result));

                    //если нет дробной части - то тоже, а это может быть и по другому случаю, поэтому вообще надо проверять - дробные там или целые
                    boolean op1_not_needed_simplifying = (getInt(op1.nom, 0) == 0 && getInt(op1.denom, 0) == 0);
                    boolean op2_not_needed_simplifying = (getInt(op2.nom, 0) == 0 && getInt(op2.denom, 0) == 0);
                    //если одно слагаемое целое,
                    boolean isInt = op1_not_needed_simplifying || op2_not_needed_simplifying;
                    // The short path with no further rows applies only when one operand is a whole
                    // number and neither is a decimal, an improper fraction or a reducible
                    // fraction; otherwise the full fraction working follows.
                    if (isInt) {
                        if (op1.cel.contains(",") || op2.cel.contains(",")) isInt = false;
                        if (getInt(op1.nom, 0) > getInt(op1.denom, 1)) isInt = false;
                        if (getInt(op2.nom, 0) > getInt(op2.denom, 1)) isInt = false;
                        // Empty fields default to 1 here, so a whole-number operand gives gcd(1,1)
                        // and does not block the short path.
                        if (Frac.gcd(getInt(op1.nom, 1), getInt(op1.denom, 1)) != 1) {
                            isInt = false;
                        }
                        if (Frac.gcd(getInt(op2.nom, 1), getInt(op2.denom, 1)) != 1) {
                            isInt = false;
                        }
                    }
                    if (!isInt) {
                        //если дробные - дополнительно нарисовать дроби обоих слагаемых
                        //выяснить, требуют ли op1 и op2 сокращения дробной части
                        //сокращение нарисовать, но так чтобы не получить два одинаковых ряда
                        boolean op1_needed_simplifying = simplifyFrac(result, op1, start_x, row1);
                        if (op1_needed_simplifying) row1 += 3;
                        boolean op2_needed_simplifying = simplifyFrac(result, op2, start_x, row1);
                        if (op2_needed_simplifying) row1 += 3;

                        //теперь привести к общему знаменателю все это дело
                        Frac op1_frac = new Frac(5);
                        op1_frac.setValue(op1);

                        Frac op2_frac = new Frac(5);
                        op2_frac.setValue(op2);

                        // The common-denominator working starts on a fresh row.
                        row1 += 3;

                        FracOperand op1_operand = op1_frac.toFracOperand();
                        FracOperand op2_operand = op2_frac.toFracOperand();

                        result.addAll(numberToCells(start_x, row1, op1_operand));
                        addSymbol("+", result, row1);
                        result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, op2_operand));
                        addSymbol("=", result, row1);
                        //если знаменатели разные надо для каждой дроби домножить числитель и знаменатель на общее кратное

                        int denom1 = getInt(op1_operand.denom, 1);
                        int denom2 = getInt(op2_operand.denom, 1);

                        // A common denominator is worked out only when both operands have a
                        // fraction part; if either denominator is 1, the sum is written straight
                        // after "=".
                        if (denom1 != 1 && denom2 != 1) {
                            int denom = denom1;
                            if (denom1 != denom2) {
                                //привести к общему знаменателю
                                denom = denom1 * denom2;
                                // Example 1/4 + 1/6: the product is 24 but the gcd is 2, so the
                                // least common multiple 4*(6/2) = 12 is used. denom1 and denom2
                                // then hold the factors for the other fraction, 12/6 = 2 and 12/4
                                // = 3, so the row shows 1*3 over 12 + 1*2 over 12. With gcd 1 the
                                // product stays and each numerator is multiplied by the other
                                // denominator.
                                long gcd_result = Frac.gcd(Math.abs(denom1), Math.abs(denom2));
                                if (gcd_result != 1) {
                                    //значит может быть сокращение
                                    denom = (int) (denom1 * (denom2 / gcd_result)); //hok
                                    //можно оч.большое число получить
                                    int temp = denom1;
                                    denom1 = denom / denom2;
                                    denom2 = denom / temp;
                                }

                                // The numerators are read before the strings gain "*factor" text,
                                // which getInt could not parse.
                                int old_nom1 = getInt(op1_operand.nom, 0);
                                int old_nom2 = getInt(op2_operand.nom, 0);

                                op1_operand.nom = (op1_operand.nom + "*" + denom2);
                                op1_operand.denom = ("" + denom);

                                result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, op1_operand));
                                addSymbol("+", result, row1);
                                op2_operand.nom = (op2_operand.nom + "*" + denom1);
                                op2_operand.denom = ("" + denom);

                                result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, op2_operand));
                                addSymbol("=", result, row1);

                                // Next row: the multiplied numerators, 3/12 + 2/12 in the example.
                                row1 += 3;

                                op1_operand.nom = ("" + old_nom1 * denom2);
                                result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, op1_operand));
                                addSymbol("+", result, row1);

                                op2_operand.nom = ("" + old_nom2 * denom1);
                                result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, op2_operand));
                                addSymbol("=", result, row1);
                                //напечатать первое слагаемое умноженное на дополнительный числитель в правой части
                                //напечатать второе слагаемое умноженное тоже
                                //напечатать результат сокращения дроби
                            }

                            // The totals use the current numerators, already scaled when the
                            // denominators differed.
                            int temp_cel_result = getInt(op1_operand.cel, 0) + getInt(op2_operand.cel, 0);
                            int temp_nom_result = getInt(op1_operand.nom, 0) + getInt(op2_operand.nom, 0);

                            // Whole parts appear only when nonzero: both zero give none, one zero
                            // shows the other, both present show "a+b". A trailing "+" joins them
                            // to the numerator line "n1+n2" over the common denominator, e.g. 1+
                            // 3+2 over 12 for 1 1/4 + 1/6.
                            if (getInt(op1_operand.cel, 0) == 0 && getInt(op2_operand.cel, 0) == 0)
                                op1_operand.cel = "";
                            else {
                                if (getInt(op1_operand.cel, 0) == 0) op1_operand.cel = op2_operand.cel;
                                else {
                                    if (getInt(op2_operand.cel, 0) == 0) ;
                                    else op1_operand.cel = op1_operand.cel + "+" + op2_operand.cel;
                                }
                            }
                            op1_operand.nom = op1_operand.nom + "+" + op2_operand.nom;
                            if (op1_operand.cel.equals("")) ;
                            else op1_operand.cel = op1_operand.cel + "+";

                            result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, op1_operand));
                            addSymbol("=", result, row1);
                            // Next row: the combined value, e.g. 5/12; a whole part of 0 is hidden
                            // while a numerator remains.
                            row1 += 3;

                            op1_operand.cel = temp_cel_result + "";
                            if (temp_cel_result == 0 && temp_nom_result != 0) op1_operand.cel = "";
                            op1_operand.nom = temp_nom_result + "";
                            // A numerator equal to the denominator, as 1/2 + 1/2 giving 2/2, is
                            // drawn struck.
                            if (temp_nom_result == denom) {
                                op1_operand.nom = "'" + temp_nom_result + "'";
                                op1_operand.denom = "'" + denom + "'";
                            }
                            result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, op1_operand));

                            //проверка - не делится ли на большое кратное - это если во всех трех слагаемых в сумме числитель = знаменатель или кратен
                            long gcd_result = Frac.gcd(Math.abs(temp_nom_result), Math.abs(denom));

                            // A reducible total other than n/n shows the common factor struck: 3/4
                            // + 3/4 gives 6/4, then 3*'2' over 2*'2'.
                            if (gcd_result != 1 && temp_nom_result != denom) {
                                addSymbol("=", result, row1);
                                op1_operand.nom = (temp_nom_result / gcd_result) + "*'" + gcd_result + "'";
                                op1_operand.denom = (denom / gcd_result) + "*'" + gcd_result + "'";
                                result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, op1_operand));
                            }

                            // The computed sum is appended as the final value when the total was
                            // improper or reducible. getInt reads struck text such as "3*'2'" as
                            // 0, so the gcd test decides those cases; for 1/4 + 1/6 the 5/12 is
                            // final and nothing is added.
                            if (getInt(op1_operand.nom, 0) > getInt(op1_operand.denom, 0) || (gcd_result != 1)) {
                                addSymbol("=", result, row1);
                                //может еще быть результат сокращения, и следствия из него (целое getInt.nom > getInt.denom / один из операндов был целым числом или)
                                result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, sum));
                            }
                        } else {
                            addSymbol("=", result, row1);
                            //может еще быть результат сокращения, и следствия из него (целое getInt.nom > getInt.denom / один из операндов был целым числом или)
                            result.addAll(numberToCells(getMaxXCoord(result, row1) + 1, row1, sum));
                        }
                        resultOperation = "";
                    }
                }
            }
        }
        return result;
    }
}
