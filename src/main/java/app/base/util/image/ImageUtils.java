package app.base.util.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Turning and scaling pictures. */
public class ImageUtils {
    /** The picture turned clockwise by the given degrees (negative: anticlockwise). */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture stretched to exactly width x height. */
    public static Bitmap scaleToSize(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
