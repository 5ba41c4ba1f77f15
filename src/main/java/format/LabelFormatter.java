/*
 * Contract for writing axis labels into char buffers; both methods return the number of chars
 * written.
 */
package format;

import model.AxisValue;

public interface LabelFormatter {
    int formatLabel(char[] output, AxisValue label);

    int formatLabelWithDigits(char[] output, float value, int digits);
}
