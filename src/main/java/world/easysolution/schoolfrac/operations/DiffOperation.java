/*
 * Lays out the subtraction of two mixed numbers, fractions or comma decimals as a list of grid
 * cells, covering both the entered expression and a worked solution written line by line.
 * numberToCells turns one FracOperand into cells: whole-part characters and the numerator go on
 * row y, the denominator on row y+1, and text between apostrophes shares a strike tag. addSymbol
 * and addSymbols append signs after the rightmost cell of a row pair, and each new line of working
 * starts three rows below the previous one. doOperation chooses a path from the operands' signs
 * and hands the mixed-sign cases to SumOperation. For the other cases it shows decimal conversion,
 * reduction, common denominators, borrowing from the whole part and final reduction, and it prints
 * the value from getOperationResult.
 */
package world.easysolution.schoolfrac.operations;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import world.easysolution.schoolfrac.Cell;
import world.easysolution.schoolfrac.Frac;
import world.easysolution.schoolfrac.FracOperand;

/**
 * Subtraction for the IOperation contract; the only instance state is resultOperation, so one
 * instance can be reused across calls.
 */
public class DiffOperation implements IOperation {
    /**
     * Only ever assigned; doOperation sets it to the empty string at the end of the branch that
     * shows full working.
     */
    private String resultOperation = ""; //результирующая операция

    /**
     * Pads s with '0' up to size characters, on the right when isAferComma is true and on the left
     * otherwise: size 3 and "5" give "500" or "005". A string already at least size long is
     * returned unchanged.
     */
    public String addZeros(int size, String s, boolean isAferComma) {
        // The length is read once, so the loop count stays fixed while s grows inside the loop.
        int n = s.length();
        if (s.length() < size) {
            for (int i = 0; i < size - n; i++) {
                if (isAferComma) {
                    s = s + "0";
                } else {
                    s = "0" + s;
                }
            }
        }
        return s;
    }


    /**
     * Counts the leading zeros of the part before the first comma, keeping one zero when that part
     * is all zeros: "007,5" gives 2 and "0,5" gives 0.
     */
    public int getLidZeroCount(String s) {
        int res = 0;
        String[] sList = s.split(",");

        for (int i = 0; i < sList[0].length(); i++) {
            // Indexing s instead of sList[0] gives the same characters, because sList[0] is a
            // prefix of s.
            char ch = s.charAt(i);
            if (ch == '0') {
                res++;
            } else {
                break;
            }
        }

        // An all-zero integer part keeps its last zero. An empty integer part ("" or ",5") also
        // lands here with 0 == 0, giving -1, which the next check raises back to 0.
        if (res == sList[0].length()) {
            res--;
        }

        if (res < 0) {
            res = 0;
        }

        return res;
    }


    /**
     * Makes one cell per character on row y and marks '1' characters as carriers. A comma gets a
     * cell but does not advance cx, so for "1,01" at x=5 the cells sit at 5, 6, 6, 7 and the comma
     * shares its column with the following digit.
     */
    public List<Cell> carriersToCells(int x, int y, String expression) {
        List<Cell> res = new ArrayList<>();

        int cx = 0;

        for (int i = 0; i < expression.length(); i++) {
            Cell cell = new Cell();
            cell.coordX = x + cx;
            cell.coordY = y;
            char ch = expression.charAt(i);
            if (ch != ',') {
                if (ch == (int) '1') {
                    cell.carrier = true;
                }
                cx++;
            }
            res.add(cell);
        }

        return res;
    }

    /**
     * Each opening apostrophe in numberToCells gets a fresh random UUID, so separate struck groups
     * never share a tag.
     */
    public String getNextStrikeTag() {
        return "" + UUID.randomUUID();
    }

