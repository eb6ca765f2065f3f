/*
 * Turns colour-grading lookup cubes into one common form: a size plus a flat RGB byte array with
 * red fastest, then green, then blue. It can also write that form back out as an RGBA tile image.
 * Cubes come from three sources: generated grades made by sampling colour functions on a fixed
 * grid, text .cube files parsed and normalised by their domain, and images of tiled slices read
 * from 8-bit or half-float pixels. Both parsed paths end in fit, which caps the cube edge at 64 by
 * trilinear resampling. The public entry points report failures as Result values and wrap any
 * exception thrown while parsing.
 */
package com.cyterex.app

import android.graphics.Bitmap
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.cbrt
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Henter 3D-LUT-er fra PNG-bilder og .cube-filer, og bygger innebygde graderings-LUT-er
 * (nøytral, teal/orange og falmet film).
 */
object LutLoader {
    /** Nøytral LUT (identitet). */
    const val BUILTIN_NEUTRAL = "neutral"
    /** Kjølige skygger og varme høylys. */
    const val BUILTIN_TEAL_ORANGE = "teal_orange"
    /** Bleke toner med løftede svarttoner. */
    const val BUILTIN_FADED_FILM = "faded_film"
    /**
     * Edge length of generated cubes. 33 points gives grid steps of 1/32, and because it is at
     * most 64, builtin does not need fit.
     */
    private const val BUILTIN_SIZE = 33
    const val MAX_CUBE_BYTES = 100663296L
    const val MAX_PNG_PIXELS = 4194304

    /** De innebygde nøklene. */
    val builtinKeys: List<String> = listOf(BUILTIN_NEUTRAL, BUILTIN_TEAL_ORANGE, BUILTIN_FADED_FILM)

    /** Bygger en innebygd LUT; ukjente nøkler gir identitet. */
    fun builtin(key: String): Lut3D {
        val size = BUILTIN_SIZE
        // Three bytes per grid point, in the same red-fastest index that parsePng, resample and
        // toHald use.
        val bytes = ByteArray(size * size * size * 3)
        val steps = (size - 1).toFloat()
        for (b in 0 until size) {
            for (g in 0 until size) {
                for (r in 0 until size) {
                    // Each grid point starts as its own coordinate, e.g. r = 16 with steps 32
                    // gives 0.5. An unknown key leaves it unchanged, which gives the identity
                    // cube.
                    val rgb = floatArrayOf(r / steps, g / steps, b / steps)
                    when (key) {
                        BUILTIN_TEAL_ORANGE -> tealOrange(rgb)
                        BUILTIN_FADED_FILM -> fadedFilm(rgb)
                    }
                    val index = ((b * size + g) * size + r) * 3
                    for (c in 0 until 3) {
                        // Clamp, then round to nearest: 0.5 × 255 = 127.5, plus 0.5 truncates to
                        // 128.
                        bytes[index + c] = (rgb[c].coerceIn(0f, 1f) * 255f + 0.5f).toInt().coerceIn(0, 255).toByte()
                    }
                }
            }
        }
        return Lut3D(size, bytes)
    }

    // --- cube ----------------------------------------------------------------------------------

    /**
     * Leser og tolker en `.cube`-fil. Returnerer [Result.failure] med en
     * [IllegalArgumentException] ved en ugyldig fil.
     */
    fun fromCube(text: String): Result<Lut3D> =
        try {
            // parseCube reports the expected format errors itself. The catch turns anything else
            // thrown into the same IllegalArgumentException failure.
            parseCube(text)
        } catch (e: Throwable) {
            Result.failure(IllegalArgumentException("kunne ikke tolke .cube: ${e.message}", e))
        }

