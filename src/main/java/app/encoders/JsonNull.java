/*
 * Represents JSON null; every JsonNull instance equals every other, and all of them share a single
 * hash code.
 */
package app.encoders;

public final class JsonNull extends JsonValue {
    /** Singleton instance representing {@code null} in JSON. */
    public static final JsonNull INSTANCE = new JsonNull();

    @Override
    public final boolean equals(Object other) {
        return (other instanceof JsonNull);
    }

    @Override
    public final int hashCode() {
        return JsonNull.class.hashCode();
    }

}