    /**
     * Works on a new FracOperand holding the same field values, so the sign shuffling below
     * reassigns only frac1's fields and leaves the caller's operand as it was.
     */
    public List<Cell> numberToCells(int x, int y, FracOperand number) {
        List<Cell> res = new ArrayList<>();

        FracOperand frac1 = new FracOperand();

        frac1.cel = number.cel;
        frac1.nom = number.nom;
        frac1.denom = number.denom;

        // A lone minus on the numerator moves to the whole part: cel "2", nom "-1", denom "3"
        // becomes "-2", "1", "3". With an empty whole part the result is cel "-" alone, which is
        // why doOperation checks for cel equal to "-".
        if (!frac1.cel.startsWith("-") && frac1.nom.startsWith("-") && !frac1.denom.startsWith("-")) {
            frac1.cel = "-" + frac1.cel;
            frac1.nom = frac1.nom.replace("-", "");
        }

        // A lone minus on the denominator moves to the whole part in the same way.
        if (!frac1.cel.startsWith("-") && !frac1.nom.startsWith("-") && frac1.denom.startsWith("-")) {
            frac1.cel = "-" + frac1.cel;
            frac1.denom = frac1.denom.replace("-", "");
        }

        // Minus signs on both the whole part and the numerator cancel. This check runs after the
        // two moves above, which leave the numerator positive, so a sign just moved to cel is
        // never removed again here.
        if (frac1.cel.startsWith("-") && frac1.nom.startsWith("-") && !frac1.denom.startsWith("-")) {
            frac1.cel = frac1.cel.replace("-", "");
            frac1.nom = frac1.nom.replace("-", "");
        }

        // Minus signs on the whole part and the denominator cancel. replace strips every '-' in
        // the field, not only the first.
        if (frac1.cel.startsWith("-") && !frac1.nom.startsWith("-") && frac1.denom.startsWith("-")) {
            frac1.cel = frac1.cel.replace("-", "");
            frac1.denom = frac1.denom.replace("-", "");
        }

        // Each whole-part character, including any minus sign or comma, becomes its own operation
        // cell, starting at x.
        for (int i = 0; i < frac1.cel.length(); i++) {
            Cell cell = new Cell();
            cell.coordX = x + i;
            cell.coordY = y;
            char ch = frac1.cel.charAt(i);
            cell.operation = "" + ch;
            res.add(cell);
        }

        //<<Числитель>>
        int cx = 0;
        boolean isStrike = false;
        String tag = "";

        // Numerator cells start right after the whole part on the same row. An apostrophe draws
        // nothing and toggles the strike: the first opens a tag and the next closes it, so in
        // "3*'2'" only the 2 is tagged.
        for (int i = 0; i < frac1.nom.length(); i++) {
            char ch = frac1.nom.charAt(i);

            if (ch == '\'') {
                if (tag.equals("")) {
                    tag = getNextStrikeTag();
                    isStrike = true;
                } else {
                    tag = "";
                    isStrike = false;
                }


            }


            if (ch != '\'') {
                Cell cell = new Cell();
                // The numerator and the denominator both start at x plus the whole-part length, so
                // the two lines are left-aligned above each other.
                cell.coordX = frac1.cel.length() + x + cx;
                cell.coordY = y;
                cell.inside = "" + ch;
                cell.border[0] = true;
                if (isStrike) {
                    cell.strikeTag = tag;
                }
                res.add(cell);
                cx++;
            }
        }

        //<<Знаменатель>>
        cx = 0;
        isStrike = false;
        tag = "";

        // The denominator goes one row lower with border[2] instead of border[0], and strike state
        // is restarted so a group left open in the numerator does not carry over.
        for (int i = 0; i < frac1.denom.length(); i++) {
            char ch = frac1.denom.charAt(i);

            if (ch == '\'') {
                if (tag.equals("")) {
                    tag = getNextStrikeTag();
                    isStrike = true;
                } else {
                    tag = "";
                    isStrike = false;
                }


            }


            if (ch != '\'') {
                Cell cell = new Cell();
                cell.coordX = frac1.cel.length() + x + cx;
                cell.coordY = y + 1;
                cell.inside = "" + ch;
                cell.border[2] = true;

                if (isStrike) {
                    cell.strikeTag = tag;
                }
                res.add(cell);
                cx++;
            }
        }

        return res;
    }


    /**
     * Draws the expression as typed so far, starting at column 1. The second operand is drawn only
     * when not clear and is wrapped in parentheses when negative. When both operands are clear, a
     * single ">" cell is placed at column 1.
     */
    @Override
    public List<Cell> doEnterOperands(FracOperand operand1, FracOperand operand2, boolean showOperation, int startCoordY) {
        List<Cell> res = new ArrayList<>();

        int coordX = 1;

        res.addAll(numberToCells(coordX, startCoordY, operand1));

        if (showOperation) {
            Cell cl = new Cell();
            // getMaxXCoord returns 0 on an empty list, so when the first operand produced no cells
            // the sign lands at column 1.
            cl.coordX = getMaxXCoord(res) + 1;
            cl.coordY = startCoordY;
            cl.operation = "-";
            res.add(cl);
        }

        if (!operand2.isClear()) {
            if (operand2.isNegative()) {
                addSymbols("(", res, startCoordY);
            }

            res.addAll(numberToCells(getMaxXCoord(res) + 1, startCoordY, operand2));

            if (operand2.isNegative()) {
                addSymbols(")", res, startCoordY);
            }
        }

        if (operand1.isClear() && operand2.isClear()) {
            Cell cl = new Cell();
            cl.coordX = coordX;
            cl.coordY = startCoordY;
            cl.operation = ">";
            res.add(cl);
        }


        return res;
    }

