/*
 * Holds a school-arithmetic value as an integer, a decimal or a fraction, plus an error state,
 * with mode selecting which fields are meaningful. The four arithmetic methods change the receiver
 * in place and promote by operand: any decimal makes the result decimal, an integer with a
 * fraction stays a fraction, and dividing two valid values always yields a decimal. An error in
 * either operand makes or keeps the result an error. Each arithmetic method and the string setter
 * end in completeOperation, which reduces fractions, collapsing whole results to integers, and
 * rounds decimals to the precision given at construction.
 */
package world.easysolution.schoolfrac;

public class Number implements Cloneable {
	public final static int MODE_ERROR = 0;
	public final static int MODE_INT = 1;
	public final static int MODE_DOUBLE = 2;
	public final static int MODE_FRAC = 3;

	/**
	 * One of the MODE_ constants; only the fields of the current mode hold the value, and fields
	 * of other modes keep whatever they last held.
	 */
	private int mode;

	private double valued;
	private long valuei;
	/**
	 * In reduced form the denominator is positive and the sign lives in the numerator, which the
	 * sign tests rely on.
	 */
	private long frac_nom;
	private long frac_denom;

	/**
	 * 10 raised to the constructor's precision, held in an int, so it is exact only up to
	 * precision 9.
	 */
	private int precisionValue;

	/**
	 * Precision 3 gives precisionValue 1000; the value starts as integer 0.
	 */
	public Number(int precision){
		setValue(0);

		precisionValue = 1;
		for(int i = 0; i < precision; i++)
			precisionValue *= 10;
	}

	public String toString(){
		String res = "";
		switch (mode){
			case MODE_ERROR:
				res = "error";
				break;
			case MODE_INT:
				res = Long.toString(this.valuei);
				break;
			case MODE_DOUBLE:
				res = Double.toString(this.valued);
				break;
			case MODE_FRAC:
				res = Long.toString(this.frac_nom) + "/" + Long.toString(this.frac_denom);
				break;
		}
		return res;
	}

	public String toStringWithBrackets(){
		String res = "";
		switch (mode) {
			case MODE_ERROR:
				res = "error";
				break;
			case MODE_INT:
				// Negative values are wrapped in parentheses, so -3/4 becomes "(-3/4)" and can
				// follow an operator sign.
				if (this.isNegative())
					res = "(" + Long.toString(this.valuei) + ")";
				else
					res = Long.toString(this.valuei);
				break;
			case MODE_DOUBLE:
				if (this.isNegative())
					res = "(" + Double.toString(this.valued) + ")";
				else
					res = Double.toString(this.valued);
				break;
			case MODE_FRAC:
				if (this.isNegative())
					res = "(" + Long.toString(this.frac_nom) + "/" + Long.toString(this.frac_denom) + ")";
				else
					res = Long.toString(this.frac_nom) + "/" + Long.toString(this.frac_denom);
				break;
		}
		return res;
	}

	public String toStringWithSign(){
		String res = "";
		switch (mode) {
			case MODE_ERROR:
				res = "error";
				break;
			case MODE_INT:
				// Zero and positive values get an explicit plus, with spaces for integers and
				// decimals but not for fractions; negative values already carry their minus.
				if (!this.isNegative())
					res = " + " + Long.toString(this.valuei);
				else
					res = Long.toString(this.valuei);
				break;
			case MODE_DOUBLE:
				if (!this.isNegative())
					res = " + " + Double.toString(this.valued);
				else
					res = Double.toString(this.valued);
				break;
			case MODE_FRAC:
				if (!this.isNegative())
					res = "+" + Long.toString(this.frac_nom) + "/" + Long.toString(this.frac_denom);
				else
					res = Long.toString(this.frac_nom) + "/" + Long.toString(this.frac_denom);
				break;
		}
		return res;
	}

	public String AbstoString(){
		String res = "";
		switch (mode){
			case MODE_ERROR:
				res = "error";
				break;
			// Drops the minus; for fractions it is taken from the numerator, where reduce keeps
			// it.
			case MODE_INT:
				if (this.valuei < 0)
					res = Long.toString(-this.valuei);
				else
					res = Long.toString(this.valuei);
				break;
			case MODE_DOUBLE:
				if (this.valued < 0)
					res = Double.toString(-this.valued);
				else
					res = Double.toString(this.valued);
				break;
			case MODE_FRAC:
				if (this.frac_nom < 0)
					res = Long.toString(-this.frac_nom) + "/" + Long.toString(this.frac_denom);
				else
					res = Long.toString(this.frac_nom) + "/" + Long.toString(this.frac_denom);
				break;
		}
		return res;
	}

