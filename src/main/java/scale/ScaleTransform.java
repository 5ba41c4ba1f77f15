/*
 * Marks a Scale as a transform; it adds no members.
 */
package scale;

public interface ScaleTransform extends Scale {
}
