/*
 * Builds a worked solution as grid cells that brings two whole, fractional, mixed or decimal
 * operands to a least common denominator. doOperation writes the heading НОЗ(a;b) and then
 * simplification steps for each operand through simplifyFrac and reduceFrac. It then splits both
 * denominators into prime factors, writes the LCM line marked НОК, and rewrites each fraction over
 * that LCM through fracToNOK. numberToCells puts a fraction on two rows: the whole part and
 * numerator on coordY, the denominator on coordY+1. Later steps find the next free column by
 * scanning the cells already added, and they move coordY down 2 or 3 rows to leave room.
 */
package world.easysolution.schoolfrac.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import world.easysolution.schoolfrac.Cell;
import world.easysolution.schoolfrac.Frac;
import world.easysolution.schoolfrac.FracOperand;

public class GCDOperation implements IOperation {
    private String resultOperation="";

    public GCDOperation() {

    }

    /**
     * Pads str with zeros up to max characters, at the end or the start. For example, max=4, "12",
     * fromEnd=false gives "0012". A string already max long or longer comes back unchanged.
     */
    public String addZeros(int max, String str, boolean fromEnd) {
        int len=str.length();
        if (str.length()<max) {
            for (int i=0;i<max-len;i++) {
                if (fromEnd) {
                    str=str+"0";
                } else {
                    str="0"+str;
                }
            }
        }
        return str;
    }

    /**
     * Counts the leading '0' characters of the part before the first comma, but keeps one of them
     * when that part is all zeros. For example, "007,5" gives 2, "000,5" gives 2 and "0,5" gives
     * 0. An empty string gives -1, which is then raised to 0.
     */
    public int getLidZeroCount(String str) {
        String[] parts = str.split(",");
        int cnt=0;
        int i=0;
        while (i<parts[0].length() && str.charAt(i)=='0') {
            i++;
            cnt++;
        }
        if (cnt==parts[0].length()) {
            cnt--;
        }
        if (cnt<0) {
            cnt=0;
        }
        return cnt;
    }

    /**
     * Makes one cell per character and marks a cell as a carrier for each '1'. A comma still gets
     * a cell but does not advance the column, so "1,01" puts cells at x, x+1 (comma), x+1 and x+2,
     * with the first and last marked as carriers.
     */
    public List<Cell> carriersToCells(int coordX, int coordY, String str) {
        List<Cell> list = new ArrayList<>();
        int m=0;
        for (int i=0;i<str.length(); i++) {
            Cell cell = new Cell();
            cell.coordX = coordX+m;
            cell.coordY = coordY;
            char c=str.charAt(i);
            if (c!=',') {
                if (c=='1') {
                    cell.carrier=true;
                }
                m++;
            }
            list.add(cell);
        }
        return list;
    }

    /**
     * Each call returns a new random UUID string, so each struck group of characters gets its own
     * tag.
     */
    public String getNextStrikeTag() {
        return ""+UUID.randomUUID();
    }

