/*
 * Copies four fields of a TranslateHelper into an immutable value and compares instances by name,
 * kind, label and value.
 */
package app.encoders;

import java.util.Arrays;
import util.ValidationUtils;

public final class ClassInfo {
    public final String name;
    public final InfoKind kind;
    public final String label;
    public final SocketListener value;

    public ClassInfo(TranslateHelper helper) {
        // Each cast throws ClassCastException during construction if the helper field holds
        // another type. Null fields are stored as null.
        this.name = (String) helper.state;
        this.kind = (InfoKind) helper.cache;
        this.label = (String) helper.buffer;
        this.value = (SocketListener) helper.holder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ClassInfo)) {
            return false;
        }
        ClassInfo providerSocket = (ClassInfo) other;
        return ValidationUtils.equal(this.name, providerSocket.name) && ValidationUtils.equal(null, null)
                && ValidationUtils.equal(this.kind, providerSocket.kind) && ValidationUtils.equal(null, null)
                && ValidationUtils.equal(this.label, providerSocket.label) && ValidationUtils.equal(this.value, providerSocket.value)
                && ValidationUtils.equal(null, null) && ValidationUtils.equal(null, null)
                && ValidationUtils.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Both hashCode and equals depend only on name, kind, label and value, and the constant
        // null slots add the same terms to every instance, which keeps the two methods consistent.
        return Arrays.hashCode(new Object[]{name, null, kind, null, label, value, null, null, null});
    }
}
