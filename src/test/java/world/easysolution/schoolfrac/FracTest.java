/*
 * Checks the value tests and the copy of Frac, which is set from a FracOperand, and of Number,
 * which is set from a string.
 */
package world.easysolution.schoolfrac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FracTest {

	private static Frac frac(String cel, String nom, String denom) {
		Frac frac = new Frac(5);
		frac.setValue(new FracOperand(cel, nom, denom));
		return frac;
	}

	private static Number number(String value) {
		Number number = new Number(5);
		number.setValue(value);
		return number;
	}

	@Test
	public void onlyOneAndMinusOneAreOneAndMinusOne() {
		assertFalse(frac("", "1", "2").isOne());
		assertFalse(frac("", "-1", "3").isNegativeOne());
		assertFalse(number("1/2").isOne());
		assertFalse(number("-1/3").isNegativeOne());
	}

	@Test
	public void negativeImproperFractionIsImproper() {
		assertTrue(frac("", "-7", "3").isWrongFrac());
		assertFalse(frac("", "-2", "3").isWrongFrac());
	}

	@Test
	public void cloneCopiesTheValue() throws CloneNotSupportedException {
		// The whole part -2 with 1/3 is -(2*3+1)/3, so the copy prints as -7/3.
		assertEquals("-7/3", frac("-2", "1", "3").clone().toString());
	}
}
