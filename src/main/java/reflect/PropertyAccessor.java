package reflect;

import functions.OneArgCallback;

/**
 * A property read through an explicit receiver object.
 */
public interface PropertyAccessor extends PropertyInfo, OneArgCallback {
    Object get(Object receiver);

    Object getDelegate(Object receiver);

    Getter getGetter();
}
