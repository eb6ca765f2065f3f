/*
 * Keeps one framebuffer and texture, created on the first successful texture call, and clears them
 * to opaque black on every call so the caller gets a black texture. release frees both handles and
 * resets them to 0, so the next texture call creates them again.
 */
package com.cyterex.app;

import android.opengl.GLES20;
import android.util.Log;

/** Holder en FBO som fylles med helsvart og brukes som plassholder-tekstur. */
final class BlackFrame {
    private int fbo = 0;
    private int tex = 0;

    public BlackFrame() {}

    /** Fyller FBO-en med svart og returnerer teksturen (eller 0 ved feil). */
    public final int texture(int w, int h) {
        // A zero or negative size returns 0 before any GL call, leaving existing handles
        // untouched.
        if (w <= 0 || h <= 0) return 0;
        try {
            int tex = this.tex;
            // Only fbo is checked, so the texture is created once at the size of the first
            // successful call; later sizes only change the viewport.
            if (fbo == 0) {
                tex = EffectStackKt.glCreateTexture2D(w, h, android.opengl.GLES20.GL_LINEAR);
                int fbo = EffectStackKt.glCreateFbo(tex);
                // On framebuffer failure the new texture is deleted and nothing is stored, so the
                // next call tries again from scratch.
                if (fbo == 0) { EffectStackKt.glDeleteTextureSafe(tex); return 0; }
                this.fbo = fbo;
                this.tex = tex;
            }

            // Tidligere clear-farge gjenopprettes etterpå.
            float[] prev = new float[4];
            GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, prev, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
            GLES20.glViewport(0, 0, w, h);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The framebuffer stays bound on return; only the clear colour is put back.
            GLES20.glClearColor(prev[0], prev[1], prev[2], prev[3]);
            return tex;
        } catch (Throwable t) {
            Log.w("OneTapPrivacy", "svart bilde: " + t);
            EffectStackKt.glDrainErrors();
            return 0;
        }
    }

    /** Slipper FBO- og teksturhandtakene. */
    public final void release() {
        EffectStackKt.glDeleteFboSafe(fbo);
        EffectStackKt.glDeleteTextureSafe(tex);
        fbo = 0;
        tex = 0;
    }
}