	/**
	 * Neither the int nor the double setter calls completeOperation, so a decimal set here is
	 * stored unrounded.
	 */
	public void setValue(int value){
		this.mode = MODE_INT;
		this.valuei = value;
	}

	public void setValue(double value){
		this.mode = MODE_DOUBLE;
		this.valued = value;
	}

	public void setValue(String value){
		// Empty text reads as integer 0; text with both a point and a slash is an error; a point
		// means decimal, a slash means fraction, anything else integer. The parse methods throw
		// NumberFormatException on non-numeric text.
		if (value.equals("")){
			this.mode = MODE_INT;
			this.valuei = 0;
		}
		else if (value.contains(".") && value.contains("/")){
			this.mode = MODE_ERROR;
		}
		else if (value.contains(".")){
			this.mode = MODE_DOUBLE;
			this.valued = Double.parseDouble(value);
		}
		else if (value.contains("/")){
			this.mode = MODE_FRAC;
			String[] values = value.split("/");
			// split drops trailing empty strings, so "3/" yields one part and becomes an error, as
			// does "1/2/3" with three parts.
			if (values.length == 2){
				this.frac_nom = Long.parseLong(values[0]);
				this.frac_denom = Long.parseLong(values[1]);
			}
			else this.mode = MODE_ERROR;
		}
		else {
			this.mode = MODE_INT;
			this.valuei = Long.parseLong(value);
		}
		// Normalizes the parsed value: "6/8" becomes 3/4, "4/2" becomes integer 2 and "3/-4"
		// becomes -3/4.
		completeOperation();
	}

	public boolean isNegative(){
		boolean res = false;
		switch (mode){
			case MODE_ERROR:
				res = false;
				break;
			case MODE_INT:
				if (this.valuei < 0)
					res = true;
				else
					res = false;
				break;
			case MODE_DOUBLE:
				if (this.valued < 0)
					res = true;
				else
					res = false;
				break;
			// Only the numerator is checked, relying on reduce having moved any sign out of the
			// denominator.
			case MODE_FRAC:
				if (this.frac_nom < 0)
					res = true;
				else
					res = false;
				break;
		}
		return res;
	}

	public boolean isPositive(){
		boolean res = false;
		switch (mode){
			case MODE_ERROR:
				res = false;
				break;
			case MODE_INT:
				if (this.valuei > 0)
					res = true;
				else
					res = false;
				break;
			case MODE_DOUBLE:
				if (this.valued > 0)
					res = true;
				else
					res = false;
				break;
			case MODE_FRAC:
				if (this.frac_nom > 0)
					res = true;
				else
					res = false;
				break;
		}
		return res;
	}

	public boolean isZero(){
		boolean res = false;
		switch (mode){
			case MODE_ERROR:
				res = false;
				break;
			case MODE_INT:
				if (this.valuei == 0)
					res = true;
				else
					res = false;
				break;
			case MODE_DOUBLE:
				// Decimals count as zero within 1e-7 to absorb rounding error.
				if (Math.abs(this.valued) < 0.0000001d)
					res = true;
				else
					res = false;
				break;
			case MODE_FRAC:
				if (this.frac_nom == 0)
					res = true;
				else
					res = false;
				break;
		}
		return res;
	}

	public boolean isOne(){
		boolean res = false;
		switch (mode){
			case MODE_ERROR:
				res = false;
				break;
			case MODE_INT:
				if (this.valuei == 1)
					res = true;
				else
					res = false;
				break;
			case MODE_DOUBLE:
				if (Math.abs(this.valued-1) < 0.0000001d)
					res = true;
				else
					res = false;
				break;
			case MODE_FRAC:
				if (this.frac_nom == 1 && this.frac_denom == 1)
					res = true;
				else
					res = false;
				break;
		}
		return res;
	}

	public boolean isNegativeOne(){
		boolean res = false;
		switch (mode){
			case MODE_ERROR:
				res = false;
				break;
			case MODE_INT:
				if (this.valuei == -1)
					res = true;
				else
					res = false;
				break;
			case MODE_DOUBLE:
				if (Math.abs(this.valued+1) < 0.0000001d)
					res = true;
				else
					res = false;
				break;
			case MODE_FRAC:
				if (this.frac_nom == -1 && this.frac_denom == 1)
					res = true;
				else
					res = false;
				break;
		}
		return res;
	}

