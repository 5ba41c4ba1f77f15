/*
 * Declares no methods; it only names a type.
 */
package scale;

public interface Transform {
}
