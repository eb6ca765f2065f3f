/*
 * Returns the value stored under a semantics key in the config's entries map, or null when the key
 * is absent.
 */
package app.codec;

import app.semantics.SemanticsConfig;
import app.semantics.SemanticsKey;

public abstract class LocalValueReader {
    public static final Object readLocalValue(SemanticsConfig semanticsConfig, SemanticsKey semanticsKey) {
        Object found = semanticsConfig.entries.get(semanticsKey);
        Object value = null;
        if (found != null) {
            value = found;
        }
        return value;
    }
}
