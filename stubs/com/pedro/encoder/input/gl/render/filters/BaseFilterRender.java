// Stand-in for RootEncoder's com.pedro.encoder.input.gl.render.filters.BaseFilterRender (not
// served): the life cycle of one GL filter; the plain stand-in allocates no GL objects itself.
package com.pedro.encoder.input.gl.render.filters;

import android.content.Context;

import com.pedro.encoder.input.gl.render.RenderHandler;

public abstract class BaseFilterRender {
    protected int width;
    protected int height;
    protected int previewWidth;
    protected int previewHeight;
    protected int previousTexId;
    protected RenderHandler renderHandler = new RenderHandler();

    public void initGl(int width, int height, Context context, int previewWidth, int previewHeight) {
        this.width = width;
        this.height = height;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        initGlFilter(context);
    }

    public void initFBOLink() {}

    public void setPreviousTexId(int texId) { previousTexId = texId; }

    public void draw() {
        drawFilter();
        disableResources();
    }

    public int getTexId() { return renderHandler.getTexId()[0]; }

    public RenderHandler getRenderHandler() { return renderHandler; }

    protected abstract void initGlFilter(Context context);
    protected abstract void drawFilter();
    protected abstract void disableResources();
    public abstract void release();
}
