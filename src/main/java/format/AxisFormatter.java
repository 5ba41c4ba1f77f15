/*
 * Contract for writing a point's axis label into a char buffer and returning the number of chars
 * written.
 */
package format;

import model.PointValue;

public interface AxisFormatter {
    int formatAxisLabel(char[] formattedValue, PointValue point);
}
