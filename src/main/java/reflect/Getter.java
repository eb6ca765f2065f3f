/*
 * A Member whose get() reads a value without taking a receiver argument.
 */
package reflect;

import a4.a_2;

public interface Getter extends Member, a_2 {

    Object get();
}
