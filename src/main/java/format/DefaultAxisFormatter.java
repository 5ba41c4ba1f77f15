/*
 * Formats a point's label, or its value, through a ValueFormatterHelper set to the locale's
 * decimal separator. It can fix the fraction digits.
 */
package format;

import model.PointValue;

public class DefaultAxisFormatter implements AxisFormatter {
    private ValueFormatterHelper helper = new ValueFormatterHelper();

    public DefaultAxisFormatter() {
        this.helper.initDecimalSeparator();
    }

    /**
     * Fixed digits override the 0 that formatWithLabel passes down when a value is formatted.
     */
    public DefaultAxisFormatter(int numberOfFractionalDigits) {
        this();
        this.helper.setFixedDigits(numberOfFractionalDigits);
    }

    @Override
    public int formatAxisLabel(char[] formattedValue, PointValue point) {
        return this.helper.formatWithLabel(formattedValue, point.getValue(), point.getLabel());
    }
}
