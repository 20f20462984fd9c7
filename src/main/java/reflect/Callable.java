/*
 * Describes a callable reflective element: it can be invoked by position or with an argument map,
 * and it reports its parameters, return type, type parameters, visibility and modifier flags.
 */
package reflect;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KVisibility;

public interface Callable extends Annotated {
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    Classifier getReturnType();

    List getTypeParameters();

    KVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
