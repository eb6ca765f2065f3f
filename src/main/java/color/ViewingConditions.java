/*
 * Computes, once at class load, one fixed set of color-appearance parameters (DEFAULT) for a D65
 * white point, a background luminance from ColorMath.backgroundY() and an average surround. The
 * white point is taken into RGB, adapted, compressed, and summed into the achromatic white
 * response aw. The results are stored in public final fields.
 */
package color;

/**
 * Precomputed viewing conditions used for color appearance calculations.
 * <p>
 * A given color's appearance, including hue and chroma, changes under
 * different viewing conditions. The luminance of the lighting, the
 * brightness of the background and the lighting's color temperature all
 * affect appearance.
 * </p>
 */
final public class ViewingConditions {

	/**
	 * Arguments come in a different order from the fields: c is stored as surroundC and fLRoot as
	 * flRoot. The rgbD array is kept by reference, not copied.
	 */
	public ViewingConditions(
				final float n,
				final float aw,
				final float nbb,
				final float ncb,
				final float c,
				final float nc,
				final float[] rgbD,
				final float fl,
				final float fLRoot,
				final float z
			) {
		this.n = n;
		this.aw = aw;
		this.nbb = nbb;
		this.ncb = ncb;
		this.nc = nc;
		this.rgbFactors = rgbD;
		this.fl = fl;
		this.flRoot = fLRoot;
		this.z = z;
		this.surroundC = c;
	}

	public final float aw;
	public final float n;
	public final float z;
	public final float flRoot;
	/**
	 * Per-channel adaptation gains: d * 100 / channelWhite + 1 - d, so d = 1 scales the white to
	 * 100 and d = 0 leaves the gain at 1.
	 */
	public final float[] rgbFactors;
	public final float fl;
	public final float nbb;
	public final float ncb;
	public final float surroundC;
	public final float nc;

	public static final ViewingConditions DEFAULT;
	static {
		// 63.66197723675813 is 200 / PI
		final float adaptingLuminance = (float) (ColorMath.backgroundY() * 63.66197723675813 / 100.0);
		final float[] whitePointD65 = ColorMath.WHITE_POINT_D65;
		
		final float[][] matrix = ColorMath.XYZ_TO_RGB;
		// RGB of the white point: each row of XYZ_TO_RGB dotted with the D65 XYZ.
		final float rW = whitePointD65[0] * matrix[0][0] + whitePointD65[1] * matrix[0][1] + whitePointD65[2] * matrix[0][2];
		final float gW = whitePointD65[0] * matrix[1][0] + whitePointD65[1] * matrix[1][1] + whitePointD65[2] * matrix[1][2];
		final float bW = whitePointD65[0] * matrix[2][0] + whitePointD65[1] * matrix[2][1] + whitePointD65[2] * matrix[2][2];
		final float f = 1.0f;
		// With f fixed at 1.0, the test always picks c = 0.69, and nc below is 1.0.
		final float c = f >= 0.9 ? 0.69f : 0.655f;
		// Degree of adaptation; for an adapting luminance of 10 it gives 1 - exp(-52 / 92) / 3.6 ≈
		// 0.842.
		float d = f * (1.0f - ((1 / 3.6f) * ((float) Math.exp(((-adaptingLuminance - 42) / 92)))));
		// Clamps d to the range [0, 1].
		d = d > 1.0 ? 1.0f : d < 0.0 ? 0.0f : d;
		final float nc = f;
		final float[] rgbD = new float[]{
											d * (100.0f / rW) + 1 - d,
											d * (100.0f / gW) + 1 - d,
											d * (100.0f / bW) + 1 - d
									};
		
		final float k = 1.0f / (5.0f * adaptingLuminance + 1);
		final float k4 = k * k*  k*  k;
		final float k4F = 1.0f - k4;
		// For an adapting luminance of 10, k = 1/51, k4 is about 1.5e-7, and fl ≈ 0.1 * cbrt(50) ≈
		// 0.368.
		final float fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * ((float) Math.cbrt((5.0 * adaptingLuminance)));
		// n is the background luminance relative to the white's Y; z and nbb both derive from it.
		final float n = ColorMath.backgroundY() / whitePointD65[1];
		final float z = (float) Math.sqrt(n) + 1.48f;
		final float nbb = 0.725f / ((float) Math.pow(n, 0.2));
		final float ncb = nbb;

		final float[] rgbAFactors = new float[] {
														(float) Math.pow(fl * rgbD[0] * rW / 100.0, 0.42),
														(float) Math.pow(fl * rgbD[1] * gW / 100.0, 0.42),
														(float) Math.pow((fl * rgbD[2] * bW) / 100.0, 0.42)
													};
		// Compression 400x / (x + 27.13) maps each nonnegative adapted response into [0, 400).
		final float[] rgbA = new float[] {
												(400 * rgbAFactors[0]) / (rgbAFactors[0] + 27.13f),
												(400 * rgbAFactors[1]) / (rgbAFactors[1] + 27.13f),
												(400 * rgbAFactors[2]) / (rgbAFactors[2] + 27.13f)
											};
		
		
		final float rgbA0 = rgbA[0];
		final float rgbA1 = rgbA[1];
		final float rgbA2 = rgbA[2];
		// Weighted achromatic white response, 2R + G + 0.05B, scaled by nbb.
		final float aw = (rgbA0 * 2 + rgbA1 + rgbA2 * 0.05f) * nbb;
		
		// flRoot is fl to the power 0.25.
		DEFAULT = new ViewingConditions(n, aw, nbb, ncb, c, nc, rgbD, fl, (float) Math.pow(fl, 0.25f), z);
	}
}
