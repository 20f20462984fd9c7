/*
 * Kotlin function type taking seven mixed arguments and returning an Object.
 */
package func.callbacks;

import kotlin.Function;

public interface BooleanCallback extends Function {
    Object bindValues(Object callback, Boolean condition, Object query, Object arg2, Object extra, Object extra2, Integer mode);
}
