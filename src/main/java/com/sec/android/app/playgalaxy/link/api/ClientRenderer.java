package com.sec.android.app.playgalaxy.link.api;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the Parsec client's frames into a ClientGLSurface on the GL thread. The surface's
 * setParsec must run before initRenderer.
 */
class ClientRenderer implements GLSurfaceView.Renderer {
    private final ClientGLSurface surface;

    ClientRenderer(ClientGLSurface surface) {
        this.surface = surface;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surface.parsec.clientSetDimensions(width, height);
    }

    /**
     * Draws one frame and polls the audio. When a bitmap was asked for, the drawn frame is read
     * back once and handed to the listener on this thread; the flag is then cleared.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        surface.parsec.clientGLRenderFrame();
        surface.parsec.clientPollAudio();

        if (surface.parsecBitmapEnabled && surface.bitmapListener != null) {
            surface.parsecBitmapEnabled = false;
            Bitmap bitmap = surface.captureBitmap(gl);
            surface.bitmapListener.onGetBitmap(bitmap);
        }
    }
}