    /**
     * Reads the text in one pass, line by line, tracking positions rather than splitting it into a
     * list. Keywords may come in any order, except that LUT_3D_SIZE must precede the first data
     * line because it allocates the buffer. DOMAIN lines may follow the data, because
     * normalisation only happens at the end.
     */
    private fun parseCube(text: String): Result<Lut3D> {
        var domainMin = floatArrayOf(0f, 0f, 0f)
        var domainMax = floatArrayOf(1f, 1f, 1f)
        val length = text.length
        // Tokenlisten gjenbrukes for hver linje.
        val parts = ArrayList<String>(4)
        // values counts data points stored so far. points is the expected total, size cubed, once
        // LUT_3D_SIZE has been read.
        var values = 0
        var pos = 0
        var size = -1
        var data: FloatArray? = null
        var points = 0
        while (pos < length) {
            // The last line may have no newline, in which case it ends at the end of the text.
            val eol = text.indexOf('\n', pos).let { if (it >= 0) it else length }
            // Drops a trailing carriage return, so CRLF files tokenise the same as LF files.
            val lineEnd = if (eol > pos && text[eol - 1] == '\r') eol - 1 else eol
            var start = pos
            // Leading blanks are skipped; a line that is then empty or starts with # is ignored.
            while (start < lineEnd && (text[start] == ' ' || text[start] == '\t')) start++
            if (start < lineEnd && text[start] != '#') {
                // Del linjen i tokens skilt av mellomrom, tabulator eller komma.
                parts.clear()
                var tokenStart = -1
                var i = start
                // The loop runs one step past lineEnd and treats that position as a space, so the
                // last token is flushed without a separate check after the loop.
                while (i <= lineEnd) {
                    val c = if (i < lineEnd) text[i] else ' '
                    if (c == ' ' || c == '\t' || c == ',') {
                        if (tokenStart >= 0) {
                            parts.add(text.substring(tokenStart, i))
                            tokenStart = -1
                        }
                    } else if (tokenStart < 0) {
                        tokenStart = i
                    }
                    i++
                }
                if (parts.isNotEmpty()) {
                    val head = parts[0]
                    val first = head[0]
                    // A line whose first token starts like a number (sign, dot or digit) is data;
                    // anything else is a keyword. So "0.5 0.25 1" is data and "TITLE x" is not.
                    if (first == '-' || first == '+' || first == '.' || first.isDigit()) {
                        // En datalinje med minst tre verdier.
                        if (parts.size < 3) {
                            return Result.failure(IllegalArgumentException("datalinje med ${parts.size} verdier"))
                        }
                        if (size < 0) {
                            return Result.failure(IllegalArgumentException("LUT_3D_SIZE mangler før data"))
                        }
                        val buffer = data ?: return Result.failure(IllegalArgumentException("ingen databuffer"))
                        // Extra points are rejected as soon as they appear, before they are
                        // written into the buffer.
                        if (values >= points) {
                            return Result.failure(IllegalArgumentException("for mange datapunkter"))
                        }
                        val r = parts[0].toFloatOrNull()
                        val g = parts[1].toFloatOrNull()
                        val b = parts[2].toFloatOrNull()
                        // NaN is rejected here. Infinite values pass and are clamped to 0 or 255
                        // during normalisation.
                        if (r == null || g == null || b == null || r.isNaN() || g.isNaN() || b.isNaN()) {
                            return Result.failure(
                                IllegalArgumentException("ugyldig datapunkt på linje med «${head.take(24)}»")
                            )
                        }
                        // Points fill the buffer in file order, so the order of lines decides
                        // which grid point each one becomes.
                        val index = values * 3
                        buffer[index] = r
                        buffer[index + 1] = g
                        buffer[index + 2] = b
                        values++
                    } else {
                        // Keywords match case-insensitively; unknown ones are skipped like TITLE.
                        when (head.uppercase()) {
                            "LUT_3D_SIZE" -> {
                                if (size >= 0) {
                                    return Result.failure(IllegalArgumentException("LUT_3D_SIZE gjentatt"))
                                }
                                size = parts
                                    .getOrNull(1)
                                    ?.toIntOrNull()
                                    ?: return Result.failure(IllegalArgumentException("LUT_3D_SIZE uten tall"))
                                // Limits the buffer to at most 256³ × 3 floats before it is
                                // allocated.
                                if (size !in 2..256) {
                                    return Result.failure(IllegalArgumentException("LUT_3D_SIZE $size utenfor 2..256"))
                                }
                                points = size * size * size
                                data = FloatArray(points * 3)
                            }
                            "DOMAIN_MIN" -> domainMin = triple(parts)
                                ?: return Result.failure(IllegalArgumentException("DOMAIN_MIN ugyldig"))
                            "DOMAIN_MAX" -> domainMax = triple(parts)
                                ?: return Result.failure(IllegalArgumentException("DOMAIN_MAX ugyldig"))
                            "LUT_3D_INPUT_RANGE" -> {
                                val lo = parts
                                    .getOrNull(1)
                                    ?.toFloatOrNull()
                                val hi = parts
                                    .getOrNull(2)
                                    ?.toFloatOrNull()
                                // A partial or unparsable input range is ignored and leaves the
                                // domain unchanged.
                                if (lo != null && hi != null) {
                                    domainMin = floatArrayOf(lo, lo, lo)
                                    domainMax = floatArrayOf(hi, hi, hi)
                                }
                            }
                            "TITLE" -> Unit
                            "LUT_1D_SIZE" -> return Result.failure(IllegalArgumentException("1D-LUT støttes ikke"))
                            else -> Unit
                        }
                    }
                }
            }
            pos = eol + 1
        }
        if (size < 0) {
            return Result.failure(IllegalArgumentException("LUT_3D_SIZE mangler"))
        }
        val buffer = data ?: return Result.failure(IllegalArgumentException("ingen data"))
        // Too few points fail here; too many were already rejected while reading.
        if (values != points) {
            return Result.failure(IllegalArgumentException("$values datapunkter, ventet $points"))
        }
        // A zero, negative or NaN span falls back to 1, so the channel is only shifted by
        // domainMin.
        val scale = FloatArray(3) { i ->
            val s = domainMax[i] - domainMin[i]
            if (s > 0f && !s.isNaN()) s else 1f
        }
        val bytes = ByteArray(points * 3)
        for (index in bytes.indices) {
            val channel = index % 3
            // Maps each channel from its domain to 0..1. With DOMAIN_MIN 0 and DOMAIN_MAX 2, a
            // value of 1 gives 0.5 and byte 128; values outside the domain clamp to 0 or 255.
            val t = ((buffer[index] - domainMin[channel]) / scale[channel]).coerceIn(0f, 1f)
            bytes[index] = (t * 255f + 0.5f).toInt().coerceIn(0, 255).toByte()
        }
        // Cubes larger than 64 are resampled before they are returned.
        return Result.success(fit(size, bytes))
    }