    /**
     * Rightmost column over every cell in the list, whatever its row; 0 for an empty list.
     */
    private int getMaxXCoord(List<Cell> list) {
        int res = 0;

        for (Cell cell : list) {
            res = Math.max(cell.coordX, res);
        }

        return res;
    }

    /**
     * Rightmost column over rows coordY and coordY+1 only. Denominator cells sit one row below the
     * line, so a denominator wider than its numerator still pushes the next symbol past it, and
     * cells from earlier lines of working are ignored.
     */
    private int getMaxXCoord(List<Cell> list, int coordY) {
        int res = 0;

        for (Cell cell : list) {
            if (cell.coordY == coordY || cell.coordY == coordY + 1) {
                res = Math.max(cell.coordX, res);
            }


        }

        return res;
    }


    //добавляет элемент в конец строки на ней же
    private void addSymbol(String operation, List<Cell> list, int coordY) {
        // lastCell ends up as the last cell of row coordY in list order, which is the most
        // recently added one, not necessarily the one with the largest column.
        int maxJ = 0;
        //Обработка перебора
        Cell lastCell = null;
        for (Cell cell : list) {
            if (cell.coordY == coordY) {
                maxJ = Math.max(cell.coordX, maxJ);
                lastCell = cell;
            }
        }
        //Перебор завершен
        if (lastCell == null || !lastCell.operation.equals("=")) {
            Cell cl = new Cell();
            cl.coordX = getMaxXCoord(list, coordY) + 1;
            cl.coordY = coordY;
            cl.operation = operation;
            list.add(cl);
        }
    }

    /**
     * Puts each character of operation into its own cell, one column after another. The text goes
     * to inside or to operation depending on the flag. Unlike addSymbol, there is no check for a
     * trailing "=".
     */
    private void addSymbols(String operation, List<Cell> list, int coordY, boolean inside) {
        for (int i = 0; i < operation.length(); i++) {
            Cell cl = new Cell();
            cl.coordX = getMaxXCoord(list, coordY) + 1;
            cl.coordY = coordY;
            if (inside) {
                cl.inside = "" + operation.charAt(i);
            } else {
                cl.operation = "" + operation.charAt(i);
            }

            list.add(cl);
        }
    }

    private void addSymbols(String operation, List<Cell> list, int coordY) {
        addSymbols(operation, list, coordY, false);
    }

    /**
     * Both operands are loaded into Frac objects built with 10. Dif is applied to frac1 with
     * frac2, and the value is read back from frac1. doOperation prints this value as the final
     * answer.
     */
    @Override
    public FracOperand getOperationResult(FracOperand number1, FracOperand number2) {
        Frac frac1 = new Frac(10);
        frac1.setValue(number1);

        Frac frac2 = new Frac(10);
        frac2.setValue(number2);

        frac1.Dif(frac2);

        return frac1.toFracOperand();
    }

