// Stand-in for RootEncoder's com.pedro.encoder.input.gl.render.filters.ChromaFilterRender (not served): a plain filter that draws nothing.
package com.pedro.encoder.input.gl.render.filters;

import android.content.Context;

public class ChromaFilterRender extends BaseFilterRender {
    @Override protected void initGlFilter(Context context) {}
    @Override protected void drawFilter() {}
    @Override protected void disableResources() {}
    @Override public void release() {}
}
