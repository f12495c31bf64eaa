/*
 * Draws a school-style, step-by-step multiplication of two fractions, mixed numbers or
 * comma-decimal numbers as a list of Cell objects placed on a grid by coordX and coordY.
 * doOperation is the main path. It writes the product row and handles the signs. It rewrites
 * decimal or unreduced operands in bands three rows lower through simplifyFrac and onlyReduceFrac.
 * Then it factors the improper numerators and denominators, strikes the common factors and
 * finishes with reduceFrac. numberToCells turns every operand into cells, with the integer part on
 * one row and the numerator and denominator on that row and the next, and draws text between
 * apostrophes as struck. addSymbol, addSymbols and the getMaxXCoord overloads always append at the
 * right end of a row, so the order of calls fixes the left-to-right layout.
 */
package world.easysolution.schoolfrac.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import world.easysolution.schoolfrac.Cell;
import world.easysolution.schoolfrac.Frac;
import world.easysolution.schoolfrac.FracOperand;

public class MultiplyOperation implements IOperation {
    /**
     * Reset to empty by doOperation once the fraction steps have been drawn.
     */
    private String resultOperation="";

    /**
     * Pads from_number with zeros up to maxSize characters, appending them when fromEnd is true
     * and prepending them otherwise; a string already at least maxSize long comes back unchanged.
     * Example: maxSize 4 with "12" gives "1200" or "0012".
     */
    public String addZeros(int maxSize, String from_number, boolean fromEnd){
        String num,res;
        num=from_number;
        int len=num.length();
        res=num;
        int k;
        if (from_number.length()<maxSize) {
            // The bound uses len, taken before res starts growing, so exactly maxSize-len zeros
            // are added.
            for (k=0; k<maxSize-len; k++) {
                if (fromEnd) {
                    res=res + "0";
                }
                else {
                    res="0" + res;
                }
            }
        }
        return res;
    }

    //получаем количество начальных нулей
    public int getLidZeroCount(String number){
        // Counts the leading zeros of the part before the first comma, but keeps one zero when
        // that part is all zeros. Example: "007,5" gives 2; "00,5" counts 2, which equals the
        // part's length, so it returns 1; ",5" counts 0, drops to -1 and is clamped back to 0.
        int res,i, j;
        String[] parts;
        String num=number;
        parts=num.split(",");
        res=0;
        //в цикле проверим каждый символ до запятой, является ли ноль
        for (j=0; j<parts[0].length(); j++) {
            // charAt reads num rather than parts[0]; both start at the same character, and the
            // loop bound stops at the comma.
            if (num.charAt(j)=='0') {
                res+=1;
            }
            else {
                break;
            }
        }
        //если все символы до запятой нулевые, то возвращаем одним нулем меньше
        if (res==parts[0].length()) {
            res=res-1;
        }
        //если до запятой нет символов, то вернем 0
        if (res<0) {
            res=0;
        }
        return res;
    }

    //преобразуем число-остатков в строку из ячеек canvas
    public List<Cell> carriersToCells(int startX, int startY, String carNum){
        // Builds one cell per character of carNum on row startY, and a '1' sets carrier. A comma
        // also gets a cell but does not advance curX, so it shares its column with the next digit.
        // Example: "1,01" from startX 5 gives cells at column 5 (carrier), 6 (comma), 6 and 7
        // (carrier).
        List<Cell> res=new ArrayList<>();
        int i;
        int curX;
        curX=0;
        for (i=0; i<carNum.length(); i++) {
            Cell cl;
            cl=new Cell();
            cl.coordX=startX+curX;
            cl.coordY=startY;
            char chr;
            chr=carNum.charAt(i);
            if (chr!=',') {
                if (chr=='1') {
                    cl.carrier=true;
                }
                curX+=1;
            }
            res.add(cl);
        }
        return res;
    }

    public String getNextStrikeTag() {
        // Every struck run gets a fresh random UUID string, so separate struck runs stay apart
        // even when they hold equal text.
        UUID u=UUID.randomUUID();
        return  "" + u;
    }

