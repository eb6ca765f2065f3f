/*
 * Draws a texture through a pass-through shader. init builds the program once, falling back to
 * stock sources if needed, and caches its locations. draw binds one of two prebuilt quads and
 * uploads identity matrices, but does nothing while ok is false. release deletes the program so a
 * later init rebuilds it.
 */
package com.cyterex.app;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

public final class GlBlit {
	/**
	 * Identity matrix uploaded for both the MVP and ST uniforms, so positions and texture
	 * coordinates pass through unchanged.
	 */
	private final float[] identity;
	private int program;
	private boolean ok;
	private int aPosition;
	private int aTextureCoord;
	private int uMvp;
	private int uSt;
	private int uSampler;
	private final GlQuad quad;
	private final GlQuad quadFlipped;

	public static final int $stable = 8;

	public GlBlit() {
		float[] matrix;
		GlQuad glQuad;
		GlQuad glQuad2;
		aPosition = -1;
		aTextureCoord = -1;
		uMvp = -1;
		uSt = -1;
		uSampler = -1;
		matrix = new float[16];
		Matrix.setIdentityM(matrix, 0);
		this.identity = matrix;
		glQuad = new GlQuad(false);
		this.quad = glQuad;
		glQuad2 = new GlQuad(true);
		this.quadFlipped = glQuad2;
	}

	public final void init(Context context) {
		// Returns early once any program exists, even one whose attributes were not found. In that
		// case ok stays false until release clears program.
		if (this.program != 0) {
			return;
		}
		this.program = EffectStackKt.glTryCreateProgram(EffectStackKt.getSIMPLE_VERTEX(), EffectStackKt.withPrecisionHeader(EffectStackKt.getSIMPLE_FRAGMENT()), "blit");
		// Fall back to the stock shader sources when the built-in program fails to build.
		if (this.program == 0 && context != null) {
			kotlin.Pair<String, String> fallbackSources = EffectStackKt.glStockFallbackSources(context);
			if (fallbackSources != null) {
				this.program = EffectStackKt.glTryCreateProgram(fallbackSources.getFirst(), fallbackSources.getSecond(), "blit-fallback");
			}
		}
		if (this.program == 0) {
			this.ok = false;
			return;
		}
		this.aPosition = GLES20.glGetAttribLocation(this.program, "aPosition");
		this.aTextureCoord = GLES20.glGetAttribLocation(this.program, "aTextureCoord");
		this.uMvp = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
		this.uSt = GLES20.glGetUniformLocation(this.program, "uSTMatrix");
		this.uSampler = GLES20.glGetUniformLocation(this.program, "uSampler");
		// Uniform locations may be -1 without clearing ok, because GL ignores uploads to location
		// -1. Only missing vertex attributes disable drawing.
		this.ok = this.aPosition >= 0 && this.aTextureCoord >= 0;
	}

	public final void draw(int tex, boolean flipY) {
		GlQuad quadToDraw;
		if (!this.ok) {
			return;
		}
		if (flipY) {
			quadToDraw = this.quadFlipped;
		} else {
			quadToDraw = this.quad;
		}
		GLES20.glUseProgram(this.program);
		quadToDraw.bind(this.aPosition, this.aTextureCoord);
		GLES20.glUniformMatrix4fv(this.uMvp, 1, false, this.identity, 0);
		GLES20.glUniformMatrix4fv(this.uSt, 1, false, this.identity, 0);
		GLES20.glUniform1i(this.uSampler, 0);
		GLES20.glActiveTexture(33984);
		GLES20.glBindTexture(3553, tex);
		quadToDraw.draw();
		quadToDraw.unbind(this.aPosition, this.aTextureCoord);
		// Unbinding afterwards leaves no texture bound on the active unit for later GL code.
		GLES20.glBindTexture(3553, 0);
	}

	public final boolean getOk() {
		return this.ok;
	}

	public final void release() {
		if (this.program != 0) {
			// Deletion only runs while a GL context is current, and any error is swallowed.
			// program and ok are reset either way, so the next init starts fresh.
			if (EffectStackKt.glHasContext()) {
				try {
					GLES20.glDeleteProgram(this.program);
				} catch (Throwable th) {
				}
			}
		}
		this.program = 0;
		this.ok = false;
	}

}
