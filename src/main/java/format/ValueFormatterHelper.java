/*
 * Writes numbers or labels right-aligned into the end of a char buffer and returns how many
 * trailing chars are used. A label is copied as is. A value is placed from the end in this order:
 * prefix, then the formatted number, then the suffix before it. All offsets count back from the
 * buffer's length.
 */
package format;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import util.FloatFormatter;

public class ValueFormatterHelper {
    /**
     * Negative means no fixed count, so the caller's digits are used.
     */
    private int fixedDigits = Integer.MIN_VALUE;
    private char[] prefix = new char[0];
    private char[] suffix = new char[0];
    private char decimalSeparator = '.';

    public ValueFormatterHelper() {
    }

    public void writePrefix(char[] formattedValue) {
        int pl = this.prefix.length;
        if (pl > 0) {
            // The prefix fills the last slots of the buffer.
            System.arraycopy(this.prefix, 0, formattedValue, formattedValue.length - pl, pl);
        }

    }

    public void initDecimalSeparator() {
        NumberFormat format = NumberFormat.getInstance();
        if (format instanceof DecimalFormat) {
            this.decimalSeparator = ((DecimalFormat) format).getDecimalFormatSymbols().getDecimalSeparator();
        }

    }

    public int formatValue(char[] formattedValue, float value, int digits) {
        // Passes buffer length minus prefix length as the end position, leaving the last prefix
        // slots for writePrefix.
        return FloatFormatter.formatFloat(formattedValue, value, formattedValue.length - this.prefix.length, digits, this.decimalSeparator);
    }

    public int formatWithoutLabel(char[] formattedValue, float value, int digits) {
        return this.formatInto(formattedValue, value, digits, null);
    }

    public int formatInto(char[] formattedValue, float value, int digits, char[] label) {
        if (label != null) {
            int formatLength = label.length;
            // A label longer than the buffer is cut to the buffer's length, keeping its first
            // chars.
            if (formatLength > formattedValue.length) {
                Log.w("ValueFormatterHelper", "Label length is larger than buffer size(64chars), some chars will be skipped!");
                formatLength = formattedValue.length;
            }

            System.arraycopy(label, 0, formattedValue, formattedValue.length - formatLength, formatLength);
            return formatLength;
        }

        int length = this.formatValue(formattedValue, value, this.resolveDigits(digits));
        this.writePrefix(formattedValue);
        this.writeSuffix(formattedValue, length);
        // Count of trailing chars used; for example 4 value chars plus a 1-char prefix and a
        // 2-char suffix gives 7.
        return length + this.getSuffix().length + this.getPrefix().length;
    }

    public int formatWithLabel(char[] formattedValue, float value, char[] label) {
        return this.formatInto(formattedValue, value, 0, label);
    }

    public char[] getPrefix() {
        return this.prefix;
    }

    public int resolveDigits(int digits) {
        // With fixed digits 2, a request for 0 becomes 2; with the default, 0 stays 0.
        return this.fixedDigits >= 0 ? this.fixedDigits : digits;
    }

    public char[] getSuffix() {
        return this.suffix;
    }

    public void writeSuffix(char[] formattedValue, int valueLength) {
        int sl = this.suffix.length;
        if (sl > 0) {
            // The suffix is placed immediately before the value, counting back past the prefix and
            // value.
            System.arraycopy(this.suffix, 0, formattedValue, formattedValue.length - valueLength - this.prefix.length - sl, sl);
        }

    }

    public ValueFormatterHelper setFixedDigits(int fractionalDigits) {
        this.fixedDigits = fractionalDigits;
        return this;
    }
}