    /**
     * Reads a keyword followed by three numbers, e.g. "DOMAIN_MAX 1 1 1". A missing or unparsable
     * number gives null, and the caller then fails.
     */
    private fun triple(parts: List<String>): FloatArray? {
        if (parts.size < 4) return null
        val a = parts[1].toFloatOrNull() ?: return null
        val b = parts[2].toFloatOrNull() ?: return null
        val c = parts[3].toFloatOrNull() ?: return null
        return floatArrayOf(a, b, c)
    }

    // --- png -----------------------------------------------------------------------------------

    /**
     * Leser et bilde med kubeskiver lagt ut i rutenett som LUT. Returnerer [Result.failure]
     * ved et ugyldig bilde.
     */
    fun fromPng(bitmap: Bitmap): Result<Lut3D> =
        try {
            // Wraps anything thrown by parsePng, such as bitmap access errors, in the same failure
            // type as its own checks.
            parsePng(bitmap)
        } catch (e: Throwable) {
            Result.failure(IllegalArgumentException("kunne ikke tolke LUT-bilde: ${e.message}", e))
        }

    /**
     * Accepts only images whose pixel count is exactly size³ and whose sides are multiples of
     * size. The image is then read as size×size tiles, left to right and top to bottom. Each tile
     * is one blue slice, with green running down and red across.
     */
    private fun parsePng(bitmap: Bitmap): Result<Lut3D> {
        if (bitmap.isRecycled) return Result.failure(IllegalArgumentException("bildet er frigitt"))
        val width = bitmap.width
        val height = bitmap.height
        if (width <= 0 || height <= 0) return Result.failure(IllegalArgumentException("tomt bilde"))
        val pixels = width.toLong() * height
        if (pixels > MAX_PNG_PIXELS) {
            return Result.failure(IllegalArgumentException("bildet er for stort ($width×$height)"))
        }
        // E.g. 512×64 = 32768 pixels gives size 32. Rounding lets the exact-cube check below
        // reject near misses: 500×64 also rounds to 32, but 32768 ≠ 32000.
        val size = cbrt(pixels.toDouble()).roundToInt()
        if (size < 2 || size.toLong() * size * size != pixels || width % size != 0 || height % size != 0) {
            return Result.failure(IllegalArgumentException("$width×$height er ikke en LUT-kube"))
        }
        // Antall skiver per rad i rutenettet.
        val columns = width / size
        val bytes = ByteArray(size * size * size * 3)
        // RGBA_F16-bilder leses som halvpresisjons flyttall per kanal.
        val isF16 = bitmap.config == Bitmap.Config.RGBA_F16
        val tmp = IntArray(width)
        val shortBuf: ByteBuffer?
        val shorts: ShortArray?
        if (isF16) {
            // The whole bitmap is copied once. Rows are then found by rowBytes, which may exceed
            // width × 8 bytes.
            shortBuf = ByteBuffer.allocateDirect(bitmap.rowBytes * height).order(ByteOrder.nativeOrder())
            bitmap.copyPixelsToBuffer(shortBuf)
            shortBuf.rewind()
            shorts = ShortArray(width * 4)
        } else {
            shortBuf = null
            shorts = null
        }
        for (y in 0 until height) {
            // Which row of tiles, and which row inside the tile.
            val sliceRow = y / size
            val lutY = y % size
            if (isF16) {
                if (shortBuf == null || shorts == null) break
                // Seeks to the start of the row. asShortBuffer keeps the native order, and each
                // pixel is four half floats, R, G, B, A; alpha is ignored.
                shortBuf.position(bitmap.rowBytes * y)
                shortBuf.asShortBuffer().get(shorts, 0, width * 4)
                for (x in 0 until width) {
                    // The tile index is the blue coordinate; x within the tile is red, and lutY is
                    // green.
                    val slice = sliceRow * columns + x / size
                    if (slice >= size) continue
                    val lutX = x % size
                    val lutIndex = ((slice * size + lutY) * size + lutX) * 3
                    val p = x * 4
                    bytes[lutIndex] = halfToByte(shorts[p])
                    bytes[lutIndex + 1] = halfToByte(shorts[p + 1])
                    bytes[lutIndex + 2] = halfToByte(shorts[p + 2])
                }
            } else {
                // getPixels returns the row as packed ARGB ints. The R, G and B bytes are copied
                // directly, and alpha is dropped.
                bitmap.getPixels(tmp, 0, width, 0, y, width, 1)
                for (x in 0 until width) {
                    val slice = sliceRow * columns + x / size
                    if (slice >= size) continue
                    val p = tmp[x]
                    val lutX = x % size
                    val lutIndex = ((slice * size + lutY) * size + lutX) * 3
                    bytes[lutIndex] = (p shr 16 and 0xFF).toByte()
                    bytes[lutIndex + 1] = (p shr 8 and 0xFF).toByte()
                    bytes[lutIndex + 2] = (p and 0xFF).toByte()
                }
            }
        }
        return Result.success(fit(size, bytes))
    }

