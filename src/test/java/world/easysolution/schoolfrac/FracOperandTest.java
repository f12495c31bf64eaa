/*
 * Checks FracOperand's cleanup of typed entries, made from whole part, numerator and denominator
 * strings. correctNumber runs after each typed digit, addDot on a comma, changeSign on ± and
 * lastCorrectNumber when the entry is finished, in the order MainActivity.onKey calls them.
 */
package world.easysolution.schoolfrac;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FracOperandTest {

	/**
	 * Joins the three parts as "cel nom/denom", so one failure shows every part side by side; an
	 * empty part stays empty, as in "0 5/".
	 */
	private static void assertParts(String cel, String nom, String denom, FracOperand operand) {
		assertEquals(cel + " " + nom + "/" + denom, operand.cel + " " + operand.nom + "/" + operand.denom);
	}

	@Test
	public void leadingZerosAreDropped() {
		FracOperand operand = new FracOperand("00", "05", "0");
		operand.correctNumber();
		assertParts("0", "5", "", operand);
		operand = new FracOperand("-05", "", "");
		operand.correctNumber();
		assertParts("-5", "", "", operand);
	}

	@Test
	public void commaStartsADecimalOnce() {
		FracOperand operand = new FracOperand("", "1", "2");
		operand.addDot();
		// The comma drops any fraction already typed and starts a decimal from 0; a second comma
		// leaves "0,5" as it is.
		assertParts("0,", "", "", operand);
		operand.cel += "5";
		operand.addDot();
		assertParts("0,5", "", "", operand);
	}

	@Test
	public void signSitsOnTheWholePartOrTheNumerator() {
		FracOperand operand = new FracOperand();
		operand.changeSign();
		assertParts("-0", "", "", operand);
		operand.changeSign();
		assertParts("0", "", "", operand);
		operand = new FracOperand("", "-3", "4");
		operand.changeSign();
		assertParts("", "3", "4", operand);
	}

	@Test
	public void lastCorrectNumberFinishesTheEntry() {
		FracOperand operand = new FracOperand("2,500", "", "");
		operand.lastCorrectNumber();
		assertParts("2,5", "", "", operand);
		operand = new FracOperand("3,", "", "");
		operand.lastCorrectNumber();
		assertParts("3", "", "", operand);
		// A bare "-0" before a fraction keeps only its minus, and the empty denominator is
		// finished as 1.
		operand = new FracOperand("-0", "3", "");
		operand.lastCorrectNumber();
		assertParts("-", "3", "1", operand);
	}
}
