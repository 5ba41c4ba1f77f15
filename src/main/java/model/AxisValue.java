/*
 * A fixed tick position on an axis with an optional label, which setLabel stores as a char array
 * taken from the string.
 */
package model;

public class AxisValue {
    private final float value;
    private char[] label;

    public AxisValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public AxisValue setLabel(String label) {
        this.label = label.toCharArray();
        return this;
    }

    public char[] getLabel() {
        return label;
    }
}
