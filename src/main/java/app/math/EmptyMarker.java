/*
 * Declares an abstract class with no members and no state.
 */
package app.math;

public abstract class EmptyMarker {
}
