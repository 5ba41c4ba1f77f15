/*
 * The two directions a scrolling parent container can scroll in.
 */
package control;

public enum ContainerScrollType {
    HORIZONTAL, VERTICAL
}
