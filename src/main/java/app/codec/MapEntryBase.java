/*
 * Gives Map.Entry subclasses their equality, hash and string form from getKey and getValue, with
 * kind choosing the equality helper and how the string is joined. Equality accepts any Map.Entry,
 * not only this class, and compares key and then value through the chosen helper. Hashing is the
 * same for every kind: the key hash XOR the value hash, with null counting as 0.
 */
package app.codec;

import app.log.Logger;
import java.util.Map;

public abstract class MapEntryBase implements Map.Entry {

    // Selects the equality helper and the string form used by this entry
    public final int kind;

    public MapEntryBase(int kind) {
        this.kind = kind;
    }

    /**
     * The boolean is ignored, so this builds the same entry as the one-argument constructor.
     */
    public MapEntryBase(int kind, boolean unused) {
        this.kind = kind;
    }

    @Override
    public final boolean equals(Object object) {
        switch (kind) {
            case 0: {
                if (!(object instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) object;
                // The && short-circuits, so the values are not compared when the keys differ.
                return EntryEqualityHelper.areEqual(this.getKey(), entry.getKey()) && EntryEqualityHelper.areEqual(this.getValue(), entry.getValue());
            }
            case 1: {
                if (!(object instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) object;
                return EntryEqualityHelperTwo.areEqual(this.getKey(), entry.getKey()) && EntryEqualityHelperTwo.areEqual(this.getValue(), entry.getValue());
            }
            default: {
                if (!(object instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) object;
                return EntryEqualityHelperThree.areEqual(this.getKey(), entry.getKey()) && EntryEqualityHelperThree.areEqual(this.getValue(), entry.getValue());
            }
        }
    }

    @Override
    public final int hashCode() {
        switch (kind) {
            case 0: {
                Object key = this.getKey();
                Object value = this.getValue();
                // For example, a key hashing to 5 with a null value gives 5 ^ 0 = 5.
                int hash = (key == null) ? 0 : key.hashCode();
                return hash ^ ((value != null) ? value.hashCode() : 0);
            }
            case 1: {
                Object key = this.getKey();
                Object value = this.getValue();
                int hash = (key == null) ? 0 : key.hashCode();
                return hash ^ ((value != null) ? value.hashCode() : 0);
            }
            default: {
                Object key = this.getKey();
                Object value = this.getValue();
                int hash = (key == null) ? 0 : key.hashCode();
                return hash ^ ((value != null) ? value.hashCode() : 0);
            }
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0: {
                // String.valueOf turns a null key or value into the text "null" rather than
                // throwing.
                String asString = String.valueOf(this.getKey());
                String asString2 = String.valueOf(this.getValue());
                return asString + "=" + asString2;
            }
            case 1: {
                String asString = String.valueOf(this.getKey());
                String asString2 = String.valueOf(this.getValue());
                // Kinds other than 0 build the same key=value text through Logger.concat.
                return Logger.concat(asString, "=", asString2);
            }
            default: {
                String asString = String.valueOf(this.getKey());
                String asString2 = String.valueOf(this.getValue());
                return Logger.concat(asString, "=", asString2);
            }
        }
    }
}