    //преобразуем number числитель/знаменатель в строку из ячеек canvas
    //значения в числителе и знаменателе, взятые в апострофы, зачеркиваются
    public List<Cell> numberToCells(int startX, int startY, FracOperand number) {
        // Integer-part characters go on row startY as operation cells, one column each. Numerator
        // characters follow on row startY with border[0] set. Denominator characters start in the
        // same column on row startY+1 with border[2] set, so both are left-aligned after the
        // integer part. An apostrophe makes no cell and only opens or closes a struck run.
        // Example: numerator "3*'2'" gives cells 3 and * unstruck and 2 struck.
        int i;
        List<Cell> res=new ArrayList<>();
        FracOperand tempNumber=new FracOperand();
        // The fields are copied into a new FracOperand, so the sign rewrites below reassign only
        // the copy's fields and leave the caller's operand as it was.
        tempNumber.cel=number.cel;tempNumber.nom=number.nom;tempNumber.denom=number.denom;
        /*проверим знак минус: единственный минус в числителе или знаменателе
        переносим в целую часть, а два минуса взаимно убираем*/
        if ((!tempNumber.cel.startsWith("-"))&&(tempNumber.nom.startsWith("-"))&&
                (!tempNumber.denom.startsWith("-"))) {
            tempNumber.cel="-" + tempNumber.cel;
            tempNumber.nom=tempNumber.nom.replace("-","");
        }
        if ((!tempNumber.cel.startsWith("-"))&&(!tempNumber.nom.startsWith("-"))&&
                (tempNumber.denom.startsWith("-"))) {
            tempNumber.cel="-" + tempNumber.cel;
            tempNumber.denom=tempNumber.denom.replace("-","");
        }

        if ((tempNumber.cel.startsWith("-"))&&(tempNumber.nom.startsWith("-"))&&
                (!tempNumber.denom.startsWith("-"))) {
            tempNumber.cel=tempNumber.cel.replace("-","");
            tempNumber.nom=tempNumber.nom.replace("-","");
        }
        if ((tempNumber.cel.startsWith("-"))&&(!tempNumber.nom.startsWith("-"))&&
                (tempNumber.denom.startsWith("-"))) {
            tempNumber.cel=tempNumber.cel.replace("-","");
            tempNumber.denom=tempNumber.denom.replace("-","");
        }

        int curX=0;

        //целую часть выведем в первые ячейки, а числитель и знаменатель после нее с рамками
        for (i=0; i<tempNumber.cel.length(); i++) {
            Cell cl=new Cell();
            cl.coordX=startX+curX;
            cl.coordY=startY;
            char chr=tempNumber.cel.charAt(i);
            cl.operation=chr + "";
            curX++;
            res.add(cl);
        }

        int counterForNominator=0;
        String curStrikeTag="";
        boolean striked=false;
        for (i=0; i<tempNumber.nom.length(); i++) {
            char chr = tempNumber.nom.charAt(i);
            // The first apostrophe of a pair opens a struck run with a new tag and the second
            // closes it; an empty tag means no run is open.
            if (chr == '\'') {
                if (curStrikeTag.equals("")) {
                    curStrikeTag = getNextStrikeTag();
                    striked = true;
                } else {
                    curStrikeTag = "";
                    striked = false;
                }
            }
            if (chr != '\'') {
                Cell cl = new Cell();
                // The column offset uses the length of the sign-adjusted integer part, so a minus
                // moved there shifts the fraction one column to the right.
                cl.coordX = tempNumber.cel.length() + startX + counterForNominator;
                cl.coordY = startY;
                cl.inside = "" + chr;
                cl.border[0] = true;
                if (striked) {
                    cl.strikeTag = curStrikeTag;
                }
                res.add(cl);
                counterForNominator += 1;
            }


        }
        // The counter restarts so the denominator begins in the numerator's first column, and the
        // strike state is reset so an apostrophe left open in the numerator does not carry over.
        counterForNominator=0;
        curStrikeTag="";
        striked=false;
        for (i=0; i<tempNumber.denom.length(); i++) {
            char chr=tempNumber.denom.charAt(i);
            if (chr=='\'') {
                if (curStrikeTag.equals("")) {
                    curStrikeTag = getNextStrikeTag();
                    striked = true;
                } else {
                    curStrikeTag = "";
                    striked = false;
                }
            }
            if (chr!='\'') {
                Cell cl = new Cell();
                cl.coordX = tempNumber.cel.length()+startX + counterForNominator;
                cl.coordY = startY + 1;
                cl.inside = "" + chr;
                cl.border[2] = true;
                if (striked) {
                    cl.strikeTag=curStrikeTag;
                }
                counterForNominator += 1;
                res.add(cl);
            }

        }
        return res;
    }


    //разложение long числа на простые множители
    public static List<Long> factorization(long a){
        // Trial division restarts the divisor at 2 after each factor found, so the factors come
        // out in nondecreasing order; 0 and 1 are returned as a one-element list holding
        // themselves. Example: 12 gives [2, 2, 3] and 7 gives [7].
        List<Long> f=new ArrayList<>();
        long del;
        //0 и 1 не раскладываем
        if ((a==1)||(a==0)) {
            f.add(a);
        }
        else {
            del=2;
            long ost;
            while (a != 1) {
                ost = a % del;
                if (ost == 0) {
                    a = a / del;
                    f.add(del);
                    //начинаем заново счет с 2
                    del=2;
                }
                else {
                    del +=1;
                }
            }
        }
        return f;
    }



    //добавляем в conv пару операнд-множитель, кроме этого добавить следующие символы
    @Override
    public List<Cell> doEnterOperands(FracOperand firstOperand,
                                      FracOperand secondOperand,
                                      boolean useMySymbol, int startY) {
        // Builds the entry row: the first operand from column 1, an optional '*' after the
        // rightmost cell, then the second operand, wrapped in parentheses when negative and left
        // out when clear. When both operands are clear, a '>' cell is drawn at column 1.
        // getMaxXCoord of an empty list is 0, so '*' lands at column 1 when the first operand drew
        // no cells.
        List<Cell> res;int coordX=1;
        res=new ArrayList<>();
        res.addAll(numberToCells(coordX, startY, firstOperand));
        //добавляем в конец символ умножения
        if (useMySymbol) {
            Cell cellOperation=new Cell();
            cellOperation.coordX=getMaxXCoord(res)+1;
            cellOperation.coordY=startY;
            cellOperation.operation="*";
            res.add(cellOperation);
        }
        if (!secondOperand.isClear()) {
            if (secondOperand.isNegative()) {addSymbols("(", res, startY);}
            res.addAll(numberToCells(getMaxXCoord(res) + 1, startY, secondOperand));
            if (secondOperand.isNegative()) {addSymbols(")", res, startY);}
        }
        if ((firstOperand.isClear())&&(secondOperand.isClear())) {
            //нарисуем на месте первого множителя >
            Cell cellHardBracket = new Cell();
            cellHardBracket.coordX = coordX;
            cellHardBracket.coordY = startY;
            cellHardBracket.operation = ">";
            res.add(cellHardBracket);
        }
        return res;
    }

    /**
     * Returns the rightmost column over all rows, or 0 for an empty list; callers add 1 to get the
     * next free column.
     */
    private int getMaxXCoord(List<Cell> from) {
        int max;max=0;
        Cell cl;
        for (Cell item:
             from) {
            cl=item;
            max=Math.max(cl.coordX, max);
        }
        return max;
    }

