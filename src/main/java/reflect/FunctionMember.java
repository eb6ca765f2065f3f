/*
 * A callable that also reports function-specific modifiers such as inline, infix and suspend.
 */
package reflect;

import K3.c_2;

public interface FunctionMember extends Callable2, c_2 {

    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