    /**
     * Writes the whole part as one operation cell per character, then the numerator and
     * denominator as inside cells that start in the column after the whole part. The numerator is
     * on coordY with border[0] set, and the denominator is on coordY+1 with border[2] set.
     */
    public List<Cell> numberToCells(int coordX, int coordY, FracOperand number) {
        List<Cell> list = new ArrayList<>();

        int m=0;
        for (int i=0;i<number.cel.length();i++) {
            Cell cell = new Cell();
            cell.coordX = coordX+i;
            cell.coordY = coordY;
            char c=number.cel.charAt(i);
            cell.operation = ""+c;
            list.add(cell);
        }

        m=0;
        String tag="";
        boolean enableStrike=false;
        for (int i=0;i<number.nom.length();i++) {
            char c=number.nom.charAt(i);
            // An apostrophe makes no cell; it opens or closes a struck group. For example, "2*'3'"
            // gives cells 2, * and 3, and only the 3 is tagged. The numerator and the denominator
            // draw separate tags, and an unclosed apostrophe keeps striking to the end of the
            // part.
            if (c=='\'') {
                if (tag.equals("")) {
                    tag=getNextStrikeTag();
                    enableStrike=true;
                } else {
                    tag="";
                    enableStrike=false;
                }
            }
            if (c!='\'') {
                Cell cell = new Cell();
                cell.coordX = number.cel.length()+coordX + m;
                cell.coordY = coordY;
                cell.inside = "" + c;
                m++;
                cell.border[0]=true;
                if (enableStrike) {
                    cell.strikeTag=tag;
                }
                list.add(cell);
            }
        }

        m=0;
        tag="";
        enableStrike=false;
        // The column counter restarts here, so the denominator lines up on the left with the
        // numerator one row below it.
        for (int i=0;i<number.denom.length();i++) {
            char c=number.denom.charAt(i);
            if (c=='\'') {
                if (tag.equals("")) {
                    tag=getNextStrikeTag();
                    enableStrike=true;
                } else {
                    tag="";
                    enableStrike=false;
                }
            }
            if (c != '\'') {
                Cell cell = new Cell();
                cell.coordX = number.cel.length() + coordX + m;
                cell.coordY = coordY + 1;
                cell.inside = "" + c;
                cell.border[2] = true;
                if (enableStrike) {
                    cell.strikeTag=tag;
                }
                list.add(cell);
                m++;
            }
        }

        return list;
    }

    /**
     * Writes the operands as entered so far, as НОЗ(a;b). The row layout matches the heading of
     * doOperation.
     */
    @Override
    public List<Cell> doEnterOperands(FracOperand operand1, FracOperand operand2, boolean showOperation, int coordY) {
        int coordX=1;

        List<Cell> cells = new ArrayList<>();
        addSymbols("НОЗ(", cells, coordY);
        cells.addAll(numberToCells(getMaxXCoord(cells)+1, coordY, operand1));

        Cell cell = new Cell();
        cell.coordX=getMaxXCoord(cells)+1;
        cell.coordY=coordY;
        cell.operation=";";
        cells.add(cell);

        // A clear second operand is left out, which gives НОЗ(a;).
        if (!operand2.isClear()) {
            cells.addAll(numberToCells(getMaxXCoord(cells)+1, coordY, operand2));
        }


        Cell cell1 = new Cell();
        cell1.coordX=getMaxXCoord(cells)+1;
        cell1.coordY=coordY;
        cell1.operation=")";
        cells.add(cell1);

        // When both operands are clear, a ">" cell is added in column 1, the same column as the
        // first heading character.
        if (operand1.isClear() && operand2.isClear()) {
            Cell cell2 = new Cell();
            cell2.coordX=coordX;
            cell2.coordY=coordY;
            cell2.operation=">";
            cells.add(cell2);
        }
        return cells;
    }

    /**
     * Takes the largest column over all rows. An empty list gives 0, so the first cell lands in
     * column 1.
     */
    private int getMaxXCoord(List<Cell> cells) {
        int res=0;
        for (Cell c:cells) {
            res=Math.max(c.coordX, res);
        }
        return res;
    }

    /**
     * Looks at both rows of a two-row fraction, coordY and coordY+1, so that a new cell never
     * overlaps a longer denominator below.
     */
    private int getMaxXCoord(List<Cell> cells, int coordY) {
        int res=0;
        for (Cell c:cells) {
            if (c.coordY==coordY || c.coordY==coordY+1) {
                res = Math.max(c.coordX, res);
            }
        }
        return res;
    }

    /**
     * Appends the symbol after the widest cell of the row pair, unless the last cell added on row
     * coordY is already "=". This keeps two "=" signs from being written in a row when steps
     * chain.
     */
    private void addSymbol(String operation, List<Cell> cells, int coordY) {
        int maxX=0;
        Cell lastCell = null;
        for (Cell c : cells) {
            if (c.coordY == coordY) {
                maxX = Math.max(c.coordX, maxX);
                lastCell = c;
            }
        }
        if (lastCell==null || !lastCell.operation.equals("=")) {
            Cell cell = new Cell();
            cell.coordX = getMaxXCoord(cells, coordY) + 1;
            cell.coordY = coordY;
            cell.operation = operation;
            cells.add(cell);
        }
    }

