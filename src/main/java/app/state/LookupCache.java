/*
 * Holds one mutable raw HashMap, shared through a public final field.
 */
package app.state;

import java.util.HashMap;

public final class LookupCache {

    public final HashMap entries = new HashMap();
}