    /**
     * Only row coordY and the row below it are considered, because a fraction's denominator sits
     * one row lower and can be wider than its numerator. This keeps new symbols to the right of
     * both rows and ignores the rewrite bands drawn three rows down.
     */
    private int getMaxXCoord(List<Cell> from, int coordY) {
        int max;max=0;
        Cell cl;
        for (Cell item:
                from) {
            cl=item;
            if ((cl.coordY==coordY)||(cl.coordY==coordY+1)) {
                max = Math.max(cl.coordX, max);
            }
        }
        return max;
    }

    //добавим символ в самый конец строки coordY, только
    //если еще символ не символ равенства
    private void addSymbol(String symbol, List<Cell> to, int coordY) {
        // Appends symbol after the rightmost cell of rows coordY and coordY+1. It skips this when
        // the last cell added to row coordY (last in list order, not by column) is already "=", so
        // a step that already ended with "=" does not get a second one.
        int max;max=0;
        Cell cl, findCell;
        findCell=null;
        for (Cell item:
                to) {
            cl=item;
            if (cl.coordY==coordY) {
                max = Math.max(cl.coordX, max);
                findCell=cl;
            }
        }
        //если в такой строке нет =, то запишем операцию
        if ((findCell==null)||(!findCell.operation.equals("="))) {
            Cell cellSymmetric = new Cell();
            cellSymmetric.coordX = getMaxXCoord(to, coordY) + 1;
            cellSymmetric.coordY = coordY;
            cellSymmetric.operation = symbol;
            to.add(cellSymmetric);
        }
    }

    //добавим символы в самый конец строки coordY
    private void addSymbols(String symbols, List<Cell> to, int coordY, boolean inside) {
        // Each character becomes its own cell, one column after the current right end, with no
        // check for a preceding "=". The inside flag picks the field that numerator and
        // denominator digits use; otherwise the operation field is used, as for signs. Example:
        // "-1*(" adds four cells in consecutive columns.
        int i;
        for (i=0; i<symbols.length(); i++) {
            Cell cellSymmetric = new Cell();
            cellSymmetric.coordX = getMaxXCoord(to, coordY) + 1;
            cellSymmetric.coordY = coordY;
            if (inside) {
                cellSymmetric.inside = "" + symbols.charAt(i);
            }
            else {
                cellSymmetric.operation = "" + symbols.charAt(i);
            }
            to.add(cellSymmetric);
        }
    }

    private void addSymbols(String symbols, List<Cell> to, int coordY) {
        addSymbols(symbols, to, coordY, false);
    }

    //выполним умножение операндов, результат возвращаем
    @Override
    public FracOperand getOperationResult(FracOperand first, FracOperand second) {
        // The arithmetic is delegated to Frac: both operands are loaded into Frac objects, the
        // first is multiplied by the second in place, and the first is converted back. In the
        // mixed-sign case doOperation calls this on operands it has already made positive.
        Frac frFirst=new Frac(5);frFirst.setValue(first);
        Frac frSecond=new Frac(5);frSecond.setValue(second);
        frFirst.Multiply(frSecond);
        return frFirst.toFracOperand();
    }


    /**
     * Reduces cel frac_nom/frac_denom by the gcd of the absolute numerator and denominator, then
     * turns a remaining mixed number into an improper fraction; returns true when either step
     * applies. With showChanges false it only computes that answer and draws nothing. Example with
     * showChanges: 1 2/4 draws = 1 1*'2'/2*'2' = 1 1/2 = 3/2, and 1 1/2 skips the gcd step but
     * still draws = 3/2.
     */
    private boolean onlyReduceFrac(List<Cell> newRow, long cel, long frac_nom, long frac_denom,
                                   int startShowCellY, boolean showChanges) {
        boolean res;
        res=false;
        FracOperand oldValue=new FracOperand();
        oldValue.cel=cel+"";oldValue.nom=frac_nom+"";oldValue.denom=frac_denom+"";
        long gcd_found=0;
        gcd_found=Frac.gcd(Math.abs(frac_nom), Math.abs(frac_denom));
        if (gcd_found!=1) {
            if (showChanges) {addSymbol("=", newRow, startShowCellY);}
            res=true;
            // When numerator equals denominator the fraction is 1, so the factored form is skipped
            // and only the value is shown. Example: 3 2/2 reduces to 1/1 and is drawn as 4.
            if (frac_nom!=frac_denom) {
                FracOperand frShowReduce=new FracOperand();
                if (cel==0) {frShowReduce.cel="";}
                else {
                    frShowReduce.cel=cel+"";
                }
                // The gcd is wrapped in apostrophes so numberToCells draws it struck in both
                // numerator and denominator.
                frShowReduce.nom=(frac_nom/gcd_found)+"*"+"'"+gcd_found+"'";
                frShowReduce.denom=(frac_denom/gcd_found)+"*"+"'"+gcd_found+"'";
                if (showChanges) {
                    newRow.addAll(numberToCells(getMaxXCoord(newRow, startShowCellY) + 1, startShowCellY, frShowReduce));
                    addSymbol("=", newRow, startShowCellY);
                }            }
            frac_nom=frac_nom/gcd_found;frac_denom=frac_denom/gcd_found;
            if (cel==0) {oldValue.cel="";}
            else {
                oldValue.cel=cel+"";
            }
            oldValue.nom=frac_nom+"";oldValue.denom=frac_denom+"";
            // A denominator of 1 folds the numerator into the integer part; frac_denom is 1 here,
            // so cel*frac_denom is just cel.
            if (frac_denom==1) {
                oldValue.cel=cel*frac_denom+frac_nom+"";oldValue.nom="";oldValue.denom="";
            }
            // A zero integer part is hidden; a value whose integer part and numerator are both
            // empty or zero becomes plain 0, and a zero numerator is dropped together with its
            // denominator.
            if (oldValue.cel.equals("0")) {oldValue.cel="";};
            if ((oldValue.cel.equals(""))||(oldValue.cel.equals("0")))
                if ((oldValue.nom.equals(""))||
                        (oldValue.nom.equals("0"))) {oldValue.cel="0";oldValue.nom="";oldValue.denom="";}
            if (oldValue.nom.equals("0")) {
                oldValue.nom="";oldValue.denom=""; if (oldValue.cel.equals("")) {oldValue.cel="0";}
            }
            if (showChanges) {
                newRow.addAll(numberToCells(getMaxXCoord(newRow, startShowCellY) + 1, startShowCellY, oldValue));
            }
        }
        //если целая часть не нулевая и знаменатель не единица, тогда
        //преобразуем в неправильную дробь
        if ((!oldValue.cel.equals(""))&&(!oldValue.cel.equals("0"))&&(frac_denom!=1)) {
            // oldValue.cel holds the original or folded integer part, and getInt parses it as an
            // int. Example: 2 1/3 gives numerator 2*3+1=7, drawn as 7/3.
            int oldInt= getInt(oldValue.cel,0);oldValue.cel="";
            oldValue.nom=(oldInt * frac_denom + frac_nom)+"";
            if (showChanges) {
                addSymbol("=", newRow, startShowCellY);
                newRow.addAll(numberToCells(getMaxXCoord(newRow, startShowCellY) + 1, startShowCellY, oldValue));
            }
            res=true;
        }
        return res;
    }

