package com.pelmebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.tools.ui.errorbook.ErrorBookHomeAct;
import com.pelmebex.tools.ui.errorbook.fast_commit.ErrorBookFastOptTransAct;
import com.pelmebex.tools.ui.errorbook.input.ErrorBookInputAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.FloorClickTest;
import com.velbedex.ecprint.PrintApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import core.print.base.prefs.PreferenceUtil;
import stubs.backend.BackendStandIn;

/**
 * A captured question kept in the error book: the quick commit (/tools/ErrorBookFastOptTransAct)
 * opens the detailed input (/tools/ErrorBookInputAct), which saves it with its subject and level.
 * The pictures' upload screen (/ph/PhotoPrintTransAct) is no screen of the tree: the test answers
 * for it, as the upload would, with the pictures' urls.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookInputTest {
  static final String PHONE = "13800000077";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() throws Exception {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    backend.signIn(PHONE);
    // Adds the "ph" route group at run time. /ph/PhotoPrintTransAct resolves to
    // FloorClickTest.RouteTarget as an activity, so navigating there starts an intent that
    // startedTarget can recognise by its class name.
    LogisticsCenter.addRouteGroupDynamic("ph", routes -> routes.put("/ph/PhotoPrintTransAct",
        RouteMeta.build(RouteType.ACTIVITY, FloorClickTest.RouteTarget.class, "/ph/PhotoPrintTransAct", "ph", null, -1,
            Integer.MIN_VALUE)));
  }

  static String picture(String name) throws IOException {
    File file = new File(AppDriver.app().getCacheDir(), name);
    // Writes a 200 × 80 grey bitmap as a PNG under the cache folder; the upload answer builds each
    // url's key from its file name.
    Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.GRAY);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getAbsolutePath();
  }

  /** Opens the quick commit with one captured question, as the question frames' screen does. */
  static Activity openQuickCommit(boolean print) throws IOException {
    // Sets the three paths the quick commit reads: the black-and-white edit, the colour edit and
    // the source copy.
    PicPrintBean pic = new PicPrintBean();
    pic.setEditedBwPath(picture("scan.png"));
    pic.setEditedPath(picture("photo.png"));
    pic.setSourceClonePath(picture("source.png"));
    // The list is a mutable ArrayList, since withParcelableArrayList takes an ArrayList.
    ArrayList<PicPrintBean> pics = new ArrayList<>(List.of(pic));
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    // Sends the list and the print flag; both tests pass false.
    ARouter.getInstance().build("/tools/ErrorBookFastOptTransAct").withParcelableArrayList("key_serializable_bean", pics)
        .withBoolean("key_is_print_listener", print).navigation(flash);
    // startNext skips the launcher's own next screen.
    return ErrorBookListTest.startNext(ErrorBookFastOptTransAct.class);
  }

  /** The next screen started at a route the tree has no screen for, waiting for it (the work before it runs off the main thread). */
  static Intent startedTarget() {
    // A one-element array lets the lambda hand out the intent it found.
    Intent[] started = new Intent[1];
    ErrorBookListTest.await(() -> {
      // Each poll takes one started intent, and intents of other classes are dropped.
      Intent next = AppDriver.nextStarted(0);
      if (next != null && next.getComponent().getClassName().equals(FloorClickTest.RouteTarget.class.getName())) {
        started[0] = next;
      }
      return started[0] != null;
    });
    return started[0];
  }

  void answerUpload(Activity caller) {
    answerUploadFor(standIn, caller);
  }

  /** Answers the upload screen's request as it would: each picture kept at the stand-in, with its url. */
  static void answerUploadFor(BackendStandIn standIn, Activity caller) {
    Intent upload = startedTarget();
    @SuppressWarnings("unchecked")
    ArrayList<PicPrintBean> pics = (ArrayList<PicPrintBean>) upload.getSerializableExtra("key_serializable_bean");
    for (PicPrintBean pic : pics) {
      // The key is the edited file's name followed by the picture's custom flag. The later checks
      // find scan.png100 and photo.png101, so the scan and the photo arrive with flags 100 and
      // 101.
      pic.setPrintUrl(standIn.tools().addPicture(new File(pic.getEditedPath()).getName() + pic.getCustomeFlag(), java.awt.Color.GRAY));
    }
    // Hands the updated list back as the upload screen's OK result, then idles so the caller can
    // handle it.
    shadowOf(caller).receiveResult(upload, Activity.RESULT_OK, new Intent().putExtra("key_serializable_bean", pics));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void aCapturedQuestionIsKeptWithItsSubjectAndLevelAndListed() throws Exception {
    openQuickCommit(false);
    // Waits until the quick commit's sheet is showing and offers "detailed entry".
    ErrorBookListTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("详细录入"));
    View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    // The subject is chosen first, and the detailed input then shows it.
    ErrorBookListTest.click(sheet, "数学");
    ErrorBookListTest.click(sheet, "详细录入");
    Activity input = ErrorBookListTest.startNext(ErrorBookInputAct.class);
    ErrorBookListTest.await(() -> input.findViewById(R.id.view_urbv_understand) != null);

    // the level: the third star (一般); the subject came from the quick commit
    ViewGroup stars = (ViewGroup) ((ViewGroup) input.findViewById(R.id.view_urbv_understand)).getChildAt(0);
    // Index 2, the third star, is stored as level "normal".
    stars.getChildAt(2).performClick();
    assertTrue(AppDriver.texts(input).contains("数学"));
    ErrorBookListTest.click(input.getWindow().getDecorView(), "保存错题");
    // Saving starts the upload route, and this answer lets the save go on.
    answerUpload(input);

    ErrorBookListTest.await(() -> standIn.tools().mistakes(PHONE).size() == 1);
    Map<String, Object> kept = standIn.tools().mistakes(PHONE).get(0);
    assertEquals("math", kept.get("subjectCode"));
    assertEquals("normal", kept.get("levelName"));
    @SuppressWarnings("unchecked")
    Map<String, Object> question = (Map<String, Object>) kept.get("questionInfo");
    // "question" holds the scan's url and "url" holds the photo's.
    assertTrue(String.valueOf(question.get("question")).contains("scan.png100"));
    assertTrue(String.valueOf(question.get("url")).endsWith("photo.png101"));

    // saved: to the error book, where the subject's list shows it
    ErrorBookListTest.await(() -> ShadowDialog.getLatestDialog().isShowing()
        && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去错题本"));
    // After saving, a dialog offers "go to error book", which opens the home, where math now
    // counts one question.
    ErrorBookListTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去错题本");
    Activity home = ErrorBookListTest.startNext(ErrorBookHomeAct.class);
    ErrorBookListTest.await(() -> AppDriver.texts(home).contains("1题"));
  }

  @Test
  public void theQuickSaveKeepsEachPictureAsAMistakeAndTellsTheCountKept() throws Exception {
    Activity quick = openQuickCommit(false);
    ErrorBookListTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("直接保存"));
    View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    ErrorBookListTest.click(sheet, "英语");
    // "Save directly" skips the input screen.
    ErrorBookListTest.click(sheet, "直接保存");
    answerUpload(quick);

    // The quick commit closes itself after saving.
    ErrorBookListTest.await(quick::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
    // page_count is the number of mistakes kept, one picture here.
    assertEquals(1, shadowOf(quick).getResultIntent().getIntExtra("page_count", -1));
    Map<String, Object> kept = standIn.tools().mistakes(PHONE).get(0);
    assertEquals("english", kept.get("subjectCode"));
    // No level was chosen, so "no" is stored.
    assertEquals("no", kept.get("levelName"));
  }
}
