/*
 * A mutable holder for one KeyMaterial reference, which is null until assigned.
 */
package holder2;

import keys.KeyMaterial;

public final class KeyHolder {

    public KeyMaterial key;
}
