/*
 * Holds one JSON scalar and converts between its text and numeric views on demand. Equality is by
 * value rather than by type: integral boxes compare by long or BigInteger, other numbers by
 * double, or by compareTo when both are BigDecimal, and strings and booleans by equals. hashCode
 * follows the same split, so values that compare equal numerically hash alike.
 */
package app.encoders;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;
import numbers.NumberParsing;

/**
 * A JSON primitive: a string, a number or a boolean value.
 */
public final class JsonPrimitive extends JsonValue {

    /**
     * The constructors store only a Boolean, a String or a LazilyParsedNumber. The Boolean and
     * LazilyParsedNumber constructors accept null and leave value null.
     */
    public final Serializable value;

    public JsonPrimitive(Boolean primitive) {
        this.value = primitive;
    }

    /**
     * @throws NullPointerException if {@code value} is null.
     */
    public JsonPrimitive(String value) {
        Objects.requireNonNull(value);
        this.value = value;
    }

    public JsonPrimitive(LazilyParsedNumber value) {
        this.value = value;
    }

    /**
     * Only the fixed-width integer boxes and BigInteger count. A LazilyParsedNumber is never
     * integral here, even for text such as "42".
     */
    public static boolean isIntegral(JsonPrimitive primitive) {
        if (primitive.value instanceof Number) {
            Number number = (Number) primitive.value;
            return number instanceof BigInteger
                    || number instanceof Long || number instanceof Integer
                    || number instanceof Short || (number instanceof Byte);
        }
        return false;
    }

    public final long getAsLong() {
        if (value instanceof Number) {
            return getAsNumber().longValue();
        }

        // Reached for String and Boolean values, so "1.5" or "true" throws NumberFormatException.
        // A LazilyParsedNumber takes the branch above and uses its own longValue.
        return Long.parseLong(getAsString());
    }

    /**
     * @throws UnsupportedOperationException if the primitive is neither a number nor a string.
     */
    public final Number getAsNumber() {
        if (value instanceof Number) {
            return (Number) value;
        } else if (value instanceof String) {
            // The String is wrapped, not parsed, so malformed text fails only when a numeric
            // accessor on the result is called later.
            return new LazilyParsedNumber((String) value);
        } else {
            throw new UnsupportedOperationException("Primitive is neither a number nor a string");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
            return other.value == null;
        }
        // For example, Integer 5 and Long 5 are equal through longValue. With a BigInteger on
        // either side, both are widened through getAsBigInteger instead.
        if (isIntegral(this) && isIntegral(other)) {
            if (value instanceof BigInteger || other.value instanceof BigInteger) {
                return getAsBigInteger().equals(other.getAsBigInteger());
            }
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        if (value instanceof Number && other.value instanceof Number) {
            // For example, BigDecimal 1.0 and 1.00 count as equal here, although BigDecimal.equals
            // would reject them.
            if (value instanceof BigDecimal && other.value instanceof BigDecimal) {
                BigDecimal a = value instanceof BigDecimal ? (BigDecimal) value
                        : NumberParsing.parseBigDecimal(getAsString());
                BigDecimal b = other.value instanceof BigDecimal ? (BigDecimal) other.value
                        : NumberParsing.parseBigDecimal(other.getAsString());
                // Uses compareTo to ignore scale
                return a.compareTo(b) == 0;
            }
            // LazilyParsedNumber values arrive here. The texts "1.0" and "1" both give 1.0 and so
            // are equal, and NaN is treated as equal to NaN so equals stays reflexive.
            double a = value instanceof Number ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
            double b = other.value instanceof Number ? other.getAsNumber().doubleValue() : Double.parseDouble(other.getAsString());
            return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }
        // Mixed kinds end here, so the String "1" never equals a numeric 1.
        return value.equals(other.value);
    }

    public final String getAsString() {
        if (value instanceof Number) {
            return getAsNumber().toString();
        } else if (value instanceof Boolean) {
            return ((Boolean) value).toString();
        } else if (value instanceof String) {
            return (String) value;
        }
        throw new AssertionError("Unexpected value type: " + value.getClass());
    }

    public final BigInteger getAsBigInteger() {
        if (value instanceof BigInteger) {
            return (BigInteger) value;
        }

        if (isIntegral(this)) {
            return BigInteger.valueOf(getAsNumber().longValue());
        }
        String text = getAsString();
        NumberParsing.checkNumberText(text);
        // A non-integral value goes through its string form, so only whole-number text such as
        // "12" parses; "1.5" does not.
        return new BigInteger(text);
    }

    @Override
    public final int hashCode() {
        if (value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            long value = getAsNumber().longValue();
            // Folds 64 bits into 32 the way Long.hashCode does. For example, 1L hashes to 1, so
            // Integer 1 and Long 1 share a hash, as equals requires.
            return (int) (value ^ (value >>> 32));
        }
        if (value instanceof Number) {
            // Non-integral numbers fold their double bits the same way, so "1.0" and "1" hash
            // alike because both equal 1.0.
            double d = getAsNumber().doubleValue();
            long value = Double.doubleToLongBits(d == 0.0 ? 0.0 : d);
            return (int) (value ^ (value >>> 32));
        }
        return value.hashCode();
    }
}
