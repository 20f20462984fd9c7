/*
 * A callable property that also reports whether it is const or lateinit.
 */
package reflect;

public interface PropertyInfo extends Callable {
    boolean isConst();

    boolean isLateinit();
}
