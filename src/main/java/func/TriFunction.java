/*
 * A generic function of three arguments returning R, built on FunctionBase.
 */
package func;

import core.FunctionBase;

public interface TriFunction<P1, P2, P3, R> extends FunctionBase<R> {
    R apply(P1 first, P2 second, P3 third);
}
