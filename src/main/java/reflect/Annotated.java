/*
 * Lets a reflective element expose its annotations as a raw list.
 */
package reflect;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}
