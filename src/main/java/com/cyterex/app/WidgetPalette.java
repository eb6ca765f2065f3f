/*
 * Singleton holding two fixed colour lists, six text entries and six background entries, each
 * built once in the static initializer and shared by every caller.
 */
package com.cyterex.app;

import java.util.ArrayList;
import java.util.List;

/** Text and background colours, as ARGB ints. */
public final class WidgetPalette {
    public static final WidgetPalette INSTANCE = new WidgetPalette();

    private static final List<Integer> text;

    private static final List<Integer> bg;

    public static final int $stable;

    static {
        // The literals are longs because a decimal int literal above Integer.MAX_VALUE does not
        // compile. The int cast below keeps the low 32 bits, so 4294967295L becomes -1 and 0L
        // stays 0.
        Iterable iterable = (Iterable) kotlin.collections.CollectionsKt.listOf(new Long[]{4294967295L, 4294956554L, 4281648985L, 4284139770L,
                4294915935L, 4278190080L});
        // collectionSizeOrDefault returns the size when the iterable is a Collection, so the list
        // is sized exactly; 10 is the fallback.
        ArrayList<Integer> list = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Number number : (Iterable<Number>) iterable) {
            list.add(Integer.valueOf((int) number.longValue()));
        }
        text = list;
        Iterable iterable1 = (Iterable) kotlin.collections.CollectionsKt.listOf(new Long[]{2566914048L, 3422552064L, 0L, 3439329279L, 3430693613L,
                3437305160L});
        ArrayList<Integer> list1 = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable1, 10));
        for (Number number : (Iterable<Number>) iterable1) {
            list1.add(Integer.valueOf((int) number.longValue()));
        }
        bg = list1;
        $stable = 8;
    }

    private WidgetPalette() {
    }

    public final List<Integer> getBg() {
        return bg;
    }

    public final List<Integer> getText() {
        return text;
    }
}