    /**
     * Puts cel plus nom/denom into newfrac in lowest terms with a proper fraction and returns
     * whether anything changed. When fReall is false, no cells are added, which lets simplifyFrac
     * first ask whether a reduction step is worth drawing.
     */
    private boolean reduceFrac(List<Cell> res1, FracOperand newfrac, long cel, long nom, long denom, int coordY, boolean fReall) {
        boolean res = false;

        // Improper part first: cel 1, nom 7, denom 3 becomes cel 3, nom 1. nom equal to denom is
        // not caught here and is left to the gcd step.
        if (nom > denom) {
            cel += nom / denom;
            nom = nom % denom;

            newfrac.cel = "" + cel;
            newfrac.nom = "" + nom;
            newfrac.denom = "" + denom;

            boolean fRet = false;
            // A zero remainder, as in 6/3, leaves only the whole part. The method returns early,
            // so the gcd step below never sees nom 0.
            if (nom == 0) {
                newfrac.nom = "";
                newfrac.denom = "";//если знаменатель не указан, то он автоматически становится 1
                fRet = true;//Прерывание
            }

            if (fReall) {
                res1.addAll(numberToCells(getMaxXCoord(res1, coordY) + 1, coordY, newfrac));
            }

            res = true;

            if (fRet) {
                return res;
            }

        }

        //Формат правильной дроби
        long gcd1 = Frac.gcd(Math.abs(nom), Math.abs(denom));

        // The gcd runs on the remainder left by the step above. For 6/8 it is 2: the method writes
        // "=", then "3*'2'" over "4*'2'" with the common factor struck, then "=", then 3/4.
        if (gcd1 != 1) {

            if (fReall) {
                addSymbol("=", res1, coordY);
            }

            // With nom equal to denom, as in 4/4, the factored form is skipped; the pair reduces
            // to 1/1, and the lines below fold it into the whole part.
            if (nom != denom) {
                FracOperand conv_number1 = new FracOperand();
                conv_number1.cel = newfrac.cel;
                conv_number1.nom = "" + (nom / gcd1) + "*'" + gcd1 + "'";
                conv_number1.denom = "" + (denom / gcd1) + "*'" + gcd1 + "'";

                if (fReall) {
                    res1.addAll(numberToCells(getMaxXCoord(res1, coordY) + 1, coordY, conv_number1));
                    addSymbol("=", res1, coordY);
                }
            }

            nom /= gcd1;
            denom /= gcd1;

            // Dividing by the gcd cannot make the fraction improper, except when nom equals denom,
            // where this adds exactly 1 to the whole part and leaves nom 0.
            cel += nom / denom;
            nom = nom % denom;

            newfrac.cel = "" + cel;
            newfrac.nom = "" + nom;
            newfrac.denom = "" + denom;

            // Normalization: a zero whole part is hidden, an all-zero value becomes "0", and a
            // zero numerator drops the fraction, with "0" restored when nothing else is left.
            if (newfrac.cel.equals("0")) {
                newfrac.cel = "";
            }

            if ((newfrac.cel.equals("") || newfrac.cel.equals("0")) && (newfrac.nom.equals("") || newfrac.nom.equals("0"))) {
                newfrac.cel = "0";
                newfrac.nom = "";
                newfrac.denom = "";
            }

            if (newfrac.nom.equals("0")) {
                newfrac.nom = "";
                newfrac.denom = "";//знаменатель становится 1 автоматически

                if (newfrac.cel.equals("")) {
                    newfrac.cel = "0";
                }
            }

            if (fReall) {
                res1.addAll(numberToCells(getMaxXCoord(res1, coordY) + 1, coordY, newfrac));
            }

            res = true;
        }

        return res;
    }


    /**
     * Draws a line of working three rows below coordY only when number1 needs one, and returns
     * true in that case so the caller can move its own row down by three.
     */
    private boolean simplifyFrac(List<Cell> res1, FracOperand number1, int coordX, int coordY) {
        boolean nextY = false;
        if (number1.cel.contains(",")) {

            // Decimal case: the operand is drawn, then "=", then its fractional form. "2,25"
            // becomes 2 and 25/100, and reduceFrac then shows "1*'25'" over "4*'25'" and finally 2
            // 1/4.
            int ly = coordY + 3;
            res1.addAll(numberToCells(coordX, ly, number1));
            addSymbol("=", res1, ly);

            String ss[] = number1.cel.split(",");

            long conv_cel1 = 0;
            try {
                // A part that fails to parse counts as 0. Leading zeros in the fraction digits are
                // harmless, because the denominator comes from the digit count: "0,05" gives
                // 5/100.
                conv_cel1 = Long.parseLong(ss[0]);//1 число до запятой
            } catch (NumberFormatException nfe) {
            }

            long nom = 0;//2 число дробную часть
            if (ss.length > 1) {
                try {
                    nom = Long.parseLong(ss[1]);
                } catch (NumberFormatException nfe) {
                }
            }

            long denom = 1;
            // The denominator is 10 raised to the number of digits after the comma, and stays 1
            // when there is no comma part.
            for (int i = 0; ss.length > 1 && i < ss[1].length(); i++) {
                denom *= 10;
            }

            FracOperand newfrac = new FracOperand();
            newfrac.cel = "" + conv_cel1;
            newfrac.nom = "" + nom;
            newfrac.denom = "" + denom;

            if (newfrac.cel.equals("0")) {
                newfrac.cel = "";
            }

            if ((newfrac.cel.equals("") || newfrac.cel.equals("0")) && (newfrac.nom.equals("") || newfrac.nom.equals("0"))) {
                newfrac.cel = "0";
                newfrac.nom = "";
                newfrac.denom = "";
            }

            res1.addAll(numberToCells(getMaxXCoord(res1, ly) + 1, ly, newfrac));

            reduceFrac(res1, newfrac, conv_cel1, nom, denom, ly, true);

            // A decimal operand always gets its own line, even when the fraction is already in
            // lowest terms and reduceFrac adds nothing after it.
            nextY = true;
        } else {
            FracOperand newfrac = new FracOperand();

            // Empty or unparsable parts fall back to whole part 0, numerator 0 and denominator 1.
            long conv_cel1 = 0;
            try {
                conv_cel1 = Long.parseLong(number1.cel);//целая часть
            } catch (NumberFormatException nfe) {
            }

            long nom = 0;
            try {
                nom = Long.parseLong(number1.nom);
            } catch (NumberFormatException nfe) {
            }

            long denom = 1;
            try {
                denom = Long.parseLong(number1.denom);
            } catch (NumberFormatException nfe) {
            }


            // Dry run without drawing; the line is drawn only when the fraction is improper or
            // reducible.
            if (reduceFrac(res1, newfrac, conv_cel1, nom, denom, coordY, false)) {
                int ly = coordY + 3;

                FracOperand tempOperand = new FracOperand();
                tempOperand.cel = number1.cel;
                tempOperand.nom = number1.nom;
                tempOperand.denom = number1.denom;

                // Equal numerator and denominator, such as 3/3, are drawn struck to show that they
                // cancel before the equals sign.
                if (tempOperand.nom.equals(tempOperand.denom)) {
                    tempOperand.nom = "'" + tempOperand.nom + "'";
                    tempOperand.denom = "'" + tempOperand.denom + "'";
                }

                res1.addAll(numberToCells(coordX, ly, tempOperand));

                addSymbol("=", res1, ly);
                // The same newfrac is passed again; reduceFrac overwrites its fields, so the
                // dry-run values do not leak into the drawn result.
                reduceFrac(res1, newfrac, conv_cel1, nom, denom, ly, true);

                nextY = true;
            }
        }

        return nextY;
    }