	public void Add(Number operand){
		switch (this.mode){
			case MODE_ERROR:
				break;
			case MODE_INT:
				switch (operand.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.valuei += operand.valuei;
						break;
					case MODE_DOUBLE:
						this.mode = MODE_DOUBLE;
						this.valued = this.valuei + operand.valued;
						break;
					// An integer plus a fraction stays exact over the fraction's denominator: 2 +
					// 3/4 = (2*4 + 3)/4 = 11/4.
					case MODE_FRAC:
						this.mode = MODE_FRAC;
						this.frac_nom = this.valuei * operand.frac_denom + operand.frac_nom;
						this.frac_denom = operand.frac_denom;
						break;
				} break;
			case MODE_DOUBLE:
				switch (operand.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.valued += operand.valuei;
						break;
					case MODE_DOUBLE:
						this.valued += operand.valued;
						break;
					case MODE_FRAC:
						this.valued += (double) operand.frac_nom / operand.frac_denom;
						break;
				} break;
			case MODE_FRAC:
				switch (operand.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.frac_nom = operand.valuei * this.frac_denom + this.frac_nom;
						break;
					case MODE_DOUBLE:
						this.mode = MODE_DOUBLE;
						this.valued = (double) this.frac_nom / this.frac_denom + operand.valued;
						break;
					// Cross-multiplies and leaves shrinking to reduce: 1/6 + 1/4 = (4 + 6)/24 =
					// 10/24, reduced to 5/12.
					case MODE_FRAC:
						this.frac_nom = this.frac_nom * operand.frac_denom + operand.frac_nom * this.frac_denom;
						this.frac_denom = this.frac_denom * operand.frac_denom;
						break;
				} break;

		}
		completeOperation();
	}

	public void Dif(Number number){
		switch (this.mode){
			case MODE_ERROR:
				break;
			case MODE_INT:
				switch (number.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.valuei -= number.valuei;
						break;
					case MODE_DOUBLE:
						this.mode = MODE_DOUBLE;
						this.valued = this.valuei - number.valued;
						break;
					// 3 - 3/4 = (3*4 - 3)/4 = 9/4.
					case MODE_FRAC:
						this.mode = MODE_FRAC;
						this.frac_nom = this.valuei * number.frac_denom - number.frac_nom;
						this.frac_denom = number.frac_denom;
						break;
				} break;
			case MODE_DOUBLE:
				switch (number.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.valued -= number.valuei;
						break;
					case MODE_DOUBLE:
						this.valued -= number.valued;
						break;
					case MODE_FRAC:
						this.valued -= (double) number.frac_nom / number.frac_denom;
						break;
				} break;
			case MODE_FRAC:
				switch (number.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						// The integer is scaled to the fraction's denominator: 7/4 - 1 = 7/4 - 4/4
						// = 3/4.
						this.frac_nom -= number.valuei * this.frac_denom;
						break;
					case MODE_DOUBLE:
						this.mode = MODE_DOUBLE;
						this.valued = (double) this.frac_nom / this.frac_denom - number.valued;
						break;
					case MODE_FRAC:
						this.frac_nom = this.frac_nom * number.frac_denom - number.frac_nom * this.frac_denom;
						this.frac_denom *= number.frac_denom;
						break;
				} break;

		}
		completeOperation();
	}

	public void Multiply(Number number){
		switch (this.mode){
			case MODE_ERROR:
				break;
			case MODE_INT:
				switch (number.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.valuei *= number.valuei;
						break;
					case MODE_DOUBLE:
						this.mode = MODE_DOUBLE;
						this.valued = this.valuei * number.valued;
						break;
					// 3 * 2/9 = 6/9, which reduce turns into 2/3.
					case MODE_FRAC:
						this.mode = MODE_FRAC;
						this.frac_nom = this.valuei * number.frac_nom;
						this.frac_denom = number.frac_denom;
						break;
				} break;
			case MODE_DOUBLE:
				switch (number.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.valued *= number.valuei;
						break;
					case MODE_DOUBLE:
						this.valued *= number.valued;
						break;
					case MODE_FRAC:
						this.valued *= (double) number.frac_nom / number.frac_denom;
						break;
				} break;
			case MODE_FRAC:
				switch (number.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.frac_nom *= number.valuei;
						break;
					case MODE_DOUBLE:
						this.mode = MODE_DOUBLE;
						this.valued = (double) this.frac_nom / this.frac_denom * number.valued;
						break;
					case MODE_FRAC:
						this.frac_nom *= number.frac_nom;
						this.frac_denom *= number.frac_denom;
						break;
				} break;

		}
		completeOperation();
	}

