/*
 * Hosts a continuously rendering OpenGL ES 2 view whose renderer receives this surface, and can
 * copy the drawn frame into a Bitmap. The Parsec binding and a bitmap listener are stored here for
 * other code to read, and registering a listener also sets parsecBitmapEnabled.
 */
package com.sec.android.app.playgalaxy.link.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.sec.android.app.playgalaxy.link.api.parsec.IParsecGetBitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import parsec.bindings.Parsec;

public class ClientGLSurface extends GLSurfaceView {

  Parsec parsec;

  IParsecGetBitmap bitmapListener;
  boolean parsecBitmapEnabled;

  public ClientGLSurface(Context context) {
    super(context);
  }

  public ClientGLSurface(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * defStyle is dropped and the two-argument constructor is used instead.
   */
  public ClientGLSurface(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs);
  }

  /**
   * Must run where gl's context is current, because glReadPixels reads that framebuffer. Rows are
   * flipped into the Bitmap's top-left order: with a height of 4, GL row 0 lands in Bitmap row 3.
   */
  public Bitmap captureBitmap(GL10 gl) {
    int width = getWidth();
    int height = getHeight();
    int size = width * height;
    IntBuffer glPixels = IntBuffer.allocate(size);
    IntBuffer flippedPixels = IntBuffer.allocate(size);
    gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, glPixels);

    // flip rows vertically: GL origin is bottom-left, Bitmap origin is top-left
    for (int h = 0; h < height; h++) {
      for (int w = 0; w < width; w++) {
        flippedPixels.put((height - h - 1) * width + w, glPixels.get(h * width + w));
      }
    }

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.copyPixelsFromBuffer(flippedPixels);
    return bitmap;
  }

  public void initRenderer() {
    // GLSurfaceView requires the client version to be set before setRenderer.
    setEGLContextClientVersion(2);
    setRenderer(new ClientRenderer(this));
    setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    setPreserveEGLContextOnPause(true);
  }

  public void setOnParsecGetBitmap(IParsecGetBitmap bitmapListener) {
    this.parsecBitmapEnabled = true;
    this.bitmapListener = bitmapListener;
  }

  public void setParsec(Parsec parsec) {
    this.parsec = parsec;
  }

}
