/*
 * Callable abstraction invoked positionally or through an argument map, also reporting its
 * signature, visibility and modifier flags.
 */
package reflect;

import java.util.List;
import java.util.Map;

public interface Callable2 extends Named {

    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    TypeRef getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
