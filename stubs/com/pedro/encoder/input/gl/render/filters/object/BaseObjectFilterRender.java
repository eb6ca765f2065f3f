// Stand-in for RootEncoder's com.pedro.encoder.input.gl.render.filters.object.BaseObjectFilterRender
// (not served): an object drawn over the frame at a position and scale, both in percent of the
// frame (position is the top-left corner); the plain stand-in keeps them and draws nothing.
package com.pedro.encoder.input.gl.render.filters.object;

import android.content.Context;
import android.graphics.PointF;

import com.pedro.encoder.input.gl.render.filters.BaseFilterRender;

public abstract class BaseObjectFilterRender extends BaseFilterRender {
    private final PointF position = new PointF(0f, 0f);
    private final PointF scale = new PointF(100f, 100f);

    public void setScale(float scaleX, float scaleY) { scale.set(scaleX, scaleY); }
    public void setPosition(float x, float y) { position.set(x, y); }
    public PointF getScale() { return scale; }
    public PointF getPosition() { return position; }

    @Override protected void initGlFilter(Context context) {}
    @Override protected void drawFilter() {}
    @Override protected void disableResources() {}
    @Override public void release() {}
}
