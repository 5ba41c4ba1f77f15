/*
 * Mutable rectangle with public edges; width is right minus left and height is top minus bottom,
 * both positive when the edges are ordered.
 */
package model;

/**
 * A rectangle in data coordinates: y grows upward, so top is above bottom.
 */
public class DataRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public float width() {
        return right - left;
    }

    public float height() {
        return top - bottom;
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