    /**
     * Places each character of str in its own cell at the next free column. Each placement rescans
     * the list, so a multi-digit number fills consecutive columns. The inside flag chooses whether
     * the character is stored in the inside field or the operation field.
     */
    private void addSymbols(String str, List<Cell> cells, int coordY, boolean inside) {
        for (int i=0;i<str.length();i++) {
            Cell cell = new Cell();
            cell.coordX = getMaxXCoord(cells, coordY) + 1;
            cell.coordY = coordY;
            if (inside) {
                cell.inside=""+str.charAt(i);
            } else {
                cell.operation=""+str.charAt(i);
            }
            cells.add(cell);
        }
    }

    private void addSymbols(String str, List<Cell> cells, int coordY) {
        addSymbols(str, cells, coordY, false);
    }

    /**
     * Returns null for any operands; the result is only shown through the cells built by
     * doOperation.
     */
    @Override
    public FracOperand getOperationResult(FracOperand operand1, FracOperand operand2) {
        return null;
    }

    /**
     * Writes the simplification steps for one operand three rows below coordY and returns true if
     * any were written. A decimal is always written out as a fraction. A common or mixed fraction
     * is written only when reduceFrac reports that it can be reduced or has its whole part taken
     * out.
     */
    private boolean simplifyFrac(List<Cell> cells, FracOperand frac, int coordX, int coordY) {
        boolean res = false;
        long frac_cel=0;
        long frac_nom=0;
        long frac_denom=0;
        // Decimal branch. The number is first restated with "=" and then shown as a mixed fraction
        // over a power of ten.
        if (frac.cel.contains(",")) {
            coordY += 3;
            cells.addAll(numberToCells(coordX, coordY, frac));
            addSymbol("=", cells, coordY);

            // Разбор числа с запятой
            String[] parts = frac.cel.split(",");
            long ipart=0;
            try {
                ipart=Long.parseLong(parts[0]);
            } catch (NumberFormatException e) {
                //Непонятно, что делать.
            }
            long fpart=0;
            if (parts.length>1) {
                try {
                    fpart=Long.parseLong(parts[1]);
                } catch (NumberFormatException e) {
                    //Непонятно, что делать.
                }
            }
            // The denominator is 10 raised to the count of digits after the comma. Leading zeros
            // are lost when fpart is parsed but still count here, so "0,05" becomes 5/100.
            long denom=1;
            for (int i=0;parts.length>1 && i<parts[1].length();i++) {
                denom*=10;
            }
            frac_cel=ipart;
            frac_nom=fpart;
            frac_denom=denom;
            // "-0,5" parses its whole part as 0, so the minus moves onto the numerator and a bare
            // "-" stands in front of the fraction.
            if (ipart==0 && parts[0].startsWith("-")) {
                frac_nom=-fpart;
            }

            FracOperand tmpFrac = new FracOperand();
            // The whole part is shown as a bare "-" when the numerator carries the sign. Otherwise
            // ipart is shown, for example "2" for "2,25".
            tmpFrac.cel=frac_nom<0 ? "-" : ""+ipart;
            tmpFrac.nom=""+fpart;
            tmpFrac.denom=""+denom;
            if (tmpFrac.cel.equals("0")) {
                tmpFrac.cel="";
            }
            // When neither a whole part nor a numerator is left, the value is shown as the whole
            // number 0.
            if ((tmpFrac.cel.equals("") || tmpFrac.cel.equals("0")) && (tmpFrac.nom.equals("") || tmpFrac.nom.equals("0"))) {
                tmpFrac.cel="0";
                tmpFrac.nom="";
                tmpFrac.denom="";
            }

            cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, tmpFrac));

