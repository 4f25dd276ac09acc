/*
 * Draws a grey 1000 × 1400 photo with a white page on it, writes it to the public Pictures folder
 * and reads it back through the gallery query and the bitmap loader, so both tests start from a
 * picture picked as a user would pick it. The first test checks that ImageProc.scan finds the
 * page's corners and that ImageProc.crop, given exact corners, returns a bitmap of the page's own
 * size. The second checks BitmapUtil's quarter turn and its fit and cover scaling against A4 pixel
 * sizes.
 */
package com.pelmebex.proc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Environment;

import com.pelmebex.base.image.BitmapUtil;
import com.pelmebex.imagepicker.bean.ImageItem;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.velbedex.ecprint.AppDriver;

import lib.shared.utils.image.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The capture path's picture work on a gallery picture: finding the page, straightening it, turning it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageWorkTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /** A 1000 x 1400 photo of a white page (100,150)-(900,1250) on a grey table, from the gallery. */
  private static Bitmap pickedPagePhoto() throws IOException {
    // The result of mkdirs is not checked, since the folder may already exist.
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    Bitmap photo = Bitmap.createBitmap(1000, 1400, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(photo);
    canvas.drawColor(Color.GRAY);
    Paint white = new Paint();
    white.setColor(Color.WHITE);
    // drawRect leaves out the right and bottom edges, so the white pixels run from x 100 to 899
    // and from y 150 to 1249.
    canvas.drawRect(100, 150, 900, 1250, white);
    try (FileOutputStream out = new FileOutputStream(new File(dir, "page.png"))) {
      // PNG at quality 100 is lossless, which lets the crop test compare a pixel with Color.WHITE
      // exactly.
      photo.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    List<ImageItem> gallery = ImageGridActivity.findImages();
    // The gallery must hold exactly one entry, so the path loaded next is the picture just
    // written.
    assertEquals(1, gallery.size());
    return BitmapLoader.getDefault().load(gallery.get(0).getPath());
  }

  @Test
  public void thePageIsFoundAndStraightenedToItsOwnSize() throws IOException {
    Bitmap photo = pickedPagePhoto();
    // Index 0 is expected at the page's top-left corner and index 2 at its bottom-right corner.
    Point[] corners = ImageProc.scan(photo);
    // the corners lie on the page's edges, to the scan's 5-pixel step
    assertTrue(Math.abs(corners[0].x - 100) <= 5 && Math.abs(corners[0].y - 150) <= 5);
    // The targets are 899 and 1249, not 900 and 1250, because these are the last white pixels.
    assertTrue(Math.abs(corners[2].x - 899) <= 5 && Math.abs(corners[2].y - 1249) <= 5);

    Point[] exact = {new Point(100, 150), new Point(900, 150), new Point(900, 1250), new Point(100, 1250)};
    Bitmap page = ImageProc.crop(photo, exact);
    // The page is 900 - 100 = 800 pixels wide and 1250 - 150 = 1100 pixels high.
    assertEquals(800, page.getWidth());
    assertEquals(1100, page.getHeight());
    // (400, 550) is the middle of the cropped page, so it must be white.
    assertEquals(Color.WHITE, page.getPixel(400, 550));
  }

  @Test
  public void aQuarterTurnSwapsTheSidesAndScalingFitsThePaper() throws IOException {
    Bitmap photo = pickedPagePhoto();
    Bitmap turned = BitmapUtil.rotate(photo, 90f);
    assertEquals(1400, turned.getWidth());
    assertEquals(1000, turned.getHeight());
    // fitted inside A4 (2480 x 3508) the page keeps its shape; covering it, it fills the paper
    Bitmap fitted = BitmapUtil.scale(photo, 2480f, 3508f, false);
    assertEquals(2480, fitted.getWidth());
    assertEquals(3472, fitted.getHeight());
    // Covering takes the larger ratio, 2.506, so the width is 1000 × 3508 / 1400 ≈ 2505.7, which
    // the test expects as 2506.
    Bitmap covering = BitmapUtil.scale(photo, 2480f, 3508f, true);
    assertEquals(2506, covering.getWidth());
    assertEquals(3508, covering.getHeight());
  }
}
