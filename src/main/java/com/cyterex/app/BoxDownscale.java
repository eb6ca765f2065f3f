/*
 * Draws a source texture into an owned framebuffer texture of the given size with a box-filter
 * shader, or with a plain bilinear shader if the first one fails to build. init must succeed
 * before render does any work; until ok is true, render returns 0. The framebuffer and texture are
 * rebuilt whenever the requested size changes. release frees program, framebuffer and texture and
 * clears ok, so init must run again before further use; render errors are logged and drained and
 * give 0 instead of throwing.
 */
package com.cyterex.app;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

/** Nedskalerer ved å midle 2x2-blokker (GL_LINEAR + en halv texels forskyvning). */
final class BoxDownscale {
    private int program;
    private int aPosition = -1;
    private int aTextureCoord = -1;
    private int uMvp = -1;
    private int uSt = -1;
    private int uSampler = -1;
    private int uStep = -1;
    private int fbo = 0;
    private int tex = 0;
    private int texW = 0;
    private int texH = 0;
    private final GlQuad quad = new GlQuad(false);
    private boolean ok;

    /**
     * Identity matrix for both the position and texture-coordinate transforms, so the quad maps
     * the source one-to-one onto the target.
     */
    private final float[] identity = new float[16];

    public BoxDownscale() {
        Matrix.setIdentityM(identity, 0);
    }

    /** Om shaderen er klar til bruk. */
    public final boolean getOk() { return ok; }

    /** Kompiler shaderen en gang på GL-tråden. Idempotent; ved feil = ok == false. */
    public final void init() {
        // A non-zero program marks a finished init; after release sets it back to 0, init builds
        // the program again.
        if (program != 0) return;
        program = EffectStackKt.glTryCreateProgram(
                EffectStackKt.getSIMPLE_VERTEX(),
                EffectStackKt.withPrecisionHeader(PrivacyFilterKt.BOX_DOWN_FRAG),
                "privacy-blur");
        if (program == 0) {
            // Fall tilbake til den enkle bilineære shaderen.
            program = EffectStackKt.glTryCreateProgram(
                    EffectStackKt.getSIMPLE_VERTEX(),
                    EffectStackKt.withPrecisionHeader(EffectStackKt.getSIMPLE_FRAGMENT()),
                    "privacy-blur-bilinear");
        }
        if (program == 0) { ok = false; return; }
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        uMvp = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        uSt = GLES20.glGetUniformLocation(program, "uSTMatrix");
        uSampler = GLES20.glGetUniformLocation(program, "uSampler");
        uStep = GLES20.glGetUniformLocation(program, "uStep");
        // Only the two attributes decide ok; a missing uniform has location -1, which GL ignores
        // in uniform calls, and uStep is guarded below as well.
        ok = (aPosition >= 0 && aTextureCoord >= 0);
    }

    /** Slipper program, FBO og tekstur. */
    public final void release() {
        try {
            if (program != 0) GLES20.glDeleteProgram(program);
            EffectStackKt.glDeleteFboSafe(fbo);
            EffectStackKt.glDeleteTextureSafe(tex);
        } catch (Throwable t) { /* feil ved sletting ignoreres */ }
        program = 0; fbo = 0; tex = 0; texW = 0; texH = 0; ok = false;
    }

    /** Returnerer den nedskalerte teksturen for srcTex, eller 0 ved feil. */
    public final int render(int srcTex, int w, int h) {
        // Returns 0 without touching GL state when init has not succeeded, the source is 0 or the
        // size is empty.
        if (!ok || srcTex == 0 || w <= 0 || h <= 0) return 0;
        try {
            // Lag FBO/tekstur på nytt når størrelsen endres.
            if (fbo == 0 || texW != w || texH != h) {
                EffectStackKt.glDeleteFboSafe(fbo);
                EffectStackKt.glDeleteTextureSafe(tex);
                fbo = 0;
                tex = 0;
                texW = 0;
                texH = 0;

                int newTex = EffectStackKt.glCreateTexture2D(w, h, GLES20.GL_LINEAR);
                int newFbo = EffectStackKt.glCreateFbo(newTex);
                if (newFbo == 0) {
                    EffectStackKt.glDeleteTextureSafe(newTex); // ingen foreldreløse handtak
                    return 0; // ok forblir sann
                }
                fbo = newFbo;
                tex = newTex;
                texW = w;
                texH = h;
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
            GLES20.glViewport(0, 0, w, h);

            GLES20.glUseProgram(program);
            quad.bind(aPosition, aTextureCoord);
            GLES20.glUniformMatrix4fv(uMvp, 1, false, identity, 0);
            GLES20.glUniformMatrix4fv(uSt, 1, false, identity, 0);
            GLES20.glUniform1i(uSampler, 0);
            // The step is half a texel of the output: for w = 640 it is 0.5 / 640, about 0.00078.
            if (uStep >= 0) GLES20.glUniform2f(uStep, 0.5f / w, 0.5f / h);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTex);
            quad.draw();

            // The framebuffer stays bound after return; only the attributes and the texture
            // binding are reset.
            quad.unbind(aPosition, aTextureCoord);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return tex;
        } catch (Throwable t) {
            android.util.Log.w("OneTapPrivacy", "nedskalering: " + t);
            EffectStackKt.glDrainErrors(); // tøm GL-feil så de ikke følger med videre
            return 0;
        }
    }
}