    /** Gjør et halvpresisjons flyttall om til en byte i 0..255. */
    private fun halfToByte(bits: Short): Byte {
        // Decodes IEEE 754 binary16: 1 sign bit, 5 exponent bits with a bias of 15, and 10
        // fraction bits.
        val u = bits.toInt() and 0xFFFF
        val sign = if (u and 0x8000 != 0) -1f else 1f
        val e = u shr 10 and 0x1F
        val f = u and 0x03FF
        val v = when (e) {
            // Exponent 0 is subnormal: the fraction times 2^-24.
            0 -> sign * f * 2f.pow(-24)
            // Exponent 31 is infinity when the fraction is zero, otherwise NaN.
            31 -> if (f == 0) sign * Float.POSITIVE_INFINITY else Float.NaN
            else -> (f / 1024f + 1f) * sign * 2f.pow(e - 15)
        }
        // Negative and NaN values become 0, and values above 1 become 255. E.g. 0x3800 decodes to
        // 0.5 and gives 128; 0x3C00 is 1.0 and gives 255.
        val t = if (v.isNaN()) 0f else v.coerceIn(0f, 1f)
        return (t * 255f + 0.5f).toInt().coerceIn(0, 255).toByte()
    }

    // --- størrelse -----------------------------------------------------------------------------

