/*
 * Which axes a pinch scales: width, height, or both.
 */
package control;

public enum ZoomType {
    HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}
