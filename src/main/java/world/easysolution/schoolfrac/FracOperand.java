/*
 * Holds a number as the user typed it or as it is displayed, in three strings: whole part,
 * numerator and denominator. The whole part may also hold a comma decimal or a lone "-". The
 * editing methods tidy this text, for example by removing extra leading zeros, dropping trailing
 * decimal zeros and filling in a missing numerator or denominator. The result is passed to
 * Frac.setValue, and Frac.toFracOperand produces these objects from a number.
 */
package world.easysolution.schoolfrac;

public class FracOperand {

	public FracOperand() {
	}
	
	public FracOperand(String cel, String nom, String denom) {
		this.cel = cel; this.nom = nom; this.denom = denom;
	}
	public String cel = "";
	public String nom = "";
	public String denom = "";


	public FracOperand getCopy() {
		FracOperand copy = new FracOperand();
		copy.cel = cel; copy.nom = nom; copy.denom = denom;
		return copy;
	}

	/**
	 * A whole value only: no comma decimal, and a fraction part that is empty, 0 or over 1.
	 */
	public boolean isIntValue() {
		if ((denom.equals("1") || denom.equals(""))
				&& (nom.equals("0") || nom.equals(""))
				&& !cel.equals("") && !cel.contains(",")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns defaultValue when parsing fails for any reason.
	 */
	public static int getInt(String value, int defaultValue) {
		try {
			defaultValue = Integer.parseInt(value);
		} catch (Exception e) { }
		return defaultValue;
	}

	/**
	 * Removing the sign strips every "-" from that part. An operand with empty whole part and
	 * numerator becomes "-0", so a sign can be entered before any digits.
	 */
	public void changeSign() {
		if (cel.startsWith("-")) {
			cel = cel.replace("-", "");
		} else if (nom.startsWith("-")) {
			nom = nom.replace("-", "");
		} else if (cel.equals("") && nom.equals("")) {
			cel = "-0";
		} else {
			cel = "-" + cel;
		}
	}

	public boolean isNegative() {
		return cel.startsWith("-") || nom.startsWith("-");
	}
	
	public boolean isPositive() {
		return !isNegative();
	}
	
	/**
	 * A decimal counts as zero only when it is one of the listed spellings. Otherwise the whole
	 * part and numerator are parsed, and unparsable text such as "" or "-" counts as 0.
	 */
	public boolean isZero() {
		boolean z = true;
		if (cel.contains(",")) {
			if (!cel.equals("0,0")
					&& !cel.equals("0,")
					&& !cel.equals("-0,")
					&& !cel.equals("-0,0")
					) {
				z = false;
			}
		} else {
			if (!((getInt(nom, 0) == 0) && (getInt(cel, 0) == 0))) {
				z = false;
			}
		}
		return z;
	}

	public boolean isClear() {
		return cel.equals("") && nom.equals("") && denom.equals("");
	}
	
	public void clear() {
		cel = ""; nom = ""; denom = "";
	}

	/**
	 * Decimals and fractions cannot be combined, so starting a decimal clears the fraction; empty
	 * text becomes "0,".
	 */
	public void addDot() {
		if (!cel.contains(",")) {
			if (cel.equals("")) {
				cel += "0,";
			} else {
				cel += ",";
			}
			nom = ""; denom = "";
		}
	}
	
	/**
	 * Final tidy after input. "2,500" loses its trailing zeros to become "2,5", and "3,0" becomes
	 * "3," and then "3". A fraction missing one part gets 1 there, and a whole part of "0" or "-0"
	 * next to a fraction becomes "" or "-".
	 */
	public void lastCorrectNumber() {
		correctNumber();
		if (cel.startsWith("0,")
				&& !cel.contains("1")
				&& !cel.contains("2")
				&& !cel.contains("3")
				&& !cel.contains("4")
				&& !cel.contains("5")
				&& !cel.contains("6")
				&& !cel.contains("7")
				&& !cel.contains("8")
				&& !cel.contains("9")
				) 
			cel = "0";
		if (cel.startsWith("-0,")
				&& !cel.contains("1")
				&& !cel.contains("2")
				&& !cel.contains("3")
				&& !cel.contains("4")
				&& !cel.contains("5")
				&& !cel.contains("6")
				&& !cel.contains("7")
				&& !cel.contains("8")
				&& !cel.contains("9")
				) 
			cel = "-0";
		if (cel.contains(",")) {
			int index = -1;
			for (int i = cel.length()-1; i >= 0; i--) {
				if (cel.charAt(i) == '0') {
					index = i;
				} else {
					break;
				}
			}
			if (index != -1) {
				cel = cel.substring(0, index);
			}
		}
		if (cel.endsWith(",")) {
			cel = cel.substring(0, cel.length()-1);
		}
		if (!nom.equals("") && denom.equals("")) denom = "1";
		if (!denom.equals("") && nom.equals("")) nom = "1";
		if (cel.equals("0") && (!nom.equals("") || !denom.equals(""))) cel = "";
		if (cel.equals("-0") && (!nom.equals("") || !denom.equals(""))) cel = "-";
	}
	
	/**
	 * A denominator starting with 0 is dropped entirely, and a comma decimal clears the fraction
	 * part.
	 */
	public void correctNumber() {
		cel = removeDuplicatedLeadZero(cel);
		nom = removeDuplicatedLeadZero(nom);
		if (denom.startsWith("0")) {
			denom = "";
		}
		if (cel.contains(",")) {
			nom = ""; denom = "";
		}
		if (cel.equals("-") && nom.equals("") && denom.equals("")) {
			cel = "";
		}
	}
	
	/**
	 * Removes at most one leading zero per call: "007" becomes "07", and "-05" becomes "-5".
	 */
	private String removeDuplicatedLeadZero(String value) {
		if (value.startsWith("00")
				|| value.startsWith("01")
				|| value.startsWith("02")
				|| value.startsWith("03")
				|| value.startsWith("04")
				|| value.startsWith("05")
				|| value.startsWith("06")
				|| value.startsWith("07")
				|| value.startsWith("08")
				|| value.startsWith("09")
				)
					value = value.substring(1);
		if (value.startsWith("-00")
				|| value.startsWith("-01")
				|| value.startsWith("-02")
				|| value.startsWith("-03")
				|| value.startsWith("-04")
				|| value.startsWith("-05")
				|| value.startsWith("-06")
				|| value.startsWith("-07")
				|| value.startsWith("-08")
				|| value.startsWith("-09")
				)
					value = "-" + value.substring(2);
		return value;
	}
	
}
