/**
 * Double value shown with a limited number of decimal places<br>
 *<B>Example</B><ul>
 * <li> 0.00001 will appear as 0 (when precision is 1)
 * <li> 0.00001 will appear as 0 (when precision is 2)
 * <li> 55 will appear as 55 (when precision is 0)
 * <li> 55 will appear as 55.0 (when precision is 1)*/
class RestrictedDouble {
    /**Value*/
    private double value;

    /**Precision*/
    private int maxDecimalDigits;

    /**Sets value and precision
     * @param value
     * @param maxDecimalDigits precision (number of decimal places displayed)*/
    public RestrictedDouble(double value, int maxDecimalDigits) {
	this.value = value;	
	this.maxDecimalDigits = maxDecimalDigits;
    }

    /**Returns the value as a string with at most the set number of decimal places*/
    public String toString() {
	// 10 ^ precision
	double m = Math.pow(10, maxDecimalDigits);
	// If the value is smaller than precision, it is rounded to zero
	if (Math.abs(value) < 0.5 / m) return "0";
	// Round to the requested precision
	double roundedValue = Math.round(value * m) / m;	
	// Round number may be expressed with scientific notation
	String strValue = String.valueOf(roundedValue);
	// Expand scientific notation
	int pE = strValue.indexOf('E');
	// String.valueOf switches to E notation below 1e-3 and from 1e7 up, as in 1.5E7.
	int iE = -1;
	if (pE != -1) {
	    iE = Integer.parseInt(strValue.substring(pE + 1));
	    int pPoint = strValue.indexOf('.');
	    // The mantissa holds all digits with the point removed.
	    String mantissa = strValue.substring(0, pPoint) + strValue.substring(pPoint + 1, pE);
	    // The minus sign is not a digit: it stays in front.
	    int sign = roundedValue < 0 ? 1 : 0;
	    if (iE < 0) {
		String displayValue = sign == 1 ? "-0." : "0.";
		// A negative exponent needs -iE-1 leading zeros: 1.5E-4 becomes 0.000 + 15 = 0.00015.
		for (int i = 0; i < -iE - 1; i++) displayValue += "0";
		strValue = displayValue + mantissa.substring(sign);
	    } else {
		if (iE + sign >= mantissa.length()) {
		    int n = mantissa.length();
		    // When the exponent reaches the digit count, zeros pad the number out: 1.5E7 adds 6
		    // zeros to give 15000000.
		    for (int i = 0; i <= iE - n; i++) mantissa += "0";	
		    // The minus sign counts in the mantissa length
		    if (roundedValue < 0) {
			mantissa += "0";
		    }
		}  else {
		    // Otherwise the point goes back after iE+1 digits: 1.23456789E7 becomes 12345678.9.
		    mantissa = mantissa.substring(0, iE + 1 + sign) + "." +
			mantissa.substring(iE + 1 + sign);
		}
		strValue = mantissa;
	    }
	}	
	// Number of places of decimal part
	int pPoint = strValue.indexOf('.');
	// Cuts extra decimals, and precision 0 also drops the point. Shorter parts stay as they are,
	// so 2.5 at precision 2 stays 2.5.
	if (pPoint != -1 && strValue.length() >= pPoint + maxDecimalDigits + 1) {
	    strValue = strValue.substring(0, maxDecimalDigits > 0 ? pPoint + maxDecimalDigits + 1 : pPoint);
	}
	return strValue;
    } 
}
