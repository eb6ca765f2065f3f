/*
 * Enumerates four acceleration kinds, each carrying a fixed integer code that getValue returns for
 * the IntValued contract.
 */
package app.codec;

public enum AccelerationType implements IntValued {
    TYPE_UNKNOWN(0),
    TYPE_THIN(1),
    TYPE_THICK(2),
    TYPE_GMV(3);

    public final int value;

    private AccelerationType(int i) {
        this.value = i;
    }

    @Override // app.codec.IntValued
    public final int getValue() {
        return this.value;
    }
}