    /**
     * Any parse failure, including an empty string, a lone "-" or a value beyond int range,
     * returns default_value.
     */
    public int getInt(String value, int default_value) {
        int res = default_value;

        try {
            res = Integer.parseInt(value);
        } catch (Exception e) {
        }

        return res;
    }


    @Override
    public List<Cell> doOperation(FracOperand number1, FracOperand number2, int coordY) {
        int coordX = 1;
        //Начальная позиция по y, дальше пишем начиная с nextY
        int nextY = coordY;
        List<Cell> res = new ArrayList<>();

        //Обработка основной формулы

        res.addAll(numberToCells(coordX, coordY, number1));

        addSymbol("-", res, coordY);

        if (number2.isNegative()) {
            addSymbols("(", res, coordY);
        }

        res.addAll(numberToCells(getMaxXCoord(res) + 1, coordY, number2));

        if (number2.isNegative()) {
            addSymbols(")", res, coordY);
        }

        // a - (-b) is rewritten as a + b. changeSign acts on the caller's number2 object, not a
        // copy, and the full sum working is delegated to SumOperation three rows down.
        if (number1.isPositive() && number2.isNegative()) {
            SumOperation sumOperation = new SumOperation();

            number2.changeSign();

            FracOperand r1 = sumOperation.getOperationResult(number1, number2);

            addSymbol("=", res, coordY);
            res.addAll(numberToCells(getMaxXCoord(res, coordY) + 1, coordY, r1));
            //Добавить знак меняется на сумму
            res.addAll(sumOperation.doOperation(number1, number2, coordY + 3));

        } else if (number1.isNegative() && number2.isPositive()) {
            // -a - b is written as -(a + b). number1 is sign-flipped in place, the sum of the
            // now-positive operands is computed, and its sign is flipped back for the printed
            // answer.
            addSymbol("=", res, coordY);

            addSymbols("-(", res, coordY);

            number1.changeSign();

            res.addAll(numberToCells(getMaxXCoord(res, coordY) + 1, coordY, number1));

            addSymbol("+", res, coordY);

            res.addAll(numberToCells(getMaxXCoord(res, coordY) + 1, coordY, number2));

            addSymbols(")=", res, coordY);

            SumOperation sumOperation = new SumOperation();

            FracOperand r1 = sumOperation.getOperationResult(number1, number2);
            r1.changeSign();

            res.addAll(numberToCells(getMaxXCoord(res, coordY) + 1, coordY, r1));
            //Добавить знак меняется на сумму
            res.addAll(sumOperation.doOperation(number1, number2, coordY + 3));
        } else {
            // -a - (-b) is rewritten as b - a. Both objects are sign-flipped in place and the
            // local references are swapped, so the rest of the method treats the old second
            // operand as the minuend.
            if (number1.isNegative() && number2.isNegative()) {
                addSymbol("=", res, coordY);


                number1.changeSign();
                number2.changeSign();

                //меняем местами
                FracOperand num2 = number1;
                number1 = number2;
                number2 = num2;

                res.addAll(numberToCells(getMaxXCoord(res, coordY) + 1, coordY, number1));

                addSymbol("-", res, coordY);

                res.addAll(numberToCells(getMaxXCoord(res, coordY) + 1, coordY, number2));
            }

            addSymbol("=", res, coordY);

            // The final value is computed once here. Every later path that prints an answer uses
            // this operand, not the Frac objects.
            FracOperand operand = getOperationResult(number1, number2);

            // && binds tighter than ||, so this means both operands are decimals, or one is a
            // whole number and the other a decimal.
            if (number1.cel.contains(",") && number2.cel.contains(",")
                    || number1.isIntValue() && number2.cel.contains(",") || number2.isIntValue() && number1.cel.contains(",")) {

                int cel = getInt(operand.cel, 0);
                int nom = getInt(operand.nom, 0);
                // When the whole part is just "-", as numberToCells produces for a negative proper
                // fraction, the sign is moved onto the numerator: "-", 1, 4 gives nom -1.
                if (operand.cel.equals("-")) {
                    nom = -nom;
                }
                int denom = getInt(operand.denom, 1);
                operand.nom = "";
                operand.denom = "";

                // The answer is negative when an odd number of parts are negative. For cel 0 and
                // nom -1 over 4, one part is negative, so "0,25" becomes "-0,25".
                int negCount = 0;
                if (nom < 0) {
                    negCount++;
                }
                if (cel < 0) {
                    negCount++;
                }
                if (denom < 0) {
                    negCount++;
                }

                // Builds decimal text from the fraction. For cel 1 and 1/4, the float is 0.25,
                // written out without an exponent; "0." is dropped, giving "1,25". A zero fraction
                // with cel 0 gives "0,0", which is replaced by "0" below.
                operand.cel = Math.abs(cel) + "," + new BigDecimal("" + Math.abs((float) nom / denom)).stripTrailingZeros().toPlainString().replace("0.", "").replace("0,", "");

                if (operand.cel.equals("0,0")) {
                    operand.cel = "0";
                }

                if (negCount % 2 == 1) {
                    operand.cel = "-" + operand.cel;
                }

                // nom and denom were blanked above, so only the decimal whole-part text is drawn.
                res.addAll(numberToCells(getMaxXCoord(res) + 1, coordY, operand));
            } else {

                // The fraction answer goes right after "=" on the first line. The steps below only
                // add lines that explain it.
                res.addAll(numberToCells(getMaxXCoord(res) + 1, coordY, operand));

                // A part counts as zero when it is blank or "0", so an operand is a whole number
                // when both its numerator and its denominator are zero or absent.
                boolean onlyint1 = (getInt(number1.nom, 0) == 0) && (getInt(number1.denom, 0) == 0);
                boolean onlyint2 = (getInt(number2.nom, 0) == 0) && (getInt(number2.denom, 0) == 0);

                boolean isIntOperation = false;
                // No working is shown when one operand is a whole number, neither is a decimal,
                // and both fractions are proper and already in lowest terms. Whole numbers use
                // default 1 for both parts in the gcd check.
                if (onlyint1 || onlyint2) {
                    isIntOperation = true;

                    if (number1.cel.contains(",") || number2.cel.contains(",")) {
                        isIntOperation = false;
                    }

                    if (getInt(number1.nom, 0) > getInt(number1.denom, 1)) {
                        isIntOperation = false;
                    }

                    if (getInt(number2.nom, 0) > getInt(number2.denom, 1)) {
                        isIntOperation = false;
                    }

                    if (Frac.gcd(getInt(number1.nom, 1), getInt(number1.denom, 1)) != 1) {
                        isIntOperation = false;
                    }

                    if (Frac.gcd(getInt(number2.nom, 1), getInt(number2.denom, 1)) != 1) {
                        isIntOperation = false;
                    }
                }

                // Identical operands give zero, and for the simple cases above the first line is
                // already enough.
                if (number1.cel.equals(number2.cel) && number1.nom.equals(number2.nom) && number1.denom.equals(number2.denom) || isIntOperation) {
                    //Операция окончена
                } else {
                    boolean nextUpYPos;
                    //упрощаем 1 дробь если нужно
                    nextUpYPos = simplifyFrac(res, number1, coordX, nextY);
                    if (nextUpYPos) {
                        nextY = nextY + 3;
                    }

                    //упрощаем 2 дробь если нужно
                    nextUpYPos = simplifyFrac(res, number2, coordX, nextY);
                    if (nextUpYPos) {
                        nextY = nextY + 3;
                    }

                    Frac frac1 = new Frac(5);
                    frac1.setValue(number1);


                    Frac frac2 = new Frac(5);
                    frac2.setValue(number2);

                    // The Frac forms of both operands start a new line: number1m - number2m =.
                    nextY = nextY + 3;

                    FracOperand number1m = frac1.toFracOperand();
                    FracOperand number2m = frac2.toFracOperand();

                    res.addAll(numberToCells(coordX, nextY, number1m));

                    addSymbol("-", res, nextY);

                    res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number2m));

                    addSymbol("=", res, nextY);


                    //Классический подход
                    int d1 = getInt(number1m.denom, 1);
                    int d2 = getInt(number2m.denom, 1);

                    int newDenom = d1;

                    // With a whole-number operand, no common denominator is needed. addSymbol
                    // skips this "=" because the row already ends with the one written above, so
                    // the answer follows that sign directly.
                    if (d1 == 1 || d2 == 1) {
                        //Для указанных дробей не требуется приравнивание знаменателей
                        addSymbol("=", res, nextY);
                        frac1.setValue(number1);
                        frac2.setValue(number2);
                        frac1.Dif(frac2);
                        frac1.toFracOperand();
                        res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, operand));
                    } else {
                        // Without a common factor, the common denominator is d1*d2. With one, it
                        // is the least common multiple: d1 4 and d2 6 give gcd 2 and 12. In both
                        // cases d2 ends up as number1's multiplier (3) and d1 as number2's (2).
                        if (d1 != d2) {
                            //Приравниваем знаменатели
                            newDenom = d1 * d2;
                            //НОК НДК для d1 d2
                            long gcd_found2 = Frac.gcd(Math.abs(d1), Math.abs(d2));

                            if (gcd_found2 != 1) {
                                //показываем приравнивание знаменателей
                                newDenom = (int) (d1 * (d2 / gcd_found2));
                                int auxX = d1;
                                d1 = newDenom / d2;
                                d2 = newDenom / auxX;
                            }

                            int nom1 = getInt(number1m.nom, 0);
                            int nom2 = getInt(number2m.nom, 0);

                            // Draws the multiplication still pending, such as "1*3" over "12". The
                            // next line, three rows down, shows the multiplied numerators.
                            number1m.nom += "*" + d2;
                            number1m.denom = "" + newDenom;

                            res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number1m));

