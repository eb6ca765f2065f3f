// Stand-in for RootEncoder's com.pedro.encoder.input.gl.render.RenderHandler (not served):
// holds a filter's framebuffer, renderbuffer and texture ids.
package com.pedro.encoder.input.gl.render;

public class RenderHandler {
    private final int[] fboId = new int[] { 0 };
    private final int[] rboId = new int[] { 0 };
    private final int[] texId = new int[] { 0 };

    public int[] getFboId() { return fboId; }
    public int[] getRboId() { return rboId; }
    public int[] getTexId() { return texId; }
}