    /**
     * Works the other way round from onlyReduceFrac: it pulls the whole part out of an improper
     * fraction, then reduces the rest by the gcd, writing each stage into the caller's oldValue.
     * Returns true when anything changed. Example with showChanges: 12/8 draws 1 4/8 = 1
     * 1*'4'/2*'4' = 1 1/2.
     */
    private boolean reduceFrac(List<Cell> newRow, FracOperand oldValue,
                               long cel, long frac_nom, long frac_denom,
                               int startShowCellY, boolean showChanges) {
        boolean endRecursion, res;
        res=false;
        //если числитель > знаменателя, то выделяем целую часть;
        //если остаток нулевой, то endRecursion будет true и сразу выходим
        endRecursion=false;
        // Only a numerator strictly larger than the denominator is split here. Equal values fall
        // through to the gcd step, where the gcd equals the value, so 5/5 ends as the whole number
        // 1.
        if (frac_nom > frac_denom) {
            //если 7/5, то возьмем 7 div 5=1, и остаток 7 mod 5=2 - числитель
            cel=cel+frac_nom / frac_denom;frac_nom=frac_nom % frac_denom;
            oldValue.cel=cel+"";oldValue.nom=frac_nom+"";oldValue.denom=frac_denom+"";
            if (frac_nom==0) {
                oldValue.nom="";oldValue.denom="";endRecursion=true;
            }
            if (showChanges) {
                newRow.addAll(numberToCells(getMaxXCoord(newRow, startShowCellY) + 1, startShowCellY, oldValue));
            }
            res=true;
            if (endRecursion) {return res;}
        }
        long gcd_found=0;
        gcd_found=Frac.gcd(Math.abs(frac_nom), Math.abs(frac_denom));
        if (gcd_found!=1) {
            if (showChanges) {addSymbol("=", newRow, startShowCellY);}
            res=true;
            if (frac_nom!=frac_denom) {
                FracOperand frShowReduce=new FracOperand();
                frShowReduce.cel=oldValue.cel;
                frShowReduce.nom=(frac_nom/gcd_found)+"*"+"'"+gcd_found+"'";
                frShowReduce.denom=(frac_denom/gcd_found)+"*"+"'"+gcd_found+"'";
                if (showChanges) {
                    newRow.addAll(numberToCells(getMaxXCoord(newRow, startShowCellY) + 1, startShowCellY, frShowReduce));
                    addSymbol("=", newRow, startShowCellY);
                }            }
            frac_nom=frac_nom/gcd_found;frac_denom=frac_denom/gcd_found;
            // Folds a reduced fraction equal to 1, such as 4/4 becoming 1/1, into the integer
            // part; for a proper fraction the division adds 0 and the remainder is the numerator
            // itself.
            cel=cel+frac_nom / frac_denom;frac_nom=frac_nom % frac_denom;
            oldValue.cel=cel+"";oldValue.nom=frac_nom+"";oldValue.denom=frac_denom+"";
            if (oldValue.cel.equals("0")) {oldValue.cel="";};
            if ((oldValue.cel.equals(""))||(oldValue.cel.equals("0")))
                if ((oldValue.nom.equals(""))||
                        (oldValue.nom.equals("0"))) {oldValue.cel="0";oldValue.nom="";oldValue.denom="";}
            if (oldValue.nom.equals("0")) {
                oldValue.nom="";oldValue.denom=""; if (oldValue.cel.equals("")) {oldValue.cel="0";}
            }
            if (showChanges) {
                newRow.addAll(numberToCells(getMaxXCoord(newRow, startShowCellY) + 1, startShowCellY, oldValue));
            }
        }
        return res;
    }


