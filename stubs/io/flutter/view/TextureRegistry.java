// Stand-in for the Flutter engine's TextureRegistry, which no registry serves: a SurfaceProducer keeps the
// callback and size it is given and hands out one Surface. The host runs the kept callback when it lets
// the surface go.
package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface TextureRegistry {
  class SurfaceProducer {
    private final SurfaceTexture texture = new SurfaceTexture(0);
    private final Surface surface = new Surface(texture);
    public Runnable callback;
    public int width;
    public int height;

    /**
     * Flutter's takes a SurfaceProducer.Callback, not a Runnable.
     */
    public void setCallback(Runnable callback) {
      this.callback = callback;
    }

    public void setSize(int width, int height) {
      texture.setDefaultBufferSize(width, height);
      this.width = width;
      this.height = height;
    }

    public Surface getSurface() {
      return surface;
    }
  }
}