	public void Divide(Number number){
		switch (this.mode){
			case MODE_ERROR:
				break;
			case MODE_INT:
				switch (number.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						// Integer division is done in double, so 1 / 3 becomes 0.333 at precision
						// 3 instead of truncating to 0.
						this.mode = MODE_DOUBLE;
						this.valued = this.valuei * 1d / number.valuei;
						break;
					case MODE_DOUBLE:
						this.mode = MODE_DOUBLE;
						this.valued = this.valuei / number.valued;
						break;
					case MODE_FRAC:
						this.mode = MODE_DOUBLE;
						// Dividing by n/d multiplies by d/n: 2 / (4/3) = 2*3/4 = 1.5.
						this.valued = this.valuei * (double) number.frac_denom / number.frac_nom;
						break;
				} break;
			case MODE_DOUBLE:
				switch (number.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.valued /= number.valuei;
						break;
					case MODE_DOUBLE:
						this.valued /= number.valued;
						break;
					case MODE_FRAC:
						this.valued /= (double) number.frac_nom / number.frac_denom;
						break;
				} break;
			case MODE_FRAC:
				switch (number.mode){
					case MODE_ERROR:
						this.mode = MODE_ERROR;
						break;
					case MODE_INT:
						this.mode = MODE_DOUBLE;
						this.valued = (double) this.frac_nom / this.frac_denom / number.valuei;
						break;
					case MODE_DOUBLE:
						this.mode = MODE_DOUBLE;
						this.valued = (double) this.frac_nom / this.frac_denom / number.valued;
						break;
					case MODE_FRAC:
						this.mode = MODE_DOUBLE;
						// (a/b) / (c/d) is computed as (a*d) / (b*c): (1/2) / (3/4) = 4/6, giving
						// 0.667 at precision 3.
						this.valued = (double) this.frac_nom * number.frac_denom / ((double) this.frac_denom * number.frac_nom);
						break;
				} break;

		}
		completeOperation();
	}

	/**
	 * Integers need no normalization; fractions go to lowest terms and decimals are rounded.
	 */
	private void completeOperation(){
		if (mode == MODE_FRAC)
			reduce();
		if (mode == MODE_DOUBLE)
			setPrecision();
	}

	private void setPrecision(){
		// At precision 3, 2.34567 * 1000 = 2345.67 rounds to 2346, and dividing back gives 2.346.
		valued = Math.round(this.valued * precisionValue) / (double) precisionValue;
	}

	private void reduce(){
		// A zero denominator is left untouched, so such a fraction keeps its fields as they are.
		if (this.frac_denom != 0) {
			// zero
			if (this.frac_nom == 0){
				this.mode = MODE_INT;
				this.valuei = 0;
			}
			else{
				// For -6/-4 the gcd is 2, giving -3/-2, and the sign move gives 3/2; 8/4 becomes
				// 2/1 and then integer 2.
				long g = gcd(Math.abs(this.frac_nom), Math.abs(this.frac_denom));
				if (g != 1 ){
					this.frac_nom /= g;
					this.frac_denom /= g;
				}
//				take sign from denominator
				if (this.frac_denom < 0){
					this.frac_nom = -this.frac_nom;
					this.frac_denom = -this.frac_denom;
				}
//				make int
				if (this.frac_denom == 1){
					this.mode = MODE_INT;
					this.valuei = this.frac_nom;
				}
			}
		}
	}

	/**
	 * Subtraction-based Euclid on non-negative inputs: the larger value is reduced by the smaller
	 * until one is zero. gcd(6,4) runs a=2, then b=2, then b=0, returning 2. If a is 0 the result
	 * is b.
	 */
	private long gcd(long a, long b){
		long tmp = b;
		if (a!=0){
			while (b!=0){
				if (a > b) {
					a = a - b;
				}
				else
					b = b - a;
			}
			tmp = a;
		}
		return tmp;
	}

	@Override
	public Number clone() throws CloneNotSupportedException {
		return (Number) super.clone();
	}
}