    /** Kuber større enn 64 skaleres ned til 64. */
    private fun fit(size: Int, bytes: ByteArray): Lut3D =
        if (size <= 64) Lut3D(size, bytes) else resample(size, bytes, 64)

    /** Trilineær omsampling av kuben til en ny størrelse. */
    private fun resample(size: Int, bytes: ByteArray, newSize: Int): Lut3D {
        // Reads one channel of the source cube as 0..255, using the same red-fastest index as the
        // rest of the object.
        fun at(cx: Int, cy: Int, cz: Int, c: Int): Float =
            (bytes[((cz * size + cy) * size + cx) * 3 + c].toInt() and 0xFF).toFloat()

        val out = ByteArray(newSize * newSize * newSize * 3)
        // Output points are spread so the first and last land exactly on the source's first and
        // last points, which keeps the cube's corners.
        val max = (size - 1).toFloat()
        val newMax = (newSize - 1).toFloat()
        val outvalues = FloatArray(3)
        for (z in 0 until newSize) {
            for (y in 0 until newSize) {
                for (x in 0 until newSize) {
                    // E.g. size 65 to 64: x = 32 gives sx = 32/63 × 64 ≈ 32.51, so x0 = 32, x1 =
                    // 33 and fx ≈ 0.51. At x = 63, sx is exactly 64, x1 is clamped to 64, and fx
                    // is 0.
                    val sx = x / newMax * max
                    val sy = y / newMax * max
                    val sz = z / newMax * max
                    val x0 = floor(sx).toInt().coerceIn(0, size - 1)
                    val x1 = min(x0 + 1, size - 1)
                    val y0 = floor(sy).toInt().coerceIn(0, size - 1)
                    val y1 = min(y0 + 1, size - 1)
                    val z0 = floor(sz).toInt().coerceIn(0, size - 1)
                    val z1 = min(z0 + 1, size - 1)
                    val fx = sx - x0
                    val fy = sy - y0
                    val fz = sz - z0
                    for (c in 0 until 3) {
                        // Interpolates along red on four edges, then along green, then along blue.
                        val c00 = at(x0, y0, z0, c) * (1 - fx) + at(x1, y0, z0, c) * fx
                        val c10 = at(x0, y1, z0, c) * (1 - fx) + at(x1, y1, z0, c) * fx
                        val c01 = at(x0, y0, z1, c) * (1 - fx) + at(x1, y0, z1, c) * fx
                        val c11 = at(x0, y1, z1, c) * (1 - fx) + at(x1, y1, z1, c) * fx
                        outvalues[c] = (c00 * (1 - fy) + c10 * fy) * (1 - fz) + (c01 * (1 - fy) + c11 * fy) * fz
                    }
                    val outIndex = ((z * newSize + y) * newSize + x) * 3
                    // Rounds to the nearest byte.
                    out[outIndex] = (outvalues[0] + 0.5f).toInt().coerceIn(0, 255).toByte()
                    out[outIndex + 1] = (outvalues[1] + 0.5f).toInt().coerceIn(0, 255).toByte()
                    out[outIndex + 2] = (outvalues[2] + 0.5f).toInt().coerceIn(0, 255).toByte()
                }
            }
        }
        return Lut3D(newSize, out)
    }

    // --- graderings-LUT-er ---------------------------------------------------------------------

    private fun tealOrange(rgb: FloatArray) {
        for (i in 0 until 3) {
            // Pulls each channel 35% of the way along an S-curve.
            rgb[i] = contrast(rgb[i], 0.35f)
        }
        val luma = luma(rgb)
        // Tint weights are shadows = (1 − luma)² and highlights = luma², so each tint fades out
        // toward the opposite end.
        val dark = (1f - luma).coerceIn(0f, 1f)
        val shadows = dark * dark
        val light = luma.coerceIn(0f, 1f)
        val highlights = light * light
        // Highlights gain red and a little green; shadows lose red and gain blue and green. E.g.
        // black, with shadows 1, gives (−0.06, 0.02, 0.09). After saturation and clamping that is
        // about (0, 0.022, 0.102), stored as bytes (0, 6, 26).
        rgb[0] = 0.07f * highlights + -0.06f * shadows + rgb[0]
        rgb[1] = 0.02f * highlights + shadows * 0.02f + rgb[1]
        rgb[2] = shadows * 0.09f - highlights * 0.08f + rgb[2]
        saturate(rgb, 1.15f)
        for (i in 0 until 3) {
            rgb[i] = rgb[i].coerceIn(0f, 1f)
        }
    }

