/*
 * Holds one number as a whole value, a decimal, a fraction or an error, with mode choosing which
 * fields are live. Values come in from a plain string or from a FracOperand's
 * whole/numerator/denominator strings, and go out as strings or FracOperands. Add, Dif, Multiply
 * and Divide change this object in place: a whole combined with a fraction gives a fraction, a
 * decimal on either side of the fraction or whole cases gives a decimal, and an error operand
 * gives an error. Every setter except the int and double ones, and every operation, ends in
 * completeOperation. That call reduces fractions, turns x/1 and 0/x into whole values, and rounds
 * decimals to the configured number of places.
 */
package world.easysolution.schoolfrac;

/*
 *
 * mode = 0 (error)
 * mode = 1 (INT)   value = valuei
 * mode = 2 (DOUBLE - if using dot)   value = valued
 * mode = 3 (FRAC)   value = frac_nom/frac_denom
 *
 */

public class Frac implements Cloneable {
	
	/**
	 * Only the fields matching mode hold the current value; the others keep whatever an earlier
	 * mode left in them.
	 */
	private int mode;
	private long valuei;
	private double valued;
	private long frac_nom;
	private long frac_denom;
	/**
	 * Ten to the power of the constructor's precision, used to round decimals; precision 2 gives
	 * 100.
	 */
	private int precisionValue;
	
	public static final int MODE_ERROR = 0;
	public static final int MODE_INT = 1;
	public static final int MODE_DOUBLE = 2;
	public static final int MODE_FRAC = 3;
	
	/**
	 * Starts as the whole value 0; a precision of 0 or less leaves precisionValue at 1, so
	 * decimals round to whole numbers.
	 */
	public Frac(int precision) {
		setValue(0);
		precisionValue = 1;
		for (int i = 0; i < precision; i++) {
			precisionValue *= 10;
		}
	}
	
	@Override
	public String toString() {
		String value = "";
		switch (mode) {
		case MODE_ERROR:
			value = "error";
			break;
		case MODE_INT:
			value = valuei + "";
			break;
		case MODE_DOUBLE:
			value = valued + "";
			break;
		case MODE_FRAC:
			value = frac_nom + "/" + frac_denom;
			break;
		}
		return value;
	}
	
	/**
	 * Splits a fraction into whole part and proper remainder using Java's truncating / and %,
	 * where the remainder takes the numerator's sign. For -7/2 the quotient is -3 and the
	 * remainder -1, giving "-3" and 1/2. For -1/2 the quotient is 0, so the whole part becomes "-"
	 * to carry the sign.
	 */
	public FracOperand toFracOperand() {
		FracOperand op = new FracOperand();
		switch (mode) {
		case MODE_ERROR:
			op.cel = "error";
			op.nom = "";
			op.denom = "";
			break;
		case MODE_INT:
			op.cel = valuei + "";
			op.nom = "";
			op.denom = "";
			break;
		case MODE_DOUBLE:
			op.cel = valued + "";
			op.nom = "";
			op.denom = "";
			break;
		case MODE_FRAC:
			// A zero denominator also switches this object itself into error mode, not only the
			// returned operand.
			if (frac_denom == 0) {
				mode = MODE_ERROR;
				op.cel = "НА НОЛЬ ДЕЛИТЬ НЕЛЬЗЯ";
				op.nom = "ERROR";
				break;
			}
			long remainder = frac_nom % frac_denom;
			op.cel = (frac_nom / frac_denom) + "";
			if (remainder < 0 && op.cel.equals("0")) {
				op.cel = "-";
			}
			op.nom = Math.abs(remainder) + "";
			op.denom = frac_denom + "";
			// A zero whole part is left empty so that 1/2 shows as a bare fraction.
			if (op.cel.equals("0")) {
				op.cel = "";
			}
			// If the whole part and the remainder are both empty or zero, for example an unreduced
			// 0/5, the result is the plain whole "0".
			if ((op.cel.equals("") || op.cel.equals("0")) && (op.nom.equals("") || op.nom.equals("0"))) {
				op.cel = "0";
				op.nom = "";
				op.denom = "";
			}
			break;
		}
		return op;
	}
	
