/*
 * A Member whose get reads a value from the receiver object it is given.
 */
package reflect;

import a4.c_2;

public interface ReceiverGetter extends Member, c_2 {

    Object get(Object receiver);
}
