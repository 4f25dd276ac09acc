// Stand-in for the phone's back camera (a device): what its lens sees is a picture that a test or
// the start command gives; each frame of it reaches the app as CameraX hands frames to an analyzer,
// and a still capture (ImageCapture.takePicture, taken over by the Still shadow that a test
// names in its Robolectric config) saves the scene of its last frame, as the sensor gives it.
package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.ImageFormat;
import android.media.Image;
import android.net.Uri;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The camera pointed at a scene (the upright picture a user would see in the preview). Like a
 * phone's sensor it gives frames on their side (the scene turned a quarter anticlockwise) in
 * YUV_420_888; {@link #shoot} hands one frame to the analyzer the app bound, as CameraX does.
 */
public final class CameraStandIn {
  private final Bitmap scene;

  public CameraStandIn(Bitmap scene) {
    this.scene = scene;
  }

  private static volatile CameraStandIn pointed;

  /** Delivers one frame of the scene to the analyzer. */
  public void shoot(ImageAnalysis.Analyzer analyzer) {
    pointed = this;
    analyzer.analyze(frame());
  }

  /** CameraX's still capture (a test's {@code @Config(shadows)}): the picture the camera is pointed at. */
  @Implements(value = ImageCapture.class, isInAndroidSdk = false)
  public static class Still {
    @Implementation
    protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor, ImageCapture.OnImageSavedCallback callback) {
      try (FileOutputStream out = new FileOutputStream(options.getFile())) {
        pointed.sensor().compress(Bitmap.CompressFormat.JPEG, 95, out);
      } catch (IOException e) {
        executor.execute(() -> callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.getMessage(), e)));
        return;
      }
      executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(options.getFile()))));
    }
  }

  /** A frame of the scene as the sensor gives it. */
  public ImageProxy frame() {
    return new Frame(sensor());
  }

  private Bitmap sensor() {
    Matrix turn = new Matrix();
    turn.postRotate(-90);
    return Bitmap.createBitmap(scene, 0, 0, scene.getWidth(), scene.getHeight(), turn, true);
  }

  private static final class Frame implements ImageProxy {
    private final int width;
    private final int height;
    private final PlaneImage image;
    private Rect crop;

    Frame(Bitmap sensor) {
      width = sensor.getWidth() & ~1;
      height = sensor.getHeight() & ~1;
      crop = new Rect(0, 0, width, height);
      byte[] y = new byte[width * height];
      byte[] u = new byte[width * height / 4];
      byte[] v = new byte[width * height / 4];
      int[] row = new int[width];
      for (int r = 0; r < height; r++) {
        sensor.getPixels(row, 0, width, 0, r, width, 1);
        for (int c = 0; c < width; c++) {
          int red = (row[c] >> 16) & 0xff;
          int green = (row[c] >> 8) & 0xff;
          int blue = row[c] & 0xff;
          y[r * width + c] = (byte) clamp(0.299 * red + 0.587 * green + 0.114 * blue);
          if (r % 2 == 0 && c % 2 == 0) {
            int i = (r / 2) * (width / 2) + c / 2;
            u[i] = (byte) clamp(-0.169 * red - 0.331 * green + 0.5 * blue + 128);
            v[i] = (byte) clamp(0.5 * red - 0.419 * green - 0.081 * blue + 128);
          }
        }
      }
      image = new PlaneImage(width, height, new PlaneData(y, width), new PlaneData(u, width / 2), new PlaneData(v, width / 2));
    }

    private static int clamp(double value) {
      return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    @Override public void close() {
    }

    @Override public Rect getCropRect() {
      return crop;
    }

    @Override public void setCropRect(Rect rect) {
      crop = rect;
    }

    @Override public int getFormat() {
      return ImageFormat.YUV_420_888;
    }

    @Override public int getHeight() {
      return height;
    }

    @Override public int getWidth() {
      return width;
    }

    @Override public PlaneProxy[] getPlanes() {
      Image.Plane[] planes = image.getPlanes();
      PlaneProxy[] proxies = new PlaneProxy[planes.length];
      for (int i = 0; i < planes.length; i++) {
        Image.Plane plane = planes[i];
        proxies[i] = new PlaneProxy() {
          @Override public int getRowStride() {
            return plane.getRowStride();
          }

          @Override public int getPixelStride() {
            return plane.getPixelStride();
          }

          @Override public ByteBuffer getBuffer() {
            return plane.getBuffer();
          }
        };
      }
      return proxies;
    }

    @Override public ImageInfo getImageInfo() {
      long time = System.nanoTime();
      return new ImageInfo() {
        @Override public TagBundle getTagBundle() {
          return TagBundle.emptyBundle();
        }

        @Override public long getTimestamp() {
          return time;
        }

        @Override public int getRotationDegrees() {
          return 90;
        }

        @Override public void populateExifData(ExifData.Builder builder) {
        }
      };
    }

    @Override public Image getImage() {
      return image;
    }
  }

  private static final class PlaneData extends Image.Plane {
    private final byte[] bytes;
    private final int rowStride;

    PlaneData(byte[] bytes, int rowStride) {
      this.bytes = bytes;
      this.rowStride = rowStride;
    }

    @Override public int getRowStride() {
      return rowStride;
    }

    @Override public int getPixelStride() {
      return 1;
    }

    @Override public ByteBuffer getBuffer() {
      return ByteBuffer.wrap(bytes);
    }
  }

  private static final class PlaneImage extends Image {
    private final int width;
    private final int height;
    private final Plane[] planes;

    PlaneImage(int width, int height, Plane... planes) {
      this.width = width;
      this.height = height;
      this.planes = planes;
    }

    @Override public int getFormat() {
      return ImageFormat.YUV_420_888;
    }

    @Override public int getWidth() {
      return width;
    }

    @Override public int getHeight() {
      return height;
    }

    @Override public long getTimestamp() {
      return 0;
    }

    @Override public int getTransform() {
      return 0;
    }

    @Override public int getScalingMode() {
      return 0;
    }

    @Override public Plane[] getPlanes() {
      return planes;
    }

    @Override public void close() {
    }
  }
}
