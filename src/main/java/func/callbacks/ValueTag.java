package func.callbacks;

import kotlin.Function;

/**
 * Marker interface adding nothing beyond Function.
 */
public interface ValueTag extends Function {
}