	/**
	 * Keeps a fraction improper, such as 7/2, with an empty whole part, instead of splitting it
	 * into a mixed number.
	 */
	public FracOperand toWrongFracOperand() {
		FracOperand op = new FracOperand();
		switch (mode) {
		case MODE_ERROR:
			op.cel = "error";
			op.nom = "";
			op.denom = "";
			break;
		case MODE_INT:
			op.cel = valuei + "";
			op.nom = "";
			op.denom = "";
			break;
		case MODE_DOUBLE:
			op.cel = valued + "";
			op.nom = "";
			op.denom = "";
			break;
		case MODE_FRAC:
			op.cel = "";
			op.nom = frac_nom + "";
			op.denom = frac_denom + "";
			break;
		}
		return op;
	}
	
	
	/**
	 * Wraps negative values in brackets; error mode prints "error" with no brackets.
	 */
	public String toStringWithBrackets() {
		String value = "";
		switch (mode) {
		case MODE_ERROR:
			value = "error";
			break;
		case MODE_INT:
			if (isNegative()) {
				value = "(" + valuei + ")";
			} else {
				value = valuei + "";
			}
			break;
		case MODE_DOUBLE:
			if (isNegative()) {
				value = "(" + valued + ")";
			} else {
				value = valued + "";
			}
			break;
		case MODE_FRAC:
			if (isNegative()) {
				value = "(" + frac_nom + "/" + frac_denom + ")";
			} else {
				value = frac_nom + "/" + frac_denom;
			}
			break;
		}
		return value;
	}
	
	/**
	 * Zero counts as non-negative and gets a plus sign; whole and decimal values use " + " with
	 * spaces, while fractions get "+" with no spaces.
	 */
	public String toStringWithSign() {
		String value = "";
		switch (mode) {
		case MODE_ERROR:
			value = "error";
			break;
		case MODE_INT:
			if (!isNegative()) {
				value = " + " + valuei;
			} else {
				value = valuei + "";
			}
			break;
		case MODE_DOUBLE:
			if (!isNegative()) {
				value = " + " + valued;
			} else {
				value = valued + "";
			}
			break;
		case MODE_FRAC:
			if (!isNegative()) {
				value = "+" + frac_nom + "/" + frac_denom;
			} else {
				value = frac_nom + "/" + frac_denom;
			}
			break;
		}
		return value;
	}
	
	
	
	
	
	/**
	 * For fractions only the numerator's sign is checked, which relies on reduce having moved any
	 * sign out of the denominator.
	 */
	public String AbstoString() {
		String value = "";
		switch (mode) {
		case MODE_ERROR:
			value = "error";
			break;
		case MODE_INT:
			if (valuei < 0) {
				value = (-valuei) + "";
			} else {
				value = valuei + "";
			}
			break;
		case MODE_DOUBLE:
			if (valued < 0) {
				value = (-valued) + "";
			} else {
				value = valued + "";
			}
			break;
		case MODE_FRAC:
			if (frac_nom < 0) {
				value = (-frac_nom) + "/" + frac_denom;
			} else {
				value = frac_nom + "/" + frac_denom;
			}
			break;
		}
		return value;
	}

	public void setValue(int value) {
		mode = MODE_INT;
		valuei = value;
	}
	
	/**
	 * The double is stored unrounded, because completeOperation is not called here.
	 */
	public void setValue(double value) {
		mode = MODE_DOUBLE;
		valued = value;
	}
	
	/**
	 * Empty text means 0, text with both "." and "/" is an error, and a split that does not give
	 * exactly two parts ("1/" or "1/2/3") is an error. Malformed numbers make Long.parseLong or
	 * Double.parseDouble throw NumberFormatException, which is not caught here.
	 */
	public void setValue(String value) {
		if (value.equals("")) {
			mode = MODE_INT;
			valuei = 0;
		} else {
			if (value.contains(".") && value.contains("/")) {
				mode = MODE_ERROR;
			} else if (value.contains(".")) {
				mode = MODE_DOUBLE;
				valued = Double.parseDouble(value);
			} else if (value.contains("/")) {
				mode = MODE_FRAC;
				String[] values = value.split("/");
				if (values.length == 2) {
					frac_nom = Long.parseLong(values[0]);
					frac_denom = Long.parseLong(values[1]);
				} else {
					mode = MODE_ERROR;
				}
			} else {
				mode = MODE_INT;
				valuei = Long.parseLong(value);
			}
			completeOperation();
		}
	}
	
	/**
	 * True only for a fraction whose numerator's absolute value exceeds the denominator, e.g.
	 * -7/2.
	 */
	public boolean isWrongFrac() {
		if (mode == MODE_FRAC && Math.abs(frac_nom) > frac_denom) {
			return true;
		}
		return false;
	}

