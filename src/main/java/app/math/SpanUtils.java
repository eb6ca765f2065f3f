/*
 * Turns text style values into Android spans over start to end on a Spannable: a foreground
 * colour, an absolute or relative size, and a locale list. Sizes are packed longs, and the unit
 * type read by TextUnit.typeOf picks the branch. resolveFontSize applies the same two-way split to
 * compute a pixel size, measured against a fallback size.
 */
package app.math;

import android.os.LocaleList;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LocaleSpan;
import android.text.style.RelativeSizeSpan;
import app.collections.CollectionUtils;
import app.graphics.Job;
import app.locale.LocaleItem;
import app.locale.LocaleSet;
import app.numbers.NumberConverter;
import app.units.Scheduler;
import app.units.TextUnit;
import app.units.UnitTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class SpanUtils {

    public static final float resolveFontSize(long sizeSpan, float fallbackSize, Scheduler density) {
        long unitType = TextUnit.typeOf(sizeSpan);
        // With this unit type, a font scale above 1.05 scales the value against fallbackSize.
        // Otherwise density converts it straight to pixels.
        if (UnitTypes.matches(unitType, 4294967296L)) {
            double fontScale = density.getFontScale();
            if (fontScale > 1.05) {
                long refSp = density.toSp(fallbackSize);
                float rawSpan = TextUnit.rawValue(sizeSpan);
                float rawRef = TextUnit.rawValue(refSp);
                // The ratio compares the span with fallbackSize in the same unit. If toSp(16)
                // gives a raw value of 8, a raw span of 24 returns 24 / 8 * 16 = 48.
                return (rawSpan / rawRef) * fallbackSize;
            }

            return density.toPx(sizeSpan);
        }
        if (UnitTypes.matches(unitType, 8589934592L)) {
            // The raw value multiplies the fallback, so 1.5 with a fallback of 16 gives 24.
            return TextUnit.rawValue(sizeSpan) * fallbackSize;
        }
        // Any other unit type yields NaN rather than a size.
        return Float.NaN;
    }

    public static final void setColorSpan(Spannable spannable, long color, int start, int end) {
        // A colour equal to 16 adds no span. Any other colour is converted by Job.toArgb first.
        if (color != 16L) {
            int argb = Job.toArgb(color);
            spannable.setSpan(new ForegroundColorSpan(argb), start, end, 33);
        }
    }

    public static final void setFontSizeSpan(Spannable spannable, long sizeSpan, Scheduler density, int start, int end) {
        long unitType = TextUnit.typeOf(sizeSpan);
        if (UnitTypes.matches(unitType, 4294967296L)) {
            float px = density.toPx(sizeSpan);
            // AbsoluteSizeSpan takes whole pixels, so the pixel size is rounded; false means the
            // value is pixels, not dips.
            int round = NumberConverter.roundToInt(px);
            spannable.setSpan(new AbsoluteSizeSpan(round, false), start, end, 33);
            return;
        }
        // This unit type becomes a RelativeSizeSpan multiplier. Any other type sets no size span
        // at all.
        if (UnitTypes.matches(unitType, 8589934592L)) {
            float rawSpan = TextUnit.rawValue(sizeSpan);
            spannable.setSpan(new RelativeSizeSpan(rawSpan), start, end, 33);
        }
    }

    public static final void setLocaleSpan(Spannable spannable, LocaleSet localeSet, int start, int end) {
        // A null localeSet adds no span.
        if (localeSet != null) {
            List<LocaleItem> localeItems = (List<LocaleItem>) localeSet.items;
            // This only sets the ArrayList's initial capacity; the contents come from iterating
            // items.
            int size = CollectionUtils.sizeOrDefault(localeSet, 10);
            ArrayList localeList = new ArrayList(size);

            for (LocaleItem item : localeItems) {
                localeList.add(item.locale);
            }

            // LocaleList's constructor takes a Locale array, so the collected locales are
            // converted to one.
            Locale[] arr = (Locale[]) localeList.toArray(new Locale[0]);
            Locale[] localeArray = (Locale[]) Arrays.copyOf(arr, arr.length);
            LocaleList androidLocaleList = new LocaleList(localeArray);
            spannable.setSpan(new LocaleSpan(androidLocaleList), start, end, 33);
        }
    }
}