    //если дробь не сокращена или записана десятичной, то перепишем ее
    //строкой ниже в сокращенном виде или в виде обычной дроби
    //returns true, если дробь пришлось переписать, и false если не нужно было
    private boolean simplifyFrac(List<Cell> newRow, FracOperand firstOperand,
                                      int startCoordX, int startCoordY) {
        // Checks one operand and, when it is written as a decimal or is not a reduced improper
        // fraction, draws its rewrite in the band starting three rows below startCoordY;
        // doOperation then moves its row down by 3. Decimals are always rewritten; other operands
        // go through a non-drawing onlyReduceFrac first. Text that does not parse, empty strings
        // included, falls back to 0 for the integer part and numerator and to 1 for the
        // denominator.
        long cel, frac_nom, frac_denom;
        FracOperand oldValue;
        boolean needRewriteFracs;
        //если дробь записана в виде 5,5 например то запишем ее в нормальном виде
        //например 22/5
        needRewriteFracs=false;
        if (firstOperand.cel.contains(",")) {
            //0 - это начальная позиция (от 0), кол-во строк считаем до + 2 до startCoordY,
            //тогда первая дробь начнется с startCoordY+3
            int startShowCellY=startCoordY+3;
            //то ниже покажем
            newRow.addAll(numberToCells(startCoordX,
                    startShowCellY,
                    firstOperand));
            addSymbol("=", newRow, startShowCellY);
            //разобьем эту строку 5,5 на 5 и 5
            String[] parts=firstOperand.cel.split(",");
            cel=0;frac_nom=0;
            //convert string to long
            try {
                // parts[0] may carry a leading minus, which parseLong accepts.
                cel=Long.parseLong(parts[0], 10);
            } catch (NumberFormatException e) {
                cel=0;
            }
            if (parts.length>1) {
                try {
                    frac_nom = Long.parseLong(parts[1], 10);
                } catch (NumberFormatException e) {
                    frac_nom = 0;
                }
            }
            frac_denom=1;
            //например для 5,05 длина дробной части 2, т.е. знаменатель 100
            int i;
            // The denominator is 10 to the number of fractional digits. Example: "5,05" gives cel
            // 5, frac_nom 5 (parsing drops the leading zero, but the digit count keeps it) and
            // frac_denom 100, drawn as 5 5/100 and then reduced by onlyReduceFrac to 5 1/20 =
            // 101/20.
            for (i=0; parts.length>1 && i<parts[1].length(); i++) {
                frac_denom*=10;
            }
            //вот теперь преобразуем в 'целое число 5' числитель/знаменатель 93/100
            FracOperand newNomDenom=new FracOperand();
            newNomDenom.cel=cel+"";newNomDenom.nom=frac_nom+"";newNomDenom.denom=frac_denom+"";
            if (newNomDenom.cel.equals("0")) {newNomDenom.cel="";}
            if ((newNomDenom.cel.equals(""))||(newNomDenom.cel.equals("0")))
                if ((newNomDenom.nom.equals(""))||
                        (newNomDenom.nom.equals("0"))) {newNomDenom.cel="0";newNomDenom.nom="";newNomDenom.denom="";}
            newRow.addAll(numberToCells(getMaxXCoord(newRow, startShowCellY)+1,
                    startShowCellY, newNomDenom));
            onlyReduceFrac(newRow,
                    cel,
                    frac_nom,
                    frac_denom, startShowCellY, true);
            needRewriteFracs=true;
        }
        else {
            oldValue = new FracOperand();
            cel=0;frac_nom=0;
            try {
                cel=Long.parseLong(firstOperand.cel, 10);
            } catch (NumberFormatException e) {
                cel=0;
            }
            try {
                frac_nom= Long.parseLong(firstOperand.nom, 10);
            } catch (NumberFormatException e) {
                frac_nom=0;
            }
            frac_denom=1;
            try {
                frac_denom= Long.parseLong(firstOperand.denom, 10);
            } catch (NumberFormatException e) {
                frac_denom = 1;
            }
            // A dry run with showChanges false only asks whether the operand needs rewriting;
            // nothing is drawn on startCoordY.
            if (onlyReduceFrac(newRow,
                    cel,
                    frac_nom,
                    frac_denom, startCoordY, false)) {
                //если оно попалось, то нужно показать строкой ниже
                int startShowCellY=startCoordY+3;
                FracOperand tempOperand=new FracOperand();
                tempOperand.cel=firstOperand.cel;
                tempOperand.nom=firstOperand.nom;
                tempOperand.denom=firstOperand.denom;
                // Equal numerator and denominator make the fraction 1, so both are wrapped in
                // apostrophes to be drawn struck. Example: 3 4/4 is shown with 4/4 struck, then =
                // 4; the "=" that onlyReduceFrac adds first is skipped by addSymbol because one is
                // already there.
                if (tempOperand.nom.equals(tempOperand.denom)) {
                    tempOperand.nom="'"+tempOperand.nom+"'";
                    tempOperand.denom="'"+tempOperand.denom+"'";
                }
                newRow.addAll(numberToCells(startCoordX, startShowCellY, tempOperand));
                addSymbol("=", newRow, startShowCellY);
                onlyReduceFrac(newRow,
                        cel,
                        frac_nom,
                        frac_denom, startShowCellY, true);
                needRewriteFracs=true;
            }
        }
        return needRewriteFracs;
    }

    //обертка над FracOperand.getInt со значением по умолчанию
    public int getInt(String intValue, int defaultValue) {
        return FracOperand.getInt(intValue, defaultValue);
    }

