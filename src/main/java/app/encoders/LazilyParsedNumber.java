/*
 * Keeps a number as its original text and parses it again on every numeric accessor call, so
 * nothing is cached and malformed text fails only when it is read. Equality and hashing use the
 * raw text, so "1.0" and "1" are not equal here.
 */
package app.encoders;

import numbers.NumberParsing;

public final class LazilyParsedNumber extends Number {
    public final String text;

    public LazilyParsedNumber(String text) {
        this.text = text;
    }

    @Override
    public final double doubleValue() {
        return Double.parseDouble(text);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LazilyParsedNumber) {
            LazilyParsedNumber other = (LazilyParsedNumber) obj;
            return text.equals(other.text);
        }
        return false;
    }

    @Override
    public final float floatValue() {
        return Float.parseFloat(text);
    }

    @Override
    public final int hashCode() {
        return text.hashCode();
    }

    @Override
    public final int intValue() {
        try {
            // Tries int first, then long narrowed by a cast, then NumberParsing's BigDecimal. For
            // example, "4294967297" fails as an int, parses as a long and casts to 1.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                long parsed = Long.parseLong(text);
                return (int) parsed;
            } catch (NumberFormatException nfeIgnored) {
            }
        }
        return NumberParsing.parseBigDecimal(text).intValue();
    }

    @Override
    public final long longValue() {
        try {
            // Text that is not a plain long, such as "2.5", falls back to
            // NumberParsing.parseBigDecimal and its longValue.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return NumberParsing.parseBigDecimal(text).longValue();
        }
    }

    /**
     * Returns the text this number was created from.
     */
    @Override
    public final String toString() {
        return text;
    }
}
