package reflect;

import functions.Action;

/**
 * A property read with no receiver.
 */
public interface NoArgProperty extends PropertyInfo, Action {
    Object get();
}