            reduceFrac(cells, tmpFrac, frac_cel, frac_nom, frac_denom, coordY, true);
            res = true;
        } else {
            // Common or mixed fraction branch. A part that fails to parse keeps its default: 0 for
            // the whole part and numerator, 1 for the denominator.
            FracOperand tmpFrac = new FracOperand();
            long ipart=0;
            try {
                ipart = Long.parseLong(frac.cel);
            } catch (NumberFormatException e) {
                // Непонятно, что делать.
            }
            long fpart=0;
            try {
                fpart = Long.parseLong(frac.nom);
            } catch (NumberFormatException e) {
                // Непонятно, что делать.
            }
            // A whole part of only "-" marks a negative fraction: the sign moves onto the numerator.
            if (frac.cel.equals("-")) {
                fpart = -fpart;
            }
            long denom=1;
            try {
                denom = Long.parseLong(frac.denom);
            } catch (NumberFormatException e) {
                // Непонятно, что делать.
            }
            frac_cel=ipart;
            frac_nom=fpart;
            frac_denom=denom;
            // The first call passes theOnly=false and writes nothing. It only reports whether
            // reducing would change anything, so an already reduced fraction adds no rows.
            if (reduceFrac(cells, tmpFrac, frac_cel, frac_nom, frac_denom, coordY, false)) {
                coordY += 3;
                FracOperand startFrac = new FracOperand();
                startFrac.cel = frac.cel;
                startFrac.nom = frac.nom;
                startFrac.denom = frac.denom;
                // When the numerator equals the denominator, for example 3/3, both are wrapped in
                // apostrophes so numberToCells shows them as struck.
                if (startFrac.nom.equals(startFrac.denom)) {
                    startFrac.nom="'"+startFrac.nom+"'";
                    startFrac.denom="'"+startFrac.denom+"'";
                }
                cells.addAll(numberToCells(coordX, coordY, startFrac));
                addSymbol("=", cells, coordY);

                reduceFrac(cells, tmpFrac, frac_cel, frac_nom, frac_denom, coordY, true);
                res = true;
            }
        }
        return res;
    }

    /**
     * Reduces a whole part plus frac_nom/frac_denom and returns true if any step applies. Cells
     * are written only when theOnly is true. tmpFrac is overwritten with each intermediate value.
     */
    private boolean reduceFrac(List<Cell> cells, FracOperand tmpFrac, long frac_cel, long frac_nom, long frac_denom, int coordY, boolean theOnly) {
        boolean res=false;
        // A negative numerator is reduced as its magnitude, and the minus goes back in front of
        // each step that is written.
        String sign = "";
        if (frac_nom < 0) {
            sign = "-";
            frac_nom = -frac_nom;
            tmpFrac.cel = sign;
        }
        // An improper fraction first moves its whole units into the whole part, so 7/3 becomes 2
        // 1/3. A numerator equal to the denominator is not handled here; the gcd step below turns
        // it into a whole number.
        if (frac_nom>frac_denom) {
            frac_cel=frac_cel+frac_nom/frac_denom;
            frac_nom=frac_nom%frac_denom;

            tmpFrac.cel=sign+frac_cel;
            tmpFrac.nom=""+frac_nom;
            tmpFrac.denom=""+frac_denom;
            boolean theLast=false;
            // An exact division such as 6/3 leaves only the whole part 2, and reduction stops
            // there.
            if (frac_nom==0) {
                tmpFrac.nom="";
                tmpFrac.denom="";
                theLast=true;
            }
            if (theOnly) {
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, tmpFrac));
            }
            res = true;
            if (theLast) {
                return res;
            }
        }

        // When the gcd is not 1, the step "= a*'g' / b*'g' = a/b" is shown with the common factor
        // struck. For example, 4/6 becomes 2*'2'/3*'2' and then 2/3.
        long gcd_found=Frac.gcd(Math.abs(frac_nom), Math.abs(frac_denom));
        if (gcd_found!=1) {
            if (theOnly) {
                addSymbol("=", cells, coordY);
            }
            // When the numerator equals the denominator, the gcd is the whole value, so the factor
            // step is skipped and the result is a whole number.
            if (frac_nom!=frac_denom) {
                FracOperand multiplyFrac = new FracOperand();
                multiplyFrac.cel = tmpFrac.cel;
                multiplyFrac.nom = (frac_nom / gcd_found) + "*'" + gcd_found + "'";
                multiplyFrac.denom = (frac_denom / gcd_found) + "*'" + gcd_found + "'";
                if (theOnly) {
                    cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, multiplyFrac));
                    addSymbol("=", cells, coordY);
                }
            }
            frac_nom=frac_nom/gcd_found;
            long denom=frac_denom/gcd_found;
            // Any whole units left after dividing by the gcd are added to the whole part.
            frac_cel=frac_cel+frac_nom/denom;
            frac_nom=frac_nom%denom;
            tmpFrac.cel=""+frac_cel;
            tmpFrac.nom=""+frac_nom;
            tmpFrac.denom=""+denom;
            // A zero whole part is dropped, and a zero numerator drops the fraction. If nothing is
            // left, the value is shown as "0".
            if (tmpFrac.cel.equals("0")) {
                tmpFrac.cel="";
            }
            if ((tmpFrac.cel.equals("") || tmpFrac.cel.equals("0")) && (tmpFrac.nom.equals("") || tmpFrac.nom.equals("0"))) {
                tmpFrac.cel="0";
                tmpFrac.nom="";
                tmpFrac.denom="";
            }
            if (tmpFrac.nom.equals("0")) {
                tmpFrac.nom="";
                tmpFrac.denom="";
                if (tmpFrac.cel.equals("")) {
                    tmpFrac.cel="0";
                }
            }
            tmpFrac.cel=sign+tmpFrac.cel;

            if (theOnly) {
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, tmpFrac));
            }
            res=true;
        }
        return res;
    }

    /**
     * Any string that fails to parse, including an empty one, gives def.
     */
    public int getInt(String str, int def) {
        int res;
        res=def;
        try {
            res=Integer.parseInt(str);
        } catch (Exception e) {};
        return res;
    }

    /**
     * Joins the two lists without duplicates, keeping the order of first appearance with list1
     * first. For example, [2,2,3] and [2,5] give [2,3,5].
     */
    private List<Long> searchUniqueList(List<Long> list1, List<Long> list2) {
        List<Long> res = new ArrayList<>();
        for (int i=0;i<list1.size();i++) {
            long p=list1.get(i);
            if (!res.contains(p)) {
                res.add(p);
            }
        }
        for (int i=0;i<list2.size();i++) {
            long p=list2.get(i);
            if (!res.contains(p)) {
                res.add(p);
            }
        }
        return res;
    }

    /**
     * Multiplies together every entry equal to p, which gives p raised to its count in the list.
     * For example, [2,2,3] with p=2 gives 4, and a value not in the list gives 1.
     */
    private long searchDegree(List<Long> list, long p) {
        long degree=1;
        for (int i=0;i<list.size();i++) {
            long t = list.get(i);
            if (p==t) {
                degree*=t;
            }
        }
        return degree;
    }

    /**
     * Rewrites frac1 over the denominator nok two rows below coordY and returns the row it used.
     * If the denominator is already nok, nothing is written and coordY comes back unchanged.
     */
    private int fracToNOK(Frac frac1, long nok, int coordY, List<Cell> cells) {
        FracOperand fop1=frac1.toFracOperand();
        // A whole number with no fraction becomes a numerator over 1, so 5 is treated as 5/1.
        if (fop1.denom.equals("")) {
            if (fop1.nom.equals("") && !fop1.cel.equals("")) {
                fop1.nom=fop1.cel;
                fop1.cel="";
            }
            fop1.denom="1";
        }
        if (!fop1.denom.equals(nok+"")) {
            coordY+=2;
            cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, fop1));
            addSymbol("=", cells, coordY);
            long fcel=getInt(fop1.nom, 0);
            long fdenom=getInt(fop1.denom, 1);
            // The multiplier is nok divided by the current denominator. For example, 1/6 with nok
            // 12 is shown as 1/6 = 1*2/12 = 2/12.
            long domnozhitel=nok/fdenom;
            fop1.nom=fop1.nom+"*"+domnozhitel;
            fop1.denom=""+nok;
            cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, fop1));
            addSymbol("=", cells, coordY);
            fop1.nom=""+fcel*domnozhitel;
            cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, fop1));

            // A numerator that reaches nok becomes one more whole unit, with an empty whole part
            // counted as 0.
            if (getInt(fop1.nom, 0)==getInt(fop1.denom, 1)) {
                addSymbol("=", cells, coordY);
                fop1.cel=""+(getInt(fop1.cel,0)+1);
                fop1.nom="";
                fop1.denom="";
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY)+1, coordY, fop1));
            }

            // A numerator above nok carries into the whole part, so 14/12 gives 1 2/12. The step
            // is written only when the remainder is non-zero.
            if (getInt(fop1.nom, 0)>getInt(fop1.denom, 1)) {
                long fcel2=getInt(fop1.cel, 0);
                long fnom=getInt(fop1.nom, 0);
                long fdenom2=getInt(fop1.denom, 1);
                fcel2=fcel2+fnom/fdenom2;
                fnom=fnom%fdenom2;
                fop1.cel=""+fcel2;
                fop1.nom=""+fnom;
                if (!fop1.nom.equals("0")) {
                    addSymbol("=", cells, coordY);
                    cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, fop1));
                }
            }
        }
        return coordY;
    }

    /**
     * Writes the heading, then simplifies each operand, factors the denominators, finds their LCM
     * and rewrites both fractions over it. Each block moves coordY further down.
     */
    @Override
    public List<Cell> doOperation(FracOperand operand1, FracOperand operand2, int coordY) {
        int coordX=1;

        List<Cell> cells = new ArrayList<>();

        addSymbols("НОЗ(", cells, coordY);
        cells.addAll(numberToCells(getMaxXCoord(cells)+1, coordY, operand1));

        Cell cell = new Cell();
        cell.coordX=getMaxXCoord(cells)+1;
        cell.coordY=coordY;
        cell.operation=";";
        cells.add(cell);

        cells.addAll(numberToCells(getMaxXCoord(cells)+1, coordY, operand2));

        Cell cell1 = new Cell();
        cell1.coordX=getMaxXCoord(cells)+1;
        cell1.coordY=coordY;
        cell1.operation=")";
        cells.add(cell1);

        boolean flag;
        // An operand is passed to simplifyFrac when it is a decimal, has a non-zero numerator, or
        // has a whole part that is 0 or not a number, such as "" or "-". Otherwise it is a plain
        // non-zero whole number.
        if (operand1.cel.contains(",") || getInt(operand1.nom, 0)!=0 || getInt(operand1.cel, 0)==0) {
            flag=simplifyFrac(cells, operand1, coordX, coordY);
            if (flag) {
                coordY += 3;
            }

        } else {
            if (getInt(operand1.nom, 0) == 0 && getInt(operand1.cel, 0) != 0) {
                coordY += 3;
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, operand1));
                addSymbol("=", cells, coordY);
                // The caller's operand is changed in place: a whole number such as 3 becomes 3/1.
                // The Frac built below therefore gets the fraction form.
                operand1.nom = "" + getInt(operand1.cel, 0) * getInt(operand1.denom, 1);
                operand1.cel = "";
                if (operand1.denom.equals("")) {
                    operand1.denom = "1";
                }
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, operand1));
            }
        }

        if (operand2.cel.contains(",") || getInt(operand2.nom, 0)!=0 || getInt(operand2.cel, 0)==0) {
            flag=simplifyFrac(cells, operand2, coordX, coordY);
            if (flag) {
                coordY += 3;
            }
        } else {
            if (getInt(operand2.nom, 0) == 0 && getInt(operand2.cel, 0) != 0) {
                coordY += 3;
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, operand2));
                addSymbol("=", cells, coordY);
                operand2.nom = "" + getInt(operand2.cel, 0) * getInt(operand2.denom, 1);
                operand2.cel = "";
                if (operand2.denom.equals("")) {
                    operand2.denom = "1";
                }
                cells.addAll(numberToCells(getMaxXCoord(cells, coordY) + 1, coordY, operand2));
            }
        }


        Frac frac1 = new Frac(5);
        frac1.setValue(operand1);

        Frac frac2 = new Frac(5);
        frac2.setValue(operand2);


        long nok=0;
        // The factoring and LCM steps run only when the two denominator strings differ.
        if (!frac1.toFracOperand().denom.equals(frac2.toFracOperand().denom)) {
            coordY += 3;
            // Шаг 1. получить числа знаменателей дробей
            String denomStr1=frac1.toFracOperand().denom;
            // An empty denominator is factored and shown as 1.
            if (denomStr1.equals("")) {
                denomStr1="1";
            }
            addSymbols(denomStr1, cells, coordY, true);
            addSymbols("=", cells, coordY, true);

            // Шаг 2. представить знаменатели дробей как произведение простых множителей
            List<Long> factList1 = MultiplyOperation.factorization(getInt(denomStr1, 1));
            // A list with one factor gets a 1 appended, so 5 is shown as 5*1. The extra 1
            // contributes only a factor of 1 to the LCM below.
            if (factList1.size()==1) {
                factList1.add(1L);
            }
            for (int i=0;i<factList1.size();i++) {
                addSymbols(""+factList1.get(i), cells, coordY, true);
                if (i!=factList1.size()-1) {
                    addSymbols("*", cells, coordY, true);
                }
            }

            coordY += 2;
            String denomStr2=frac2.toFracOperand().denom;
            if (denomStr2.equals("")) {
                denomStr2="1";
            }
            addSymbols(denomStr2, cells, coordY, true);
            addSymbols("=", cells, coordY, true);

            // Шаг 2. представить знаменатели дробей как произведение простых множителей
            List<Long> factList2 = MultiplyOperation.factorization(getInt(denomStr2, 1));
            if (factList2.size()==1) {
                factList2.add(1L);
            }
            for (int i=0;i<factList2.size();i++) {
                addSymbols(""+factList2.get(i), cells, coordY, true);
                if (i!=factList2.size()-1) {
                    addSymbols("*", cells, coordY, true);
                }
            }
            // Coprime denominators have the product as their LCM, so 3 and 4 give НОК=3*4=12.
            long gcd=Frac.gcd(getInt(denomStr1, 1), getInt(denomStr2, 1));
            if (gcd==1) {
                coordY += 2;
                addSymbols("НОК", cells, coordY, true);
                addSymbols("=", cells, coordY, true);
                addSymbols(""+denomStr1, cells, coordY, true);
                addSymbols("*", cells, coordY, true);
                addSymbols(""+denomStr2, cells, coordY, true);
                addSymbols("=", cells, coordY, true);
                nok=getInt(denomStr1, 1)*getInt(denomStr2, 1);
                addSymbols(""+nok, cells, coordY, true);
            } else {
                // Шаг 3. найти неповторяющиеся множители и перемножить
                coordY += 2;
                addSymbols("НОК", cells, coordY, true);
                addSymbols("=", cells, coordY, true);
                List<Long> uniqueList = searchUniqueList(factList1, factList2);
                nok = 1;
                // For each distinct prime, the higher of its two powers is taken. For example,
                // 4=2*2 and 6=2*3 give distinct factors [2,3], powers 4 and 3, and НОК=4*3=12.
                for (int i=0;i<uniqueList.size();i++) {
                    long degree1 = searchDegree(factList1, uniqueList.get(i));
                    long degree2 = searchDegree(factList2, uniqueList.get(i));
                    long degree=Math.max(degree1, degree2);
                    nok=nok*degree;
                    addSymbols(""+degree, cells, coordY, true);
                    if (i!=uniqueList.size()-1) {
                        addSymbols("*", cells, coordY, true);
                    }
                }
                addSymbols("=", cells, coordY, true);
                addSymbols(""+nok, cells, coordY, true);
            }

            // The row returned by the first call plus 1, followed by the second call's own +2,
            // puts the second fraction three rows below the first.
            coordY = fracToNOK(frac1, nok, coordY, cells) + 1;
            fracToNOK(frac2, nok, coordY, cells);
        } else {
            // With equal denominators, the LCM line just repeats the denominator, and an empty one
            // shows as 1.
            coordY += 3;
            addSymbols("НОК", cells, coordY, true);
            addSymbols("=", cells, coordY, true);
            addSymbols(""+getInt(frac1.toFracOperand().denom, 1), cells, coordY, true);
        }

        resultOperation="";
        return cells;
    }


}