	/**
	 * Returns whether reduction changed the numerator or denominator: typing 2/4 gives 1/2 and
	 * returns true. The comma branch always returns true, and the zero branch returns false.
	 */
	public boolean setValue(FracOperand value) {
		if (value.isClear() || value.cel.equals("0") && value.nom.equals("")) {
			mode = MODE_INT;
			valuei = 0;
		} else {
			// A comma marks a decimal typed by the user, which is stored as an exact fraction. For
			// "1,25" the whole part is 1, the digits 25 and the denominator 100, giving 125/100,
			// which reduces to 5/4.
			if (value.cel.contains(",")) {
				mode = MODE_FRAC;
				String[] parts = value.cel.split(",");
				long cel = 0;
				// Unparsable whole or decimal digits count as 0.
				try { cel = Long.parseLong(parts[0]); } catch (NumberFormatException e) { cel = 0; }
				long drob = 0;
				if (parts.length > 1) {
					try { drob = Long.parseLong(parts[1]); } catch (NumberFormatException e) { drob = 0; } }
				frac_denom = 1;
				// one power of ten per digit after the comma
				for (int i = 0; parts.length > 1 && i < parts[1].length(); i++)
					frac_denom *= 10;
				frac_nom = drob;
				// The sign of a negative integer part applies to the whole value: "-1,25" gives
				// -(100+25) = -125, not -100+25 = -75. The text's own sign is read, as "-0,5" has
				// integer part 0.
				if (value.cel.startsWith("-") && frac_nom >= 0 && frac_denom > 0) {
					frac_nom = -(-cel * frac_denom + frac_nom);
				} else {
					frac_nom = frac_denom * cel + frac_nom;
				}
				completeOperation();
				return true;
			} else {
				// An empty whole part means a plain fraction; an unparsable numerator becomes 0
				// and an unparsable denominator becomes 1.
				if (value.cel.equals("")) {
					mode = MODE_FRAC;
					try { frac_nom = Long.parseLong(value.nom); } catch (NumberFormatException e) { frac_nom = 0; }
					try { frac_denom = Long.parseLong(value.denom); } catch (NumberFormatException e) { frac_denom = 1; }
				} else {
					// Mixed number: whole -2 with 1/3 gives -(2*3+1) = -7/3, and whole 2 with 1/3
					// gives 7/3. A lone "-" is whole 0 with the fraction's sign flipped, and an
					// unparsable whole part counts as 1.
					long cel = 1;
					mode = MODE_FRAC;
					try { frac_nom = Long.parseLong(value.nom); } catch (NumberFormatException e) { frac_nom = 0; }
					try { frac_denom = Long.parseLong(value.denom); } catch (NumberFormatException e) { frac_denom = 1; }
					if (value.cel.equals("-")) {
						cel = 0;
						frac_nom = -frac_nom;
					} else {
						try { cel = Long.parseLong(value.cel); } catch (NumberFormatException e) { cel = 1; }
					}
					if (cel < 0 && frac_nom >= 0) {
						frac_nom = -(-cel * frac_denom + frac_nom);
					} else {
						frac_nom = frac_denom * cel + frac_nom;
					}
					
				}
			}
		}
		
		
		
		// Snapshot before reducing, so the return value can tell whether the input was already in
		// lowest terms.
		long tempfracnom = frac_nom;
		long tempfracdenom = frac_denom;
		completeOperation();
		return tempfracnom != frac_nom || tempfracdenom != frac_denom;
	}
	
	
	/**
	 * For fractions only the numerator is checked, which relies on reduce having kept the
	 * denominator positive; error mode is neither negative nor positive.
	 */
	public boolean isNegative() {
		boolean sign = false;
		switch (mode) {
		case MODE_ERROR:
			sign = false;
			break;
		case MODE_INT:
			if (valuei < 0) {
				sign = true;
			} else {
				sign = false;
			}
			break;
		case MODE_DOUBLE:
			if (valued < 0) {
				sign = true;
			} else {
				sign = false;
			}
			break;
		case MODE_FRAC:
			if (frac_nom < 0) {
				sign = true;
			} else {
				sign = false;
			}
			break;
		}
		return sign;
	}
	
	public boolean isPositive() {
		boolean sign = false;
		switch (mode) {
		case MODE_ERROR:
			sign = false;
			break;
		case MODE_INT:
			if (valuei > 0) {
				sign = true;
			} else {
				sign = false;
			}
			break;
		case MODE_DOUBLE:
			if (valued > 0) {
				sign = true;
			} else {
				sign = false;
			}
			break;
		case MODE_FRAC:
			if (frac_nom > 0) {
				sign = true;
			} else {
				sign = false;
			}
			break;
		}
		return sign;
	}
	
