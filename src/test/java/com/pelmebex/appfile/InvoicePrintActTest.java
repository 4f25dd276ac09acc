package com.pelmebex.appfile;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.pelmebex.appfile.activity.DocPrintListAct;
import com.pelmebex.appfile.activity.InvoicePrintAct;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.imagepicker.bean.ImageItem;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.velbedex.ecprint.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Invoice printing (/app/InvoicePrintAct): pictures of invoices become PDFs that are ordered together. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoicePrintActTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheUser() {
    // UserSession is shared static state, so a signed-in user and the chosen printer would
    // otherwise leak into the next test.
    UserSession.reset();
  }

  /**
   * Checks once, then runs up to 300 rounds of advancing the main looper 50 ms and sleeping 20 ms,
   * rechecking after each. That gives background work at least about 6 s of wall time and the
   * looper 15 s of simulated time. assertTrue fails the test if the condition is never met, so the
   * return value is always true. Because it is declared in this class, the calls here reach this
   * method rather than the statically imported one.
   */
  private static boolean waitFor(BooleanSupplier condition) {
    boolean met = condition.getAsBoolean();
    for (int i = 0; i < 300 && !met; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Rethrown unchecked so that the lambdas and callers need not declare
        // InterruptedException.
        throw new IllegalStateException(e);
      }
      met = condition.getAsBoolean();
    }
    assertTrue(met);
    return met;
  }

  /** The picker the screen opened (request 103) hands back one picture of an invoice. */
  private static void pickInvoicePicture(Activity screen, String name, int color) throws IOException {
    // A one-element array, because the lambda may only capture effectively final locals but must
    // hand back the intent it matched.
    ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
    // (the screens started before it are recorded too)
    waitFor(() -> (picker[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
        && picker[0].intent.getComponent().getClassName().equals(ImageGridActivity.class.getName()));
    // The result below is sent against this same intent, so the screen receives it under the
    // request code it asked with.
    assertEquals(103, picker[0].requestCode);
    File file = new File(AppDriver.app().getCacheDir(), name);
    // A solid 300×200 JPEG in the cache dir; each call uses its own file name, so the two picks
    // are separate files.
    Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawColor(color);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // The picker's answer is a list of ImageItem under EXTRA_RESULT_ITEMS, here holding only the
    // written file's path.
    ImageItem item = new ImageItem();
    item.setPath(file.getPath());
    ArrayList<ImageItem> picked = new ArrayList<>();
    picked.add(item);
    shadowOf(screen).receiveResult(picker[0].intent, Activity.RESULT_OK,
        new Intent().putExtra(ImageGridActivity.EXTRA_RESULT_ITEMS, picked));
  }

  /**
   * Measures and lays out the list at exactly 720×1280 so the adapter binds its items into child
   * views. getChildCount then counts only rows that fit on that screen, which covers the one or
   * two rows expected here.
   */
  private static int rows(Activity list) {
    RecyclerView rows = list.findViewById(R.id.app_docprintlistact_rv);
    rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 720, 1280);
    return rows.getChildCount();
  }

  @Test
  public void twoInvoicesAreOrderedTogether() throws IOException {
    backend.signIn("13800000092");
    backend.standIn().bindPrinter("13800000092", "P-10", "财务打印机", "OnlinePrinter");
    PrinterBean printer = new PrinterBean();
    printer.setSn("P-10");
    UserSession.setCurrentPrinter(printer);

    // Routes from the launched activity; the started intent is then matched by class name and
    // started through AppDriver.
    ARouter.getInstance().build("/app/InvoicePrintAct").navigation(AppDriver.launch());
    Intent[] next = new Intent[1];
    waitFor(() -> (next[0] = AppDriver.nextStarted(0)) != null && next[0].getComponent().getClassName().equals(InvoicePrintAct.class.getName()));
    InvoicePrintAct invoice = (InvoicePrintAct) AppDriver.start(next[0]);
    // Tapping the image-print tile starts the picker that pickInvoicePicture answers.
    invoice.mDataBind.uiImagePrint.performClick();
    pickInvoicePicture(invoice, "first.jpg", Color.LTGRAY);

    // the pictures' PDF is queued and the queue opens in invoice mode
    waitFor(() -> (next[0] = AppDriver.nextStarted(0)) != null && next[0].getComponent().getClassName().equals(DocPrintListAct.class.getName()));
    // key_invoice must be true; a missing extra reads as false and fails here.
    assertTrue(next[0].getBooleanExtra("key_invoice", false));
    DocPrintListAct list = (DocPrintListAct) AppDriver.start(next[0]);
    // The first picture's PDF must appear as exactly one queue row before more is added.
    waitFor(() -> rows(list) == 1);

    list.findViewById(R.id.app_docprintlistact_continue).performClick();
    // Idling lets the choose-document dialog commit, so that its view exists before the local
    // option is tapped.
    shadowOf(Looper.getMainLooper()).idle();
    list.chooseDocDialog.requireView().findViewById(R.id.base_choosedoc_local).performClick();
    pickInvoicePicture(list, "second.jpg", Color.WHITE);
    // The second picture joins the same queue, giving two rows.
    waitFor(() -> rows(list) == 2);

    // commitPrint is called directly rather than through a button.
    list.commitPrint();
    waitFor(() -> !backend.standIn().documentOrders().isEmpty());
    // Only the first recorded order is read; its files array must hold both pictures.
    JsonArray files = backend.standIn().documentOrders().get(0).getAsJsonArray("files");
    assertEquals(2, files.size());
    String first = files.get(0).getAsJsonObject().get("url").getAsString();
    String second = files.get(1).getAsJsonObject().get("url").getAsString();
    assertNotEquals(first, second);
    for (String url : new String[] {first, second}) {
      byte[] pdf = backend.standIn().file(url.substring((backend.standIn().baseUrl() + "upload/").length()));
      // Decodes the first 5 bytes one byte per char, and the result must begin with the four-char
      // PDF header.
      assertTrue(new String(pdf, 0, 5, java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }
  }
}
