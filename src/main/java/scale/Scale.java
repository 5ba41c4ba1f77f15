/*
 * Declares no methods; Scales.create returns an implementation.
 */
package scale;

public interface Scale {
}