                            addSymbol("-", res, nextY);

                            number2m.nom += "*" + d1;
                            number2m.denom = "" + newDenom;

                            res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number2m));

                            addSymbol("=", res, nextY);

                            nextY = nextY + 3;

                            number1m.nom = "" + (nom1 * d2);
                            res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number1m));

                            addSymbol("-", res, nextY);

                            number2m.nom = "" + (nom2 * d1);
                            res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number2m));

                            addSymbol("=", res, nextY);
                        }

                        // Whole parts and numerators are read over the common denominator.
                        // number2's whole part is taken as absolute, and denom1 is not used on
                        // this branch.
                        int cel1 = getInt(number1m.cel, 0);
                        int nom1 = getInt(number1m.nom, 0);
                        int denom1 = getInt(number1m.denom, 1);

                        int cel2 = Math.abs(getInt(number2m.cel, 0));
                        int nom2 = getInt(number2m.nom, 0);

                        boolean allOnes = cel1 == 1 && cel2 == 1;
                        boolean allEquals = cel1 == cel2 && cel1 != 0;
                        boolean sravn;

                        int cel3;
                        int nom3;

                        // Equal non-zero whole parts cancel: 2 3/8 - 2 1/8 is written with whole
                        // part "2-2+" and numerator "3-1", leaving 0 and 2/8.
                        if (allEquals) {
                            number1m.cel = cel1 + "-" + cel2 + "+";
                            number1m.nom = nom1 + "-" + nom2;

                            res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number1m));

                            addSymbol("=", res, nextY);
                            cel3 = 0;
                            nom3 = nom1 - nom2;
                        } else {
                            // Borrowing from the minuend: 3 1/4 - 1 3/4 becomes 2 5/4 - 1 3/4,
                            // with the whole part decreased by 1 and the denominator added to the
                            // numerator. Two whole parts that are both 1 are excluded.
                            if (cel1 >= cel2 && nom1 < nom2 && cel1 != 0 && !allOnes) {
                                //Уменьшение целой части на 1
                                number1m.cel = "" + (getInt(number1m.cel, 0) - 1);

                                if (number1m.cel.equals("0")) {
                                    number1m.cel = "";
                                }

                                number1m.nom = "" + (getInt(number1m.nom, 0) + getInt(number1m.denom, 1));

                                res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number1m));

                                addSymbol("-", res, nextY);

                                res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number2m));

                                addSymbol("=", res, nextY);
                            } else if (cel1 < cel2 && nom1 >= nom2) {

                                res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number1m));

                                addSymbol("-", res, nextY);
                                //Уменьшение целой части на 1
                                number2m.cel = "" + (getInt(number2m.cel, 0) - 1);

                                if (number2m.cel.equals("0")) {
                                    number2m.cel = "";
                                }

                                number2m.nom = "" + (getInt(number2m.nom, 0) + getInt(number2m.denom, 1));

                                res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number2m));

                                addSymbol("=", res, nextY);
                            }

                            nextY = nextY + 3;

                            // Values are re-read after a possible borrow, so cel3 and nom3 reflect
                            // the redrawn operands.
                            cel1 = getInt(number1m.cel, 0);
                            nom1 = getInt(number1m.nom, 0);
                            denom1 = getInt(number1m.denom, 1);
                            cel2 = getInt(number2m.cel, 0);
                            nom2 = getInt(number2m.nom, 0);

                            allEquals = cel1 == cel2;

                            // sravn marks the cases where number2 is the larger on the compared
                            // part: number1 has a whole part and a smaller numerator, or number1
                            // has no whole part while number2 has at least 1. Then both
                            // differences are taken right minus left.
                            sravn = (cel1 != 0 && cel2 >= 0 && nom1 < nom2) || cel2 >= 1 && cel1 == 0;


                            cel3 = getInt(number1m.cel, 0) - getInt(number2m.cel, 0);

                            if (sravn && !allOnes && !allEquals) {
                                cel3 = getInt(number2m.cel, 0) - getInt(number1m.cel, 0);
                            }

                            nom3 = getInt(number1m.nom, 0) - getInt(number2m.nom, 0);

                            // Builds the whole-part text: blank when both are zero, "-c2" when
                            // only the first is zero, c1 alone when only the second is zero, and
                            // "c1-c2" otherwise. Any non-empty text gets a trailing "+" before the
                            // numerator difference.
                            if (getInt(number1m.cel, 0) == 0 && getInt(number2m.cel, 0) == 0) {
                                number1m.cel = "";
                            } else if (getInt(number1m.cel, 0) == 0) {
                                number1m.cel = "-" + number2m.cel;
                            } else if (getInt(number2m.cel, 0) == 0) {

                            } else {
                                number1m.cel = number1m.cel + "-" + number2m.cel;
                            }

                            if (!number1m.cel.equals("")) {
                                number1m.cel = number1m.cel + "+";
                            }


                            if (sravn && !allOnes && !allEquals) {
                                //число справа больше
                                number1m.nom = number2m.nom + "-" + number1m.nom;
                            } else {
                                number1m.nom = number1m.nom + "-" + number2m.nom;
                            }

                            // When both parts of the subtrahend are larger, the line is rewritten
                            // with the minus outside: -( (c2-c1) + (n2-n1)/d ).
                            if (cel1 < cel2 && nom1 < nom2) {
                                addSymbols("-(", res, nextY);
                                //выносим минус за скобки
                                number1m.cel = cel2 + "-" + cel1 + "+";
                                number1m.nom = nom2 + "-" + nom1;

                                res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number1m));

                                addSymbols(")", res, nextY);
                            } else {
                                res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number1m));
                            }

                            addSymbol("=", res, nextY);
                        }

                        // The final line shows cel3 and nom3 over newDenom. A zero whole part is
                        // hidden unless the fraction is zero too.
                        number1m.cel = cel3 + "";

                        if (cel3 == 0 && nom3 != 0) {
                            number1m.cel = "";
                        }

                        number1m.nom = nom3 + "";
                        // A numerator equal to the denominator is drawn struck on both lines,
                        // showing that it cancels to a whole one.
                        if (nom3 == newDenom) {
                            //нужно перевести в формат дроби
                            number1m.nom = "'" + nom3 + "'";
                            number1m.denom = "'" + newDenom + "'";
                        }

                        res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number1m));

                        long gcd2 = Frac.gcd(Math.abs(nom3), Math.abs(newDenom));

                        // A reducible non-zero result, such as 2/8, is redrawn as "1*'2'" over
                        // "4*'2'" with the common factor struck.
                        if (gcd2 != 1 && nom3 != newDenom && nom3 != 0) {
                            addSymbol("=", res, nextY);

                            number1m.nom = "" + (nom3 / gcd2) + "*'" + gcd2 + "'";
                            number1m.denom = "" + (newDenom / gcd2) + "*'" + gcd2 + "'";

                            res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, number1m));
                        }

                        //Если дробь в формате числ/знам (Сократимая или не сократимая)
                        //нужен переход к обычному виду дроби
                        if (Math.abs(getInt(number1m.nom, 0)) > Math.abs(getInt(number1m.denom, 0)) || gcd2 != 1) {
                            addSymbol("=", res, nextY);
                            frac1.setValue(number1);
                            frac2.setValue(number2);
                            frac1.Dif(frac2);
                            frac1.toFracOperand();
                            res.addAll(numberToCells(getMaxXCoord(res, nextY) + 1, nextY, operand));//Результат показ
                        }
                    }

                    //Формируем сообщение о результате
                    resultOperation = "";
                }
            }


        }

        return res;
    }
}
