/*
 * Two abstract operations on a C0.f_2 input: a boolean test and an Object read.
 */
package app.codec;

public abstract class FieldReader {
    public abstract boolean hasValue(C0.f_2 input);

    public abstract Object readValue(C0.f_2 input);
}
