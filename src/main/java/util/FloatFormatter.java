/*
 * Writes numbers right to left into a caller's char buffer without building a String, so labels
 * can be formatted in place.
 */
package util;

public class FloatFormatter {
    /**
     * Writes value rounded to digits decimals so that it ends just before endIndex, and returns
     * the number of chars written: -2.346f with 2 digits writes "-2.35".
     */
    public static int formatFloat(char[] buffer, float value, int endIndex, int digits, char separator) {
        // Negative digits count as zero.
        digits = Math.max(digits, 0);
        // Rounding is done on the magnitude, so halves round away from zero for both signs.
        long scaled = Math.round(Math.abs((double) value) * Math.pow(10, digits));
        // A value that rounds to zero gets no minus sign: -0.001f with 2 digits writes "0.00".
        boolean negative = value < 0 && scaled != 0;
        int index = endIndex;
        // At least digits + 1 digits are written, giving a leading 0 before the separator: 0.05f
        // with 2 digits writes "0.05". The buffer needs room for all of them before endIndex.
        for (int written = 0; written <= digits || scaled != 0; written++) {
            // The separator goes in once the fraction digits are done, and never when digits is 0.
            if (written == digits && digits > 0) {
                buffer[--index] = separator;
            }
            buffer[--index] = (char) ('0' + scaled % 10);
            scaled /= 10;
        }
        if (negative) {
            buffer[--index] = '-';
        }
        return endIndex - index;
    }
}
