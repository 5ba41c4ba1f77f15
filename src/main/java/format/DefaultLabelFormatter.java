/*
 * Formats an axis value's label, or a bare value with given digits, through a ValueFormatterHelper
 * set to the locale's decimal separator.
 */
package format;

import model.AxisValue;

public class DefaultLabelFormatter implements LabelFormatter {
    private ValueFormatterHelper helper = new ValueFormatterHelper();

    public DefaultLabelFormatter() {
        this.helper.initDecimalSeparator();
    }

    @Override
    public int formatLabel(char[] output, AxisValue label) {
        return this.helper.formatWithLabel(output, label.getValue(), label.getLabel());
    }

    @Override
    public int formatLabelWithDigits(char[] output, float value, int digits) {
        return this.helper.formatWithoutLabel(output, value, digits);
    }
}
