package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.Location
import android.util.Log
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.osmdroid.tileprovider.ReusableBitmapDrawable
import org.osmdroid.util.MapTileIndex

/**
 * Composites OpenStreetMap raster tiles from [MapTiles] into a square,
 * round-cornered bitmap with a position dot and the map attribution.
 *
 * Both entry points swallow their own exceptions.
 */
class MapWidget(context: Context, private val onTile: () -> Unit) {

    private val ctx = context.applicationContext

    private val tilePaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.DEFAULT_BOLD }
    private val clip = Path()

    /** The last bitmap [render] produced; also what it falls back to. */
    @Volatile var current: Bitmap? = null
        private set

    /** Tiles the last [render] could not draw. */
    @Volatile var missingTiles = 0
        private set

    // The throttle reads these, so they only advance on a SUCCESSFUL render —
    // otherwise a draw that fell back to "current" (or threw) would overwrite
    // the position the displayed bitmap was ACTUALLY drawn at, and the next
    // sample within the threshold would wrongly skip a redraw of a view that
    // was never painted at that position.
    @Volatile var renderedLat = Double.NaN
        private set
    @Volatile var renderedLng = Double.NaN
        private set
    @Volatile var renderedZoom = 0
        private set
    @Volatile var renderedSide = 0
        private set

    /** Registered with [MapTiles]; calls [onTile]. */
    private val listener: () -> Unit = { onTile() }

    init {
        MapTiles.addListener(listener)
    }

    /** Stop listening and drop the strong reference to the bitmap. */
    fun release() {
        MapTiles.removeListener(listener)
        current = null
        // With the bitmap gone nothing is displayed, so reset the marks and
        // the next render cannot be skipped.
        renderedLat = Double.NaN
        renderedLng = Double.NaN
        renderedZoom = 0
        renderedSide = 0
    }

    /**
     * Draw the tiles covering ([lat], [lng]) at [zoom] into a [side]×[side]
     * bitmap. Tiles that are not in cache leave a neutral patch. If the
     * bitmap cannot be allocated, falls back to the previous bitmap or a
     * solid placeholder.
     */
    fun render(lat: Double, lng: Double, zoom: Int, side: Int, dotColor: Int = DOT_DEFAULT): Bitmap? {
        val px = side.coerceIn(MIN_SIDE_PX, 512)
        val z = zoom.coerceIn(12, 16)

        val out = try {
            Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        } catch (t: Throwable) {
            Log.w(TAG, "bitmap ${px}px: ${t.message}")
            return fallback()
        }

        try {
            val c = Canvas(out)

            // Round the whole map to the widget corner radius.
            val radius = px * CORNER_FRAC
            clip.reset()
            clip.addRoundRect(RectF(0f, 0f, px.toFloat(), px.toFloat()), radius, radius, Path.Direction.CW)
            c.clipPath(clip)
            c.drawColor(MISSING_TILE)

            missingTiles = drawTiles(c, lat, lng, z, px)
            drawDot(c, px, dotColor)
            drawAttribution(c, px, radius)
            renderedLat = lat
            renderedLng = lng
            renderedZoom = z
            renderedSide = px
            current = out
        } catch (t: Throwable) {
            // Partially drawn into `out`: wipe it to the neutral colour and
            // show that instead.
            Log.w(TAG, "render: ${t.message}")
            try {
                Canvas(out).drawColor(MISSING_TILE)
            } catch (ignored: Throwable) {
            }
            current = out
        } finally {
            // Let the tile cache trim itself after every draw.
            MapTiles.garbageCollect()
        }
        return out
    }

    private fun drawTiles(c: Canvas, lat: Double, lng: Double, zoom: Int, side: Int): Int {
        // No tile cache yet: report the view as missing.
        val cache = MapTiles.current() ?: return 9

        val n = 1 shl zoom
        val wx = worldX(lng, zoom)
        val wy = worldY(lat, zoom)
        val half = side / 2.0
        val left = wx - half
        val top = wy - half

        val x0 = floor(left / TILE).toLong()
        val y0 = floor(top / TILE).toLong()
        val x1 = floor((left + side - 1) / TILE).toLong()
        val y1 = floor((top + side - 1) / TILE).toLong()

        // Hand the visible tile range to the cache; failures are ignored.
        try {
            cache.tileCache.mapTileArea.set(
                zoom,
                Math.floorMod(x0, n.toLong()).toInt(),
                y0.coerceIn(0L, n - 1L).toInt(),
                Math.floorMod(x1, n.toLong()).toInt(),
                y1.coerceIn(0L, n - 1L).toInt(),
            )
        } catch (t: Throwable) {
        }

        var missing = 0
        var ty = y0
        while (ty <= y1) {
            if (ty < 0 || ty >= n) {
                missing += (x1 - x0 + 1).toInt()
                ty++
                continue
            }
            var tx = x0
            while (tx <= x1) {
                // floorMod: the map wraps horizontally.
                val ix = Math.floorMod(tx, n.toLong()).toInt()

                val dx = (tx * TILE - left).toFloat()
                val dy = (ty * TILE - top).toFloat()

                val key = MapTileIndex.getTileIndex(zoom, ix, ty.toInt())
                val tile = try {
                    cache.getMapTile(key)
                } catch (t: Throwable) {
                    null
                }
                if (tile == null) {
                    missing++
                } else if (!drawTile(c, tile, dx, dy)) {
                    missing++
                }
                tx++
            }
            ty++
        }
        return missing
    }

    /** Draws one tile at ([dx], [dy]); false if its bitmap was already recycled. */
    private fun drawTile(c: Canvas, tile: Drawable, dx: Float, dy: Float): Boolean {
        val left = dx.toInt()
        val top = dy.toInt()
        val right = left + TILE
        val bottom = top + TILE
        if (tile is ReusableBitmapDrawable) {
            // Hold a use count on the drawable for the whole draw.
            tile.beginUsingDrawable()
            try {
                val recycled = !tile.isBitmapValid
                if (recycled) return false
                tile.setBounds(left, top, right, bottom)
                tile.draw(c)
            } finally {
                tile.finishUsingDrawable()
            }
            return true
        }
        tile.setBounds(left, top, right, bottom)
        tile.draw(c)
        return true
    }

    private fun drawDot(c: Canvas, side: Int, dot: Int) {
        val cx = side / 2f
        val r = (side * DOT_FRAC).coerceAtLeast(5f)
        ring.color = DOT_RING
        ring.strokeWidth = (r * 0.45f).coerceAtLeast(2f)
        fill.color = dot or 0xFF000000.toInt()
        // A soft drop shadow under the dot.
        fill.setShadowLayer(r * 0.6f, 0f, r * 0.3f, DOT_SHADOW)
        c.drawCircle(cx, cx, r, fill)
        fill.clearShadowLayer()
        c.drawCircle(cx, cx, r, ring)
    }

    private fun drawAttribution(c: Canvas, side: Int, radius: Float) {
        // The OpenStreetMap credit stays visible on every map. The string is
        // localized, so resolve it defensively: a resources miss must not
        // cost us the whole map.
        val label = try {
            ctx.getString(R.string.widget_map_attribution)
        } catch (t: Throwable) {
            ATTRIBUTION
        }

        // Scale with the widget like the dot, with a minimum size so the
        // credit stays legible.
        var pt = (side * ATTRIB_FRAC).coerceAtLeast(ATTRIB_MIN_PX)
        text.color = ATTRIB_TEXT
        text.textSize = pt

        var pad = pt * 0.35f
        val margin = radius

        // Never overflow the corner: shrink the type to fit, and if it still
        // does not fit, fall back to the short form rather than clipping a glyph.
        var maxWidth = side - margin - 3 * pad
        var stamp = label
        var width = text.measureText(stamp)
        if (width > maxWidth && width > 0f && maxWidth > 0f) {
            pt = (pt * maxWidth / width).coerceIn(ATTRIB_MIN_PX, pt)
            text.textSize = pt
            pad = pt * 0.35f
            maxWidth = side - margin - 3 * pad
            width = text.measureText(stamp)
        }
        if (width > maxWidth) {
            stamp = try {
                ctx.getString(R.string.widget_map_attribution_short)
            } catch (t: Throwable) {
                ATTRIBUTION_SHORT
            }
            width = text.measureText(stamp)
            if (width > maxWidth && width > 0f && maxWidth > 0f) {
                pt = (pt * maxWidth / width).coerceIn(ATTRIB_FLOOR_PX, pt)
                text.textSize = pt
                pad = pt * 0.35f
                width = text.measureText(stamp)
            }
        }

        val metrics = text.fontMetrics
        val textH = metrics.descent - metrics.ascent
        val boxW = (width + 2 * pad).coerceAtMost(side.toFloat())
        val boxH = textH + pad
        // Clamp the origin into the canvas so the box never starts off-screen.
        val left = (side - boxW - pad).coerceIn(0f, (side - boxW).coerceAtLeast(0f))
        val top = (side - boxH - pad).coerceAtLeast(0f)

        val rect = RectF(left, top, left + boxW, top + boxH)
        fill.color = ATTRIB_BG
        c.drawRoundRect(rect, boxH / 2f, boxH / 2f, fill)
        c.drawText(stamp, rect.left + pad, rect.top + pad / 2f - metrics.ascent, text)
    }

    private fun fallback(): Bitmap? = current ?: (try {
        Bitmap.createBitmap(MIN_SIDE_PX, MIN_SIDE_PX, Bitmap.Config.RGB_565)
            .also { it.eraseColor(MISSING_TILE) }
    } catch (t: Throwable) {
        null
    }) ?: EMPTY

    /**
     * Whether a fix at ([lat], [lng]) moved far enough from the last
     * rendered position to be worth redrawing this zoom.
     */
    fun shouldRedraw(lat: Double, lng: Double, zoom: Int, side: Int): Boolean {
        if (current == null || renderedLat.isNaN() || renderedLng.isNaN()) return true
        if (zoom != renderedZoom) return true
        if (side.coerceIn(MIN_SIDE_PX, 512) != renderedSide) return true
        return shouldRedraw(renderedLat, renderedLng, lat, lng, zoom)
    }

    companion object {
        private const val TAG = "MapWidget"

        private const val TILE = 256
        private const val MISSING_TILE = 0xFFD4D4D8.toInt()
        private const val DOT_DEFAULT = 0xFF2563EB.toInt()
        private const val DOT_RING = 0xFFFFFFFF.toInt()
        private const val DOT_SHADOW = 0x66000000

        private const val DOT_FRAC = 0.035f
        private const val ATTRIB_FRAC = 0.05f
        private const val ATTRIB_TEXT = 0xFFFFFFFF.toInt()
        private const val ATTRIB_BG = 0xB3000000.toInt() // ~70%: legible over any tile

        private const val ATTRIB_MIN_PX = 12f
        private const val ATTRIB_FLOOR_PX = 8f

        private const val CORNER_FRAC = 0.1f

        const val MIN_SIDE_PX = 96

        // Used when the localized strings cannot be resolved.
        const val ATTRIBUTION: String = "\u00A9 OpenStreetMap contributors"
        const val ATTRIBUTION_SHORT: String = "\u00A9 OpenStreetMap"

        private val EMPTY = try {
            Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565).also { it.eraseColor(MISSING_TILE) }
        } catch (t: Throwable) {
            null
        }

        /** Metres per pixel at [zoom] and [lat] for the Web Mercator pyramid. */
        fun metersPerPixel(zoom: Int, lat: Double): Double =
            156_543.03392 * cos(lat * PI / 180.0) / (1 shl zoom.coerceIn(0, 30))

        /**
         * Whether the position moved more than ~2 pixels (and at least 5 m)
         * since the last render. A never-rendered view is a move. The member
         * `shouldRedraw` layers the zoom and size checks on top of this.
         */
        fun shouldRedraw(lastLat: Double, lastLng: Double, lat: Double, lng: Double, zoom: Int): Boolean {
            if (lastLat.isNaN() || lastLng.isNaN()) return true
            val threshold = (metersPerPixel(zoom, lat) * 2.0).coerceAtLeast(5.0)
            return distanceM(lastLat, lastLng, lat, lng) > threshold
        }

        /** Geodesic distance in metres; 0 if it cannot be computed. */
        fun distanceM(aLat: Double, aLng: Double, bLat: Double, bLng: Double): Float {
            val out = FloatArray(1)
            return try {
                Location.distanceBetween(aLat, aLng, bLat, bLng, out)
                out[0]
            } catch (t: Throwable) {
                0f
            }
        }

        /**
         * Whether ([lat], [lng]) lies inside the widget's privacy radius.
         * A radius without a centre counts as private everywhere.
         */
        fun isPrivate(w: Widget, lat: Double, lng: Double): Boolean {
            if (w.privacyRadiusM <= 0) return false
            if (w.privacyLat == 0.0 && w.privacyLng == 0.0) return true
            return distanceM(w.privacyLat, w.privacyLng, lat, lng) <= w.privacyRadiusM
        }

        // Mercator at 256 px tiles. Horizontal is linear in longitude;
        // vertical stretches toward the poles by ln(sec φ + tan φ).

        internal fun worldX(lng: Double, zoom: Int): Double =
            (lng + 180.0) / 360.0 * (1 shl zoom) * TILE

        internal fun worldY(lat: Double, zoom: Int): Double {
            val lat = lat.coerceIn(-85.05112878, 85.05112878)
            val rad = lat * PI / 180.0
            val y = (1 - ln(tan(rad) + 1 / cos(rad)) / PI) / 2.0
            return y * (1 shl zoom) * TILE
        }
    }
}

