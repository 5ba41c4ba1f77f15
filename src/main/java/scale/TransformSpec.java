/*
 * Has no fields or methods beyond the default constructor.
 */
package scale;

public class TransformSpec {
}
