/*
 * Runs the 6-inch collage end to end. The setup is a signed-in user with printer EP-0011 as the
 * current printer, cms.example answered by the back end, and red and blue 600 x 600 photos in
 * Pictures. The test opens the paper screen through ARouter, picks both photos, chooses the second
 * template in PhotoAppendEditAct and taps print. It then decodes the photo order's single uploaded
 * file and checks its size, red above blue, and the template's light page around them.
 */
package com.velbedex.home;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.network.ApiClient;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.PhotoAppendAct;
import com.velbedex.home.activity.PhotoAppendEditAct;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendStandIn;

/** The collage: two photos on a 6" page of the template picked, joined into one picture and printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAppendActTest {
  private static final String PHONE = "13800000011";
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheUser() {
    // Undoes the static state this test sets: the HTTP client, the current printer and the
    // session.
    ApiClient.setHttpClient(null);
    UserSession.currentPrinter = null;
    UserSession.reset();
  }

  private static void touch(View view) {
    // Both events carry the same time and point, so the view receives a complete press and
    // release.
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  private static void placePhoto(String name, int color, long modified) throws IOException {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawColor(color);
    File file = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    // The modification time sets the picker's order; blue is placed a minute older than red.
    file.setLastModified(modified);
  }

  private static void layOut(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 720, 1280);
  }

  @Test
  public void twoPhotosOnTheColumnTemplateArePrintedAsOnePage() throws IOException {
    BackendStandIn standIn = backend.standIn();
    backend.signIn(PHONE);
    standIn.bindPrinter(PHONE, "EP-0011", "客厅打印机", "OnlinePrinter");
    PrinterBean printer = new PrinterBean();
    printer.setSn("EP-0011");
    printer.setType("OnlinePrinter");
    UserSession.currentPrinter = printer;
    // Requests the app makes to cms.example are answered by the back end.
    AppDriver.answerHostsWith(standIn, List.of("cms.example"));
    // the picker lists the newest first: red, then blue
    placePhoto("red.jpg", Color.RED, System.currentTimeMillis());
    placePhoto("blue.jpg", Color.BLUE, System.currentTimeMillis() - 60_000);

    Activity flash = AppDriver.launch();
    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/home/PhotoAppendAct").navigation(flash);
    PhotoAppendAct paper = (PhotoAppendAct) AppDriver.start(AppDriver.nextStarted(0));

    // the 6" card opens the picker; the two photos picked open the collage
    touch(paper.findViewById(R.id.home_photo_append_act_6));
    // The 6-inch card's touch starts the picker for a result. The intent is kept so the result can
    // be routed back against it.
    Intent pickerIntent = shadowOf(paper).getNextStartedActivityForResult().intent;
    Activity picker = AppDriver.start(pickerIntent);
    RecyclerView grid = picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_list);
    layOut(grid);
    // Positions 0 and 1 are red then blue, and they become the collage's first and second photo.
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_done).performClick();
    // receiveResult hands the picker's code and intent to the paper screen as the answer to
    // pickerIntent.
    shadowOf(paper).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    AppDriver.top();
    Intent[] next = new Intent[1];
    // peekNextStartedActivity only looks, so the loop can check the class name.
    // getNextStartedActivity below then takes that same intent.
    waitFor(() -> (next[0] = shadowOf(AppDriver.app()).peekNextStartedActivity()) != null
        && PhotoAppendEditAct.class.getName().equals(next[0].getComponent().getClassName()));
    PhotoAppendEditAct collage = (PhotoAppendEditAct) AppDriver.start(shadowOf(AppDriver.app()).getNextStartedActivity());
    assertEquals("6寸拼图", collage.binding.titleBar.tvTitle.getText().toString());

    // the templates for two photos: pick the column, whose slots lie one above the other
    waitFor(() -> collage.templateAdapter != null && collage.binding.zacLayout.getChildCount() == 2);
    assertEquals(2, collage.templateAdapter.getItemCount());
    RecyclerView templates = collage.binding.rvTemplate;
    layOut(templates);
    // Position 1 of the two templates is the column layout.
    templates.findViewHolderForAdapterPosition(1).itemView.performClick();
    // pagePhotoReady and a BitmapDrawable background mean the template's page has loaded. The 500
    // ms idle then lets queued layout work run.
    waitFor(() -> collage.binding.zacLayout.pagePhotoReady && collage.binding.zacLayout.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    // For whole pixels, top > bottom - 1 means top >= bottom: the second slot starts at or below
    // the end of the first.
    assertTrue(collage.binding.zacLayout.getChildAt(1).getTop() > collage.binding.zacLayout.getChildAt(0).getBottom() - 1);

    // print: the page is drawn at 6" and ordered as one picture
    touch(collage.binding.tvPrint);
    waitFor(() -> !standIn.photoOrders().isEmpty());
    Map<String, Object> order = standIn.photoOrders().get(0);
    assertEquals("mosaic", order.get("paperSize"));
    List<?> files = (List<?>) order.get("files");
    assertEquals(1, files.size());
    String url = (String) ((Map<?, ?>) files.get(0)).get("url");
    // The file key is the url with the back end's base url and upload/ cut off its front.
    byte[] bytes = standIn.file(url.substring((standIn.baseUrl() + "upload/").length()));
    assertNotNull(bytes);
    BufferedImage page = ImageIO.read(new ByteArrayInputStream(bytes));
    // The page is 1300 x 1950, and row 975 is its middle. Sampling x 650 at row 487 (975 / 2) and
    // at row 1462 hits the middle of each half.
    assertEquals(1300, page.getWidth());
    assertEquals(1950, page.getHeight());
    int top = page.getRGB(650, 975 / 2);
    int bottom = page.getRGB(650, 975 + 975 / 2);
    // Red sits in bits 16 to 23 and blue in bits 0 to 7 of the ARGB value.
    assertTrue("red above", ((top >> 16) & 0xff) > 200 && (top & 0xff) < 80);
    assertTrue("blue below", (bottom & 0xff) > 200 && ((bottom >> 16) & 0xff) < 80);
    // x 10 on the middle row lies at the page's left edge, outside the photos. Red and green both
    // above 200 mean a light page colour there.
    int margin = page.getRGB(10, 975);
    assertTrue("the template's page around the photos", ((margin >> 16) & 0xff) > 200 && ((margin >> 8) & 0xff) > 200);
  }
}
