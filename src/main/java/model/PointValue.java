/*
 * A mutable x/y point with an optional label stored as chars; set changes both coordinates and
 * returns this for chaining.
 */
package model;

public class PointValue {
    private float x;
    private float y;
    private char[] label;

    public PointValue() {
    }

    public PointValue(float x, float y) {
        set(x, y);
    }

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Returns y, the same as getY.
     */
    public float getValue() {
        return y;
    }

    public PointValue setLabel(String label) {
        this.label = label.toCharArray();
        return this;
    }

    public char[] getLabel() {
        return label;
    }
}
