/*
 * Wraps a MemberMap of named members as a JSON value, and delegates equality and hashing entirely
 * to that map.
 */
package app.encoders;

/**
 * A JSON object whose named members are kept in a {@link MemberMap}.
 */
public final class JsonObject extends JsonValue {

    public final MemberMap members = new MemberMap();

    /**
     * Retrieves a named member cast to {@link JsonPrimitive}, or null if there is none.
     */
    public final JsonPrimitive getMember(String name) {
        // A stored member that is not a JsonPrimitive makes this cast throw ClassCastException; a
        // null result passes through.
        return (JsonPrimitive) members.get(name);
    }

    @Override
    public final boolean equals(Object other) {
        if (other != this) {
            return other instanceof JsonObject && ((JsonObject) other).members.equals(members);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return members.hashCode();
    }
}
