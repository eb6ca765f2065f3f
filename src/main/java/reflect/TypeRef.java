/*
 * A named type reference with no members beyond those it inherits from Named.
 */
package reflect;

public interface TypeRef extends Named {
}