	/**
	 * Decimals within 1e-7 of zero count as zero; the same tolerance is used by isOne and
	 * isNegativeOne.
	 */
	public boolean isZero() {
		boolean zero = false;
		switch (mode) {
		case MODE_ERROR:
			zero = false;
			break;
		case MODE_INT:
			if (valuei == 0) {
				zero = true;
			} else {
				zero = false;
			}
			break;
		case MODE_DOUBLE:
			if (Math.abs(valued) < 0.0000001) {
				zero = true;
			} else {
				zero = false;
			}
			break;
		case MODE_FRAC:
			if (frac_nom == 0) {
				zero = true;
			} else {
				zero = false;
			}
			break;
		}
		return zero;
	}
	
	public boolean isOne() {
		boolean one = false;
		switch (mode) {
		case MODE_ERROR:
			one = false;
			break;
		case MODE_INT:
			if (valuei == 1) {
				one = true;
			} else {
				one = false;
			}
			break;
		case MODE_DOUBLE:
			if (Math.abs(valued - 1) < 0.0000001) {
				one = true;
			} else {
				one = false;
			}
			break;
		case MODE_FRAC:
			if (frac_nom == 1 && frac_denom == 1) {
				one = true;
			} else {
				one = false;
			}
			break;
		}
		return one;
	}
	
	public boolean isNegativeOne() {
		boolean negativeOne = false;
		switch (mode) {
		case MODE_ERROR:
			negativeOne = false;
			break;
		case MODE_INT:
			if (valuei == -1) {
				negativeOne = true;
			} else {
				negativeOne = false;
			}
			break;
		case MODE_DOUBLE:
			if (Math.abs(valued + 1) < 0.0000001) {
				negativeOne = true;
			} else {
				negativeOne = false;
			}
			break;
		case MODE_FRAC:
			if (frac_nom == -1 && frac_denom == 1) {
				negativeOne = true;
			} else {
				negativeOne = false;
			}
			break;
		}
		return negativeOne;
	}

