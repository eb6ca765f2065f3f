package com.cyterex.app;

import java.util.List;

/** Grensesnitt for å liste effekter og slå dem av eller på. */
public interface BotEffects {
    /** Navnene på effektene. */
    List<String> names();

    /** Slår en effekt av eller på. */
    boolean set(String name, boolean enabled);
}