    private fun fadedFilm(rgb: FloatArray) {
        for (i in 0 until 3) {
            // A slight gamma lift, then a map of 0..1 into 0.08..0.95, which raises blacks and
            // caps whites.
            rgb[i] = rgb[i].coerceIn(0f, 1f).pow(0.92f) * 0.87f + 0.08f
        }
        saturate(rgb, 0.8f)
        // Warm tint. E.g. white becomes a 0.95 grey that saturate leaves unchanged, then (0.97,
        // 0.95, 0.925), stored as bytes (247, 242, 236); black ends as (26, 20, 14).
        rgb[0] += 0.02f
        rgb[2] -= 0.025f
        for (i in 0 until 3) {
            rgb[i] = rgb[i].coerceIn(0f, 1f)
        }
    }

    // --- hjelpere ------------------------------------------------------------------------------

    /** S-kurve rundt midten, blandet inn med [amount]. */
    private fun contrast(value: Float, amount: Float): Float {
        val v = value.coerceIn(0f, 1f)
        // Blends value with smoothstep v²(3 − 2v) by amount. 0, 0.5 and 1 stay fixed, and v = 0.25
        // with amount 0.35 gives about 0.217.
        return ((3f - 2f * v) * (v * v) - v) * amount + v
    }

    /**
     * Rec. 709 luma weights. They sum to 1, so a grey input returns its own level.
     */
    private fun luma(rgb: FloatArray): Float =
        rgb[0] * 0.2126f + rgb[1] * 0.7152f + rgb[2] * 0.0722f

    private fun saturate(rgb: FloatArray, amount: Float) {
        // Moves each channel away from the luma when amount > 1, or toward it when amount < 1.
        // Greys stay unchanged.
        val luma = luma(rgb)
        for (i in 0 until 3) {
            rgb[i] = (rgb[i] - luma) * amount + luma
        }
    }

    // --- Hald-utlegg ---------------------------------------------------------------------------

    fun layoutFor(lut: Lut3D): HaldLayout = HaldLayout.forSize(lut.size)

    /** Legger kuben ut som RGBA8-skiver i et rutenett. */
    fun toHald(lut: Lut3D): ByteBuffer {
        // HaldLayout supplies the image width, height and tiles per row. The buffer is sized from
        // the layout alone.
        val layout = layoutFor(lut)
        val size = lut.size
        val width = layout.width
        val buffer = ByteBuffer.allocateDirect(layout.height * width * 4).order(ByteOrder.nativeOrder())
        val rgb = lut.rgb
        for (b in 0 until size) {
            val tileRow = b / layout.cols
            val tileCol = b % layout.cols
            for (g in 0 until size) {
                // The tile for blue slice b sits at tileCol, tileRow, and row g of the tile is
                // image row tileRow·size + g, with red running across. E.g. with 8 tiles per row
                // and size 33, b = 10 lands in tile row 1, column 2.
                var dst = (tileCol * size + (tileRow * size + g) * width) * 4
                var src = (b * size + g) * size * 3
                for (r in 0 until size) {
                    buffer.put(dst, rgb[src])
                    buffer.put(dst + 1, rgb[src + 1])
                    buffer.put(dst + 2, rgb[src + 2])
                    // Alpha byte 0xFF, fully opaque.
                    buffer.put(dst + 3, (-1).toByte())
                    dst += 4
                    src += 3
                }
            }
        }
        // The absolute puts never move the position; rewind makes sure the returned buffer reads
        // from 0.
        buffer.rewind()
        return buffer
    }

    /**
     * Produces the same tiled RGBA layout as toHald.
     */
    fun toStrip(lut: Lut3D): ByteBuffer = toHald(lut)
}
