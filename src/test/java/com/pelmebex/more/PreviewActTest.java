/*
 * Drives the copy flow from start to finish. A signed-in user with a bound online printer builds a
 * copy page from two generated card images through BuildPhotoVm, which starts PreviewAct for a
 * result. The test then changes the print settings on the preview's settings sheet. It checks that
 * BackendStandIn received one copy order with the printer's serial, the chosen copies and colour
 * mode, and one uploaded file. It also checks that the apply-print screen was started and the
 * built page was deleted from the device. The current printer and the HTTP client are static, so
 * both are reset after the test and do not carry into later tests.
 */
package com.pelmebex.more;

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
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.more.activity.PreviewAct;
import com.pelmebex.more.vm.BuildPhotoVm;
import com.pelmebex.network.ApiClient;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendStandIn;

/** The copy's print preview: the built page is printed as a copy order on the user's printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActTest {
  /**
   * Used both to sign in and to bind the printer, so the printer and the orders belong to the same
   * user.
   */
  private static final String PHONE = "13800000002";

  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Rule
  public final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * UserSession.currentPrinter is a static field this test assigns directly, so it is nulled here.
   * The ApiClient HTTP client is reset to null at the same point, so neither reaches later tests
   * in the same process.
   */
  @After
  public void plainClient() {
    ApiClient.setHttpClient(null);
    UserSession.currentPrinter = null;
  }

  /**
   * Fills a bitmap with one colour, writes it as a JPEG at quality 95 into dir, and returns the
   * file; the front and back cards use different colours so the two inputs differ.
   */
  private static File card(File dir, String name, int color) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(1012, 638, Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawColor(color);
    File file = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    return file;
  }

  @Test
  public void aBuiltCopyPageIsPrintedAsACopyOrder() throws IOException {
    BackendStandIn standIn = backend.standIn();
    backend.signIn(PHONE);
    // bindPrinter returns the bound printer as a map, and the PrinterBean is filled from its name
    // and sn so the app's selected printer matches the one the back end has bound.
    Map<String, Object> bound = standIn.bindPrinter(PHONE, "EP-0002", "书房打印机", "OnlinePrinter");
    PrinterBean printer = new PrinterBean();
    printer.setName((String) bound.get("name"));
    printer.setSn((String) bound.get("sn"));
    printer.setType("OnlinePrinter");
    UserSession.currentPrinter = printer;
    AppDriver.answerHostsWith(standIn, List.of("cms.example"));
    PreferenceUtil.putBoolean("show_nav", true);

    Activity flash = AppDriver.launch();
    // Routes to the copy home screen from the launched activity; the intent this routing starts is
    // then picked up and started as the home activity.
    ARouter.getInstance().build("/more/CopyHomeAct").navigation(flash);
    Activity home = AppDriver.start(AppDriver.nextStarted(0));
    BuildPhotoVm vm = new ViewModelProvider((FragmentActivity) home).get(BuildPhotoVm.class);
    // The view model reports through the LiveData it is given, so the test supplies its own and
    // waits for the first non-null value before looking for the started preview.
    MutableLiveData<Integer> events = new MutableLiveData<>();
    vm.setLiveData(events);
    // Builds the page from the two card files, passing the PreviewAct route, so on success the
    // view model starts PreviewAct from the home activity.
    vm.startBuild(home, ARouter.getInstance().build("/more/PreviewAct"),
        card(home.getCacheDir(), "front.jpg", Color.RED).getAbsolutePath(),
        card(home.getCacheDir(), "back.jpg", Color.BLUE).getAbsolutePath(), "身份证复印");
    waitFor(() -> events.getValue() != null);
    // The preview is started for a result, so its intent is read from the for-result queue, not
    // the plain one.
    Intent previewIntent = shadowOf(home).getNextStartedActivityForResult().intent;
    assertEquals(PreviewAct.class.getName(), previewIntent.getComponent().getClassName());

    PreviewAct preview = (PreviewAct) AppDriver.start(previewIntent);
    // Before any change the preview shows the default settings: colour, one copy.
    assertTrue(AppDriver.texts(preview).contains("打印设置：彩色，1份"));
    // the settings sheet: 黑白, 2份, then its 打印
    preview.showSetPop(null);
    // Idling the main looper lets the sheet dialog be shown before its view is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    // The sheet's root view is the first child of the dialog's content frame.
    ViewGroup sheet = (ViewGroup) ((ViewGroup) preview.printSetDialog.requireDialog().findViewById(android.R.id.content)).getChildAt(0);
    // Order matters: the last of the three clicks submits, so it has to come after the other two
    // settings are applied.
    for (int i = 0; i < 3; i++) {
      sheet.getChildAt(i).performClick();
    }
    assertTrue(AppDriver.texts(preview).contains("打印设置：黑白，2份"));
    // The order reaches the back end asynchronously, so the test polls for it.
    waitFor(() -> !standIn.photoOrders().isEmpty());

    Map<String, Object> order = standIn.photoOrders().get(0);
    assertEquals("EP-0002", order.get("printerSn"));
    assertEquals("copy", order.get("paperSize"));
    List<?> files = (List<?>) order.get("files");
    assertEquals(1, files.size());
    String url = (String) ((Map<?, ?>) files.get(0)).get("url");
    // The order's numbers are read back as doubles, so 2 copies compare as 2.0.
    assertEquals(2.0, ((Map<?, ?>) files.get(0)).get("copies"));
    assertEquals(false, ((Map<?, ?>) files.get(0)).get("colorful"));
    assertNotNull("the page was uploaded", standIn.file(url.substring((standIn.baseUrl() + "upload/").length())));
    // A one-element array lets the lambda below store the intent it finds.
    Intent[] result = new Intent[1];
    waitFor(() -> {
      // Each poll drains every started intent and keeps the one for ApplyPrintAct, because other
      // screens may have been started in between.
      for (Intent started = AppDriver.nextStarted(0); started != null; started = AppDriver.nextStarted(0)) {
        if ("com.velbedex.home.activity.ApplyPrintAct".equals(started.getComponent().getClassName())) {
          result[0] = started;
        }
      }
      return result[0] != null;
    });
    // The apply screen must be started with print_type set to true.
    assertTrue(result[0].getBooleanExtra("print_type", false));
    // the printed page is cleared from the phone
    assertTrue(!new File(previewIntent.getStringExtra("photo_url")).exists());
  }
}