    /**
     * Looks for one value present in both lists and a second matching pair at different positions.
     * It merges each side's two values into one product in place and returns true, or returns
     * false when no two matched pairs exist. Example: [2, 3, 5] and [2, 3, 7] become [6, 5] and
     * [6, 7]. The merged products still equal each other, so they are later struck as one factor.
     */
    private boolean combinePairsOneStep(List<Long> first, List<Long> second) {
        long iValue, jValue, kValue, tValue;
        int i, j, k, t;
        for (i=0; i<first.size(); i++) {
            iValue=first.get(i);
            for (j=0; j<second.size(); j++) {
                jValue=second.get(j);
                if (iValue==jValue) {
                    for (k=0; k<first.size(); k++) {
                        if (i==k) {continue;}
                        kValue = first.get(k);
                        for (t=0; t<second.size(); t++) {
                            if (t==j) {continue;}
                            tValue=second.get(t);
                            if (kValue==tValue) {
                                //мы нашли две пары, и объединяем их
                                first.set(i, iValue*kValue);
                                // k and t are ints, so List.remove removes by index. The method
                                // returns straight after, so the index shift caused by a removal
                                // never affects a later lookup.
                                first.remove(k);
                                second.set(j, jValue*tValue);
                                second.remove(t);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void combinePairs(List<Long> first, List<Long> second) {
        //повторяем, пока находим пары сокращаемых множителей, без отрисовки в Canvas
        while (combinePairsOneStep(first, second)) {}
    }

    /**
     * Pairs each unstruck numerator value with the first unstruck equal denominator value and
     * marks both struck, so each element is struck at most once. Example: numerators [2, 2, 3]
     * against denominators [2, 3] strike one 2 and the 3, leaving the second 2 unstruck.
     */
    private void markStrikedList(List<TagLong> nomList, List<TagLong> denomList) {
        int i,j;
        TagLong p1, p2;
        for (i=0; i<nomList.size(); i++) {
            p1=nomList.get(i);
            if (p1.striked) {continue;}
            for (j=0; j<denomList.size(); j++) {
                p2=denomList.get(j);
                if (p2.striked) {continue;}
                if (p1.value==p2.value) {
                    //помечаем два этих числа зачеркнутыми
                    p1.striked=true;p2.striked=true;
                    //выходим снова во внешний цикл for
                    break;
                }
            }
        }
    }

    /**
     * Collapses the list in place into at most two entries: the product of unstruck values (flag
     * false) followed by the product of struck values (flag true). The unstruck product is left
     * out when it is 1 and something was struck, and a list whose products are both 1 becomes a
     * single 1 carrying hasStrike. Example: [2 struck, 3, 5 struck] becomes [3, 10 struck], [3
     * struck] stays [3 struck], and an empty list becomes [1].
     */
    private void multiplyStrikedList(List<TagLong> list) {
        int i;
        TagLong p1;
        long multStriked;
        long multNotStriked;
        boolean hasStrike;
        multStriked=1;
        multNotStriked=1;
        hasStrike=false;
        for (i=0; i<list.size(); i++) {
            p1=list.get(i);
            if (p1.striked) {
                multStriked *= p1.value;
                hasStrike=true;
            }
            else {
                multNotStriked *= p1.value;
            }
        }
        list.clear();
        if ((multStriked==1)&&(multNotStriked==1)){
            list.add(new TagLong(1, hasStrike));
        }
        else {
            if (!((multNotStriked==1)&&(hasStrike))) {
                list.add(new TagLong(multNotStriked, false));
            }
            if (hasStrike) {
                list.add(new TagLong(multStriked, true));
            }
        }
    }

    private List<TagLong> longListToTagLongList(List<Long> aList) {
        List<TagLong> res=new ArrayList<>();
        int i;
        Long cur;
        for (i=0; i<aList.size(); i++) {
            cur=aList.get(i);
            res.add(new TagLong(cur, false));
        }
        return res;
    }

    //реализуем главный метод интерфейса IOperation
    @Override
    public List<Cell> doOperation(FracOperand firstOperand,
                                       FracOperand secondOperand, int startCoordY) {
        // Row startCoordY gets a*b, the sign steps and the product. For non-integer operands,
        // rewrite bands three rows apart follow, then a final band holding the improper fractions,
        // the factor strikes and the reduced result. The operand objects passed in may have their
        // signs flipped.
        int curCoordX, curCoordY;
        curCoordX=1;curCoordY=startCoordY;
        List<Cell> newRow= new ArrayList<>();
        newRow.addAll(numberToCells(curCoordX, startCoordY,
                firstOperand));
        addSymbol("*", newRow, startCoordY);
        // The second operand is parenthesized when negative, as in the entry row from
        // doEnterOperands.
        if (secondOperand.isNegative()) {addSymbols("(", newRow, startCoordY);}
        newRow.addAll(numberToCells(getMaxXCoord(newRow) + 1, startCoordY, secondOperand));
        if (secondOperand.isNegative()) {addSymbols(")", newRow, startCoordY);}

        //покажем например если умножение чисел с разным знаком
        //(-3)*5=-1*(3*5)=-15
        boolean alreadyHasRes;alreadyHasRes=false;
        if ((firstOperand.isPositive())&&(secondOperand.isNegative())||
                (firstOperand.isNegative())&&(secondOperand.isPositive())) {
            // alreadyHasRes records that this branch has already written the product, so the block
            // below does not append it a second time.
            addSymbol("=", newRow, startCoordY);
            addSymbols("-1*(", newRow, startCoordY);
            // changeSign is applied to the caller's operand objects themselves. From here on both
            // operands are positive, and the product below is a magnitude that changeSign makes
            // negative.
            if (firstOperand.isNegative()) {firstOperand.changeSign();}
            if (secondOperand.isNegative()) {secondOperand.changeSign();}
            newRow.addAll(numberToCells(getMaxXCoord(newRow) + 1, startCoordY,
                    firstOperand));
            addSymbol("*", newRow, startCoordY);
            newRow.addAll(numberToCells(getMaxXCoord(newRow) + 1, startCoordY,
                    secondOperand));
            addSymbols(")=", newRow, startCoordY);
            FracOperand newParamValue=getOperationResult(firstOperand, secondOperand);
            newParamValue.changeSign();
            newRow.addAll(numberToCells(getMaxXCoord(newRow, startCoordY) + 1, startCoordY,
                    newParamValue));
            alreadyHasRes=true;
        }
        else if ((firstOperand.isNegative())&&(secondOperand.isNegative())) {
            // The signs cancel, so the row shows = |a| * |b| =; the trailing "=" makes the later
            // addSymbol("=") before the product add nothing, so only one equals sign appears.
            addSymbols("=", newRow, startCoordY);
            firstOperand.changeSign();secondOperand.changeSign();
            newRow.addAll(numberToCells(getMaxXCoord(newRow) + 1, startCoordY,
                    firstOperand));
            addSymbol("*", newRow, startCoordY);
            newRow.addAll(numberToCells(getMaxXCoord(newRow) + 1, startCoordY,
                    secondOperand));
            addSymbol("=", newRow, startCoordY);
        }

        FracOperand res;
        // Computed after any sign change, so in the mixed-sign case this is the positive magnitude
        // of the product.
        res=getOperationResult(firstOperand, secondOperand);

        //если оба операнда не нулевые
        if ((!firstOperand.isZero())&&(!secondOperand.isZero())) {
            //покажем результат первого действия
            if (!alreadyHasRes) {
                addSymbol("=", newRow, curCoordY);
                newRow.addAll(numberToCells(getMaxXCoord(newRow) + 1, curCoordY, res));
            }
            //если операнды оба целые числа, то можно не делать сокращение дробей
            boolean fastRes;fastRes=false;
            if ((firstOperand.isIntValue()&&secondOperand.isIntValue())) {
                //тогда решение заканчивается строкой вида "2*6=12"
                fastRes=true;
            }
            if (!fastRes) {
                /*если какая-то дробь не сокращена или записана в виде 5,5,
                то перепишем ее строкой ниже*/
                boolean needRewriteFracs = simplifyFrac(newRow, firstOperand,
                        curCoordX, curCoordY);
                if (needRewriteFracs) {
                    curCoordY = curCoordY + 3;
                }
                needRewriteFracs = simplifyFrac(newRow, secondOperand,
                        curCoordX, curCoordY);
                if (needRewriteFracs) {
                    curCoordY = curCoordY + 3;
                }
                //запишем операнды в виде неправильных дробей
                Frac frFirst=new Frac(5);frFirst.setValue(firstOperand);
                Frac frSecond=new Frac(5);frSecond.setValue(secondOperand);
                // The final band always starts three rows below the last band used.
                curCoordY = curCoordY + 3;
                FracOperand oiFrac=frFirst.toWrongFracOperand();
                FracOperand toFrac=frSecond.toWrongFracOperand();
                newRow.addAll(numberToCells(curCoordX, curCoordY,
                        oiFrac));
                addSymbol("*", newRow, curCoordY);
                newRow.addAll(numberToCells(getMaxXCoord(newRow, curCoordY) + 1, curCoordY,
                        toFrac));
                addSymbol("=", newRow, curCoordY);


                /*разложим числители и знаменатели на простые множители,
                * общие множители числителей и знаменателей зачеркнем,
                * затем перемножим оставшиеся*/
                boolean isWhole;
                isWhole=true;
                // getInt defaults an empty denominator to 1, so a whole-number operand counts as
                // having denominator 1.
                if ((getInt(oiFrac.denom, 1) != 1)||
                        (getInt(toFrac.denom, 1) != 1)) {
                    isWhole=false;
                }
                //если оба знаменателя единицы, то сразу пишем результат
                if (isWhole) {
                    newRow.addAll(numberToCells(getMaxXCoord(newRow, curCoordY) + 1, curCoordY,
                            res));
                }
                else {
                    // Example, taking improper forms 2/3 and 9/4: the factor lists are [2], [3],
                    // [3, 3] and [2, 2]. No two matched pairs exist, so combinePairs changes
                    // nothing. markStrikedList strikes 2 against 2 and 3 against 3. After
                    // multiplyStrikedList the numerator reads '2'*3*'3' and the denominator
                    // '3'*2*'2'. The unstruck products give 3/2, which reduceFrac turns into 1
                    // 1/2.
                    List<Long> nomsA, denomsA, nomsB, denomsB;
                    nomsA=factorization(getInt(oiFrac.nom, 0));
                    denomsA=factorization(getInt(oiFrac.denom, 1));
                    // A whole-number operand keeps its value in cel with empty numerator and
                    // denominator, so its integer part is factored instead and its denominator
                    // list is [1].
                    if ((oiFrac.nom.equals(""))&&(oiFrac.denom.equals(""))){
                        nomsA=factorization(getInt(oiFrac.cel, 0));
                        denomsA=factorization(1);
                    }
                    nomsB=factorization(getInt(toFrac.nom, 0));
                    denomsB=factorization(getInt(toFrac.denom, 1));
                    if ((toFrac.nom.equals(""))&&(toFrac.denom.equals(""))){
                        nomsB=factorization(getInt(toFrac.cel, 0));
                        denomsB=factorization(1);
                    }
                    //объединяем пары
                    combinePairs(nomsA, denomsA);
                    combinePairs(nomsB, denomsB);
                    //объединяем пары, но теперь друг к другу
                    combinePairs(nomsA, denomsB);
                    combinePairs(nomsB, denomsA);
                    //теперь запишем результат, но тут будут показаны зачеркнутые множители
                    List<TagLong> nomsAA, denomsAA, nomsBB, denomsBB;
                    nomsAA=longListToTagLongList(nomsA);
                    denomsAA=longListToTagLongList(denomsA);

                    nomsBB=longListToTagLongList(nomsB);
                    denomsBB=longListToTagLongList(denomsB);
                    //проставляем помеченность зачеркнутостью
                    markStrikedList(nomsAA, denomsAA);
                    markStrikedList(nomsBB, denomsBB);
                    // A factor already struck in an earlier pairing is skipped here, so each
                    // factor cancels against only one other.
                    markStrikedList(nomsAA, denomsBB);
                    markStrikedList(nomsBB, denomsAA);
                    //перемножим отдельно зачеркнутые и незачеркнутые множители
                    multiplyStrikedList(nomsAA);
                    multiplyStrikedList(denomsAA);
                    multiplyStrikedList(nomsBB);
                    multiplyStrikedList(denomsBB);

                    FracOperand oldValue=new FracOperand();
                    oldValue.nom="";
                    //запишем оба списка, зачеркнутые множители в апострофах
                    int i;
                    // Struck products are wrapped in apostrophes for numberToCells; each entry is
                    // followed by '*', and the trailing one is trimmed below.
                    for (i=0; i<nomsAA.size(); i++) {
                        if (nomsAA.get(i).striked) {
                            oldValue.nom=oldValue.nom + "'" + nomsAA.get(i).value +   "'*";
                        }
                        else {
                            oldValue.nom=oldValue.nom + nomsAA.get(i).value + "*";
                        }
                    }
                    for (i=0; i<nomsBB.size(); i++) {
                        if (nomsBB.get(i).striked) {
                            oldValue.nom=oldValue.nom + "'" + nomsBB.get(i).value +   "'*";
                        }
                        else {
                            oldValue.nom=oldValue.nom + nomsBB.get(i).value + "*";
                        }
                    }
                    //уберем последнюю *
                    if (oldValue.nom.endsWith("*")) {
                        oldValue.nom=oldValue.nom.substring(0, oldValue.nom.length()-1);
                    }
                    oldValue.denom="";
                    for (i=0; i<denomsAA.size(); i++) {
                        if (denomsAA.get(i).striked) {
                            oldValue.denom=oldValue.denom + "'" + denomsAA.get(i).value +   "'*";
                        }
                        else {
                            oldValue.denom=oldValue.denom + denomsAA.get(i).value + "*";
                        }
                    }
                    for (i=0; i<denomsBB.size(); i++) {
                        if (denomsBB.get(i).striked) {
                            oldValue.denom=oldValue.denom + "'" + denomsBB.get(i).value +   "'*";
                        }
                        else {
                            oldValue.denom=oldValue.denom + denomsBB.get(i).value + "*";
                        }
                    }
                    if (oldValue.denom.endsWith("*")) {
                        oldValue.denom=oldValue.denom.substring(0, oldValue.denom.length()-1);
                    }
                    //покажем первый набросок зачеркнутого умножения
                    newRow.addAll(numberToCells(getMaxXCoord(newRow, curCoordY) + 1, curCoordY, oldValue));
                    addSymbol("=", newRow, curCoordY);

                    //перемножим в итоговых числитель и знаменатель незачеркнутые множители
                    long toNom, toDenom;
                    // Only unstruck products enter the result, because struck ones cancel between
                    // numerator and denominator.
                    toNom=1;toDenom=1;
                    for (i=0; i<nomsAA.size(); i++) {
                        if (!nomsAA.get(i).striked) {toNom=toNom * nomsAA.get(i).value;}
                    }
                    for (i=0; i<nomsBB.size(); i++) {
                        if (!nomsBB.get(i).striked) {toNom=toNom * nomsBB.get(i).value;}
                    }
                    oldValue.denom="";
                    for (i=0; i<denomsAA.size(); i++) {
                        if (!denomsAA.get(i).striked) {toDenom=toDenom * denomsAA.get(i).value;}
                    }
                    for (i=0; i<denomsBB.size(); i++) {
                        if (!denomsBB.get(i).striked) {toDenom=toDenom * denomsBB.get(i).value;}
                    }
                    oldValue.nom=toNom+"";oldValue.denom=toDenom+"";
                    // A result equal to 1 is drawn as the whole number 1 rather than as n/n; a
                    // zero denominator is excluded from this.
                    if ((oldValue.nom.equals(oldValue.denom))&&(!oldValue.denom.equals("0"))) {
                        oldValue.nom="";oldValue.denom="";if (oldValue.cel.equals("")) {oldValue.cel="1";}
                    }

                    newRow.addAll(numberToCells(getMaxXCoord(newRow, curCoordY) + 1, curCoordY, oldValue));


                    boolean needAddRes;
                    // The first call, with showChanges false, only reports whether a whole part or
                    // a common factor remains; when one does, "=" is added and the same call is
                    // repeated to draw the steps.
                    needAddRes=reduceFrac(newRow, oldValue, 0, toNom, toDenom,
                            curCoordY, false);
                    if (needAddRes) {
                        addSymbol("=", newRow, curCoordY);
                        reduceFrac(newRow, oldValue, 0, toNom, toDenom,
                                curCoordY, true);
                    }
                }
                resultOperation="";
            }
        }
        else {
            //один из множителей нулевой: запишем результат десятичным числом
            int oldInt= getInt(res.cel, 0);
            int toNom= getInt(res.nom,0);
            int toDenom= getInt(res.denom, 1);
            // Clearing the numerator and denominator leaves numberToCells only integer-part cells
            // to draw.
            res.nom="";res.denom="";
            // The fractional part is written after a comma. Example: 0 with nom 0 gives "0," + "0"
            // = "0,0", which the next line turns into "0".
            res.cel=oldInt+","+(Math.abs((toNom/(toDenom*1f))) + "").replace("0.", "").replace("0,","");
            if (res.cel.equals("0,0")) {res.cel="0";}
            //сразу покажем результат
            if (!alreadyHasRes) {
                addSymbol("=", newRow, curCoordY);
                newRow.addAll(numberToCells(getMaxXCoord(newRow) + 1, curCoordY, res));
            }
        }
        return newRow;
    }

}
