/*
 * Declares an empty abstract base type with no members or behavior.
 */
package app.encoders;

public abstract class JsonReaderBase {
}
