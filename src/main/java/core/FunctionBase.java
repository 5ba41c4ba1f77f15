/*
 * A generic interface with no methods; R is only a type parameter.
 */
package core;

public interface FunctionBase<R> {
}