	/**
	 * When this object is in error mode no case matches, so it stays an error. Two fractions are
	 * added by cross-multiplying, without finding the lowest common denominator, and are reduced
	 * afterwards: 1/2 + 1/3 = (3+2)/6 = 5/6.
	 */
	public void Add(Frac number) {
		switch (mode) {
		case MODE_INT:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valuei += number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = valuei + number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_FRAC;
				frac_nom = valuei * number.frac_denom + number.frac_nom;
				frac_denom = number.frac_denom;
				break;
			}
			break;
		case MODE_DOUBLE:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valued += number.valuei;
				break;
			case MODE_DOUBLE:
				valued += number.valued;
				break;
			case MODE_FRAC:
				valued += number.frac_nom*1.0 / number.frac_denom;
				break;
			}
			break;
		case MODE_FRAC:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				frac_nom = number.valuei*frac_denom + frac_nom;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = frac_nom*1.0 / frac_denom + number.valued;
				break;
			case MODE_FRAC:
				frac_nom = frac_nom * number.frac_denom + number.frac_nom * frac_denom;
				frac_denom = frac_denom * number.frac_denom;
				break;
			}
			break;
		}
		completeOperation();
	}
	
	/**
	 * Mirrors Add with subtraction; 1/2 - 1/3 = (3-2)/6 = 1/6, and whole 1 minus 1/4 = (4-1)/4 =
	 * 3/4.
	 */
	public void Dif(Frac number) {
		switch (mode) {
		case MODE_INT:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valuei -= number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = valuei - number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_FRAC;
				frac_nom = valuei * number.frac_denom - number.frac_nom;
				frac_denom = number.frac_denom;
				break;
			}
			break;
		case MODE_DOUBLE:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valued -= number.valuei;
				break;
			case MODE_DOUBLE:
				valued -= number.valued;
				break;
			case MODE_FRAC:
				valued -= number.frac_nom*1.0 / number.frac_denom;
				break;
			}
			break;
		case MODE_FRAC:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				frac_nom -= number.valuei*frac_denom;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = frac_nom*1.0 / frac_denom - number.valued;
				break;
			case MODE_FRAC:
				frac_nom = frac_nom * number.frac_denom - number.frac_nom * frac_denom;
				frac_denom = frac_denom * number.frac_denom;
				break;
			}
			break;
		}
		completeOperation();
	}
	
	/**
	 * Fractions multiply numerator by numerator and denominator by denominator, then reduce: 2/3 *
	 * 3/4 = 6/12 = 1/2.
	 */
	public void Multiply(Frac number) {
		switch (mode) {
		case MODE_INT:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valuei *= number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = valuei * number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_FRAC;
				frac_nom = valuei * number.frac_nom;
				frac_denom = number.frac_denom;
				break;
			}
			break;
		case MODE_DOUBLE:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valued *= number.valuei;
				break;
			case MODE_DOUBLE:
				valued *= number.valued;
				break;
			case MODE_FRAC:
				valued *= number.frac_nom*1.0 / number.frac_denom;
				break;
			}
			break;
		case MODE_FRAC:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				frac_nom *= number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = frac_nom*1.0 / frac_denom * number.valued;
				break;
			case MODE_FRAC:
				frac_nom *= number.frac_nom;
				frac_denom *= number.frac_denom;
				break;
			}
			break;
		}
		completeOperation();
	}
	
	/**
	 * Whole divided by whole becomes a fraction, so 7/2 stays 7/2 and 6/3 reduces to the whole
	 * value 2. A zero divisor leaves a fraction with denominator 0, which reduce does not touch;
	 * toFracOperand then reports it as an error. Dividing by a fraction multiplies by its
	 * reciprocal, so 1/2 ÷ -1/3 gives 3/-2, and reduce then moves the sign to give -3/2.
	 */
	public void Divide(Frac number) {
		switch (mode) {
		case MODE_INT:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				mode = MODE_FRAC;
				frac_nom = valuei;
				frac_denom = number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = valuei / number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_FRAC;
				frac_nom = valuei * number.frac_denom;
				frac_denom = number.frac_nom;
				break;
			}
			break;
		case MODE_DOUBLE:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valued /= number.valuei;
				break;
			case MODE_DOUBLE:
				valued /= number.valued;
				break;
			case MODE_FRAC:
				valued /= number.frac_nom*1.0 / number.frac_denom;
				break;
			}
			break;
		case MODE_FRAC:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				mode = MODE_FRAC;
				frac_denom *= number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = frac_nom*1.0 / frac_denom / number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_FRAC;
				frac_nom = number.frac_denom * frac_nom;
				frac_denom = number.frac_nom * frac_denom;
				break;
			}
			break;
		}
		completeOperation();
	}
	
	private void completeOperation() {
		if (mode == MODE_FRAC) {
			reduce();
		}
		if (mode == MODE_DOUBLE) {
			setPrecision();
		}
	}
	
	private void setPrecision() {
		// With precisionValue 100, 3.14159 becomes 314.159, rounds to 314 and ends as 3.14.
		valued = (double) Math.round(valued * precisionValue) / precisionValue;
	}
	
	/**
	 * Brings a fraction to its normal form in place: lowest terms, sign on the numerator, and
	 * whole mode when the denominator is 1 or the numerator is 0. For 6/-4 the gcd is 2, giving
	 * 3/-2, which then becomes -3/2. A zero denominator is left as it is.
	 */
	private void reduce() {
		if (frac_denom != 0) {
			if (frac_nom == 0) {
				mode = MODE_INT;
				valuei = 0;
			}
			else {
				long gcd_found = gcd(Math.abs(frac_nom), Math.abs(frac_denom));
				if (gcd_found != 1) {
					frac_nom /= gcd_found;
					frac_denom /= gcd_found;
				}
				if (frac_denom < 0) {
					frac_nom = -frac_nom;
					frac_denom = -frac_denom;
				}
				if (frac_denom == 1) {
					mode = MODE_INT;
					valuei = frac_nom;
				}
			}
		}
	}
	
	/**
	 * Euclid's method by repeated subtraction; it expects non-negative arguments, which reduce
	 * ensures with Math.abs. gcd(6,4): (2,4), then (2,2), then b becomes 0, giving 2; gcd(0,b)
	 * returns b.
	 */
	public static long gcd(long a, long b) {
		if (a == 0) {
			a = b;
		} else {
			while (b != 0) {
				if (a > b) {
					a = a - b;
				} else {
					b = b - a;
				}
			}
		}
		return a;
	}
	
	/**
	 * Every field is primitive, so the field-by-field copy from Object.clone is independent of
	 * this object.
	 */
	@Override
	public Frac clone() throws CloneNotSupportedException {
		return (Frac) super.clone();
	}
	
}
