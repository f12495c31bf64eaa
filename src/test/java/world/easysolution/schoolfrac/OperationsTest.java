/*
 * Each test checks that a run of consecutive grid rows appears somewhere in the output. A fraction
 * takes three baselines (numerator, sign line, denominator), while decimals and text fit on one.
 * Most tests pin down signs: negatives between -1 and 0, zero against negatives, and minus signs
 * kept through rewrite steps.
 */
package world.easysolution.schoolfrac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import world.easysolution.schoolfrac.operations.SumOperation;

/**
 * Each task is typed on MainActivity's keypad and read back from the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest {

	private static List<String> solve(String keys) {
		MainActivity activity = Screen.start();
		Screen.tap(activity, keys);
		return Screen.grid(Screen.mathView(activity), false);
	}

	private static void assertRows(List<String> expected, List<String> grid) {
		// indexOfSubList ignores rows above and below the match, and the whole grid becomes the
		// failure message.
		assertTrue(grid.toString(), Collections.indexOfSubList(grid, expected) >= 0);
	}

	@Test
	public void difference() {
		// 3 1/4 - 1/2 = 2 3/4; the whole parts 3 and 2 sit on the sign row.
		assertRows(Arrays.asList(" 1 1  3", "3 - =2", " 4 2  4"), solve("3 / 1 / 4 − / 1 / 2 ="));
	}

	@Test
	public void product() {
		assertRows(Arrays.asList("2 3 1", " * =", "3 4 2"), solve("/ 2 / 3 × / 3 / 4 ="));
	}

	@Test
	public void quotient() {
		assertRows(Arrays.asList("1 1", " : =2", "2 4"), solve("/ 1 / 2 : / 1 / 4 ="));
	}

	@Test
	public void comparison() {
		// 1/2 against 1/3 puts ">" on the sign row, in brackets after the key's label.
		assertRows(Arrays.asList("       1 1", "СРАВНИ( > )", "       2 3"), solve("/ 1 / 2 СРАВНИ / 1 / 3 ="));
	}

	@Test
	public void commonDenominator() {
		List<String> grid = solve("/ 1 / 4 НОЗ / 1 / 6 =");
		assertRows(Collections.singletonList("НОК=4*3=12"), grid);
		// 1/4 and 1/6 go to 12 = 4*3, and each fraction is rewritten with its own multiplier, 3
		// and 2.
		assertRows(Arrays.asList("1 1*3 3", " =   =", "4 12  12", "1 1*2 2", " =   =", "6 12  12"), grid);
	}

	@Test
	public void improperFraction() {
		// 2 3/4 becomes 11/4, since 2*4+3 = 11.
		assertRows(Arrays.asList("      3  11", "НЕПР(2 )=", "      4  4"), solve("2 / 3 / 4 НЕПР ="));
	}

	@Test
	public void harmlessMistakesAreNamed() {
		assertRows(Collections.singletonList("5:0=НА НОЛЬ ДЕЛИТЬ НЕЛЬЗЯ"), solve("5 : 0 ="));
		// Dividing 5 by 0 and converting a proper fraction each give a one-row message in place of
		// any working.
		assertRows(Collections.singletonList("НЕПР( )=НЕЛЬЗЯ ПЕРЕВЕСТИ В НЕПРАВИЛЬНУЮ ДРОБЬ"), solve("/ 1 / 2 НЕПР ="));
	}

	@Test
	public void negativeDecimalAboveMinusOneKeepsItsSign() {
		assertRows(Collections.singletonList("СРАВНИ(-0,5<0,25)"), solve("0 , 5 ± СРАВНИ 0 , 2 5 ="));
		assertRows(Collections.singletonList("3:(-0,5)=-1*(3:0,5)=-6"), solve("3 : 0 , 5 ± ="));
	}

	@Test
	public void decimalSumIsWrittenAsADecimal() {
		assertRows(Collections.singletonList("1,25+0,5=1,75"), solve("1 , 2 5 + 0 , 5 ="));
		// Two negative addends are summed as the negated sum of their sizes.
		assertRows(Collections.singletonList("-1,25+(-0,5)=-(1,25+0,5)=-1,75"), solve("1 , 2 5 ± + 0 , 5 ± ="));
	}

	@Test
	public void sumResultWithNegativeOperands() {
		SumOperation sum = new SumOperation();
		// Called without the keypad: -1 + -2 = -3 and -1 + 3 = 2, read from the whole part.
		assertEquals("-3", sum.getOperationResult(new FracOperand("-1", "", ""), new FracOperand("-2", "", "")).cel);
		assertEquals("2", sum.getOperationResult(new FracOperand("-1", "", ""), new FracOperand("3", "", "")).cel);
	}

	@Test
	public void quotientOfOppositeSignsIsPositiveInItsWorking() {
		assertRows(Arrays.asList("  1   2", "3: =3* =6", "  2   1"), solve("3 : / 1 / 2 ± ="));
	}

	@Test
	public void zeroComparesAboveNegatives() {
		assertRows(Collections.singletonList("СРАВНИ(0>- )"), solve("0 СРАВНИ / 1 / 2 ± ="));
		assertRows(Collections.singletonList("СРАВНИ(- <0)"), solve("/ 1 / 2 ± СРАВНИ 0 ="));
	}

	@Test
	public void commonDenominatorKeepsTheSignOfANegativeFraction() {
		// -6/8 is reduced by 2 to -3/4, with the minus kept on each step's sign row.
		assertRows(Arrays.asList(" 6  3*2  3", "- =-   =-", " 8  4*2  4"), solve("/ 6 / 8 ± НОЗ / 3 / 4 ± ="));
	}

	@Test
	public void improperFractionPreviewFollowsItsLabel() {
		assertEquals(Arrays.asList("      3", "НЕПР(2 )", "      4"), solve("2 / 3 / 4 НЕПР"));
	}

	@Test
	public void rewriteRowsOfANegativeNumberAboveMinusOneKeepTheirMinus() {
		List<String> minusHalf = Arrays.asList("      5   1*5  1", "-0,5=-  =-   =-", "      10  2*5  2");
		assertRows(minusHalf, solve("0 , 5 ± СРАВНИ 0 , 2 5 ="));
		assertRows(minusHalf, solve("0 , 5 ± НОЗ 0 , 2 5 ="));
		assertRows(Arrays.asList(" 2  1*2  1", "- =-   =-", " 4  2*2  2"), solve("/ 2 / 4 ± СРАВНИ / 1 / 3 ± ="));
	}

	@Test
	public void improperFractionOfANegativeNumberKeepsTheMinusInItsRewriteRows() {
		// -2 2/4 reduces to -2 1/2, then becomes -5/2 because 2*2+1 = 5; -0,25 below becomes
		// -25/100, reduced by 25 to -1/4.
		assertRows(Arrays.asList("  2   1*2   1  5", "-2 =-2   =-2 =-", "  4   2*2   2  2"), solve("2 / 2 / 4 ± НЕПР ="));
		assertRows(Arrays.asList(" 6  3*2  3", "- =-   =-", " 4  2*2  2"), solve("/ 6 / 4 ± НЕПР ="));
		assertRows(Arrays.asList("       25   1*25  1", "-0,25=-   =-    =-", "       100  4*25  4"), solve("0 , 2 5 ± НЕПР ="));
	}

	@Test
	public void decimalAnswersBelowOneThousandthAreWrittenInFull() {
		// A digit in the fourth decimal place stays in the answer and is not rounded away.
		assertRows(Collections.singletonList("1,0001+1=2,0001"), solve("1 , 0 0 0 1 + 1 ="));
		assertRows(Collections.singletonList("1,0001-1=0,0001"), solve("1 , 0 0 0 1 − 1 ="));
	}
}
