/*
 * Wraps the ClassInfo read from a StateStore and compares and hashes instances by that single
 * field. The cast throws ClassCastException during construction if the store holds another type.
 */
package app.encoders;

import java.util.Arrays;
import store.StateStore;
import util.ValidationUtils;

public final class ElementInfo {
    public final ClassInfo info;

    public ElementInfo(StateStore read) {
        this.info = (ClassInfo) read.classInfo;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ElementInfo)) {
            return false;
        }
        ElementInfo method = (ElementInfo) other;
        // Both equals and hashCode vary only with info, with the remaining slots fixed, which
        // keeps the two methods consistent.
        return ValidationUtils.equal(this.info, method.info) && ValidationUtils.equal(null, null)
                && ValidationUtils.equal(null, null) && ValidationUtils.equal(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{info, null, null, null});
    }
}
