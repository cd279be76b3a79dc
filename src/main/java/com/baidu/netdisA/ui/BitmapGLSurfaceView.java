/*
 * GL surface that draws one bitmap through BitmapRenderer using an OpenGL ES 2.0 context.
 */
package com.baidu.netdisA.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

class BitmapGLSurfaceView extends GLSurfaceView {

    public BitmapGLSurfaceView(Context context,Bitmap bitmap) {
        super(context);
        // Must come before setRenderer, because the renderer's context is created with this
        // version.
        setEGLContextClientVersion(2);
        BitmapRenderer renderer = new BitmapRenderer(context,bitmap);
        setRenderer(renderer);
    }
}