private val PRIVACY_RADII = listOf(0, 200, 500, 1_000, 2_000)
private val DELAY_STEPS = listOf(0, 1, 2, 5, 10)

private val mDim: Color
    @Composable get() = OneTap.colors.dim

private val mOk: Color
    @Composable get() = OneTap.colors.ok

private val mText: Color
    @Composable get() = OneTap.colors.text

private val mWarn: Color
    @Composable get() = OneTap.colors.warn

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MapWidgetControls(
    w: Widget, onChange: (Widget) -> Unit,
    // Coordinates that can be applied as the privacy center; when null the
    // controls show the location request flow instead.
    pickedLocation: Pair<Double, Double>?,
    onRequestLocation: () -> Unit,
    needsLocation: Boolean = false,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(stringResource(R.string.widget_map_zoom), Modifier.padding(top = 10.dp), color = mDim, fontSize = 13.sp)
            // Numeric map zoom levels 12..16; the label is the raw zoom value.
            for (z in 12..16) FilterChip(w.mapZoom == z, { onChange(w.copy(mapZoom = z)) }, label = {
                Text("$z")
            })
        }
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(stringResource(R.string.widget_delay), Modifier.padding(top = 10.dp), color = mDim, fontSize = 13.sp)
            DELAY_STEPS.forEach { step ->
                FilterChip(w.delaySec == step, { onChange(w.copy(delaySec = step)) }, label = {
                    Text("${step}s")
                })
            }
        }
        Text(stringResource(R.string.widget_map_privacy), Modifier.padding(top = 4.dp), color = mText, fontSize = 13.sp)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(stringResource(R.string.widget_map_radius), Modifier.padding(top = 10.dp), color = mDim, fontSize = 13.sp)
            PRIVACY_RADII.forEach { r ->
                FilterChip(w.privacyRadiusM == r, { onChange(w.copy(privacyRadiusM = r)) }, label = {
                    if (r == 0) {
                        Text(stringResource(R.string.widget_map_radius_off))
                    } else {
                        Text("$r m")
                    }
                })
            }
        }
        val hasCenter = !(w.privacyLat == 0.0 && w.privacyLng == 0.0)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            if (pickedLocation != null) {
                // Apply the picked coordinates as the privacy center.
                TextButton(onClick = {
                    onChange(w.copy(privacyLat = pickedLocation.first, privacyLng = pickedLocation.second))
                }) {
                    Text(stringResource(R.string.widget_map_privacy))
                }
            } else if (needsLocation) {
                Icon(Icons.Filled.Warning, null, Modifier.size(20.dp), tint = mWarn)
                Text(stringResource(R.string.widget_needs_precise_location), color = mWarn, fontSize = 13.sp)
            } else {
                Icon(Icons.Filled.Warning, null, Modifier.size(20.dp), tint = mWarn)
                Button(onClick = onRequestLocation) {
                    Text(stringResource(R.string.widget_map_privacy))
                }
            }
            if (hasCenter) Icon(Icons.Filled.CheckCircle, null, Modifier.size(18.dp), tint = mOk)
        }
        if (w.privacyRadiusM > 0 && !hasCenter) {
            Text(stringResource(R.string.widget_map_privacy_no_center),
                color = mWarn,
                fontSize = 12.sp)
        }
        Text(stringResource(R.string.widget_map_help), color = mDim, fontSize = 12.sp)
    }
}
