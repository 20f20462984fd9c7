/*
 * Joins the receiver-based property accessor with PropertyInfo and adds no members.
 */
package reflect;

public interface MutableProperty extends PropertyAccessor, PropertyInfo {
}
