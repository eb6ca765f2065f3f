/*
 * Supplies the geometry fragment shader as a string constant.
 */
package com.cyterex.app;

public final class GeometryFilterKt {
	private static final String GEO_TAG = "OneTapGeo";

	// Fragment shader: samples at an affine-transformed coordinate (uM, uT), clamped to the texture.
	private static final String GEOM_FRAG;

	public static final String getGEOM_FRAG() {
		return GEOM_FRAG;
	}

	static {
		// Example: with uM (1,0,0,1) and uT (0.5,0), coordinate (0.8,0.2) samples (1.3,0.2), which
		// is clamped to (1.0,0.2), so edge texels repeat.
		GEOM_FRAG = "uniform sampler2D uSampler;\nuniform vec4 uM;\nuniform vec2 uT;\nvarying vec2 vTextureCoord;\nvoid main() {\n  vec2 p = vec2(dot(uM.xy, vTextureCoord), dot(uM.zw, vTextureCoord)) + uT;\n  gl_FragColor = texture2D(uSampler, clamp(p, 0.0, 1.0));\n}\n";
	}
}
