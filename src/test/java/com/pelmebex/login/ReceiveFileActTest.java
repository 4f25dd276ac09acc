/*
 * Checks the app's share and open-with entry point under Robolectric. Intents carrying a file are
 * resolved through the manifest's intent filters and delivered to whichever activity they pick.
 * The outcome is read from the signed-in user's print queue through the database DAO, from toasts,
 * from the dialog fragment and from the next started screen. Each test starts from a fresh install
 * with a signed-in user, and forgetTheUser clears the session and the from-outside flag afterwards
 * so they do not carry into the next test. The cases are a PDF that is queued and opens the print
 * list, an unsupported type that is refused, and a queue already holding ten files, which offers
 * the list instead of adding an eleventh.
 */
package com.pelmebex.login;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.dialog.CommonAskDialog;
import com.pelmebex.login.act.ReceiveFileAct;
import app.core.route.state.RouteState;
import com.velbedex.ecprint.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** The share / open-with target: a file another app hands over lands in the print queue. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFileActTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn.User user;

  @Before
  public void logIn() {
    // user.sn keys the queue queries below.
    user = backend.signIn("13800000031");
  }

  @After
  public void forgetTheUser() {
    // The session and the route flag are set through static calls and outlive the activity, so
    // without this reset the next test would start as this user, or as if entered from outside.
    UserSession.reset();
    RouteState.setFromOutSide(false);
  }

  private static Uri file(String name, String text) throws IOException {
    // Written to the external cache dir and returned as a file URI, the form in which the intents
    // below attach it as a stream or as data.
    File file = new File(AppDriver.app().getExternalCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(text.getBytes(StandardCharsets.UTF_8));
    }
    return Uri.fromFile(file);
  }

  /** Hands the intent to the screen the manifest's intent filters pick, as Android would. */
  private static Activity deliver(Intent intent) {
    // Restricting the intent to this package means resolveActivity can only choose one of the
    // app's own activities, and a null result means no filter accepts this action and type.
    intent.setPackage(AppDriver.app().getPackageName());
    ResolveInfo target = AppDriver.app().getPackageManager().resolveActivity(intent, 0);
    assertNotNull(target);
    // Setting the class name explicitly makes start launch exactly the resolved activity.
    intent.setClassName(AppDriver.app(), target.activityInfo.name);
    return AppDriver.start(intent);
  }

  private List<DocPrintBean> queue() {
    // Queries the DAO afresh on each call and returns only the signed-in user's rows, so waitFor
    // sees new inserts.
    return AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn);
  }

  @Test
  public void aSharedDocumentIsQueuedAndThePrintListOpens() throws IOException {
    Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
        .putExtra(Intent.EXTRA_STREAM, file("offer.pdf", "%PDF-1.4 offer"));
    Activity screen = deliver(send);
    assertEquals(ReceiveFileAct.class, screen.getClass());

    // The queue is polled until the row appears instead of being read once.
    waitFor(() -> queue().size() == 1);
    assertEquals("offer.pdf", queue().get(0).getUiname());
    // the print list opens, as entered from outside the app, and lists the file
    waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null);
    assertTrue(RouteState.isFromOutSide());
    Intent next = AppDriver.nextStarted(0);
    // The print list must be opened for the A4 document feature.
    assertEquals("doc_a4", next.getStringExtra("key_doc_feature"));
    Activity list = AppDriver.start(next);
    assertEquals("com.pelmebex.appfile.activity.DocPrintListAct", list.getClass().getName());
    waitFor(() -> AppDriver.texts(list).contains("offer.pdf"));
  }

  // ---- what the share target refuses ----

  @Test
  public void aFileOfAnUnsupportedTypeIsRefusedAndNothingIsQueued() throws IOException {
    // An audio file is sent as generic binary data through VIEW, and the screen must show the
    // wrong-type message and insert nothing.
    Activity screen = deliver(new Intent(Intent.ACTION_VIEW).setDataAndType(file("song.mp3", "ID3"), "application/octet-stream"));

    waitFor(() -> screen.getString(R.string.base_error_type).equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(queue().isEmpty());
  }

  @Test
  public void aFullQueueOffersTheListInsteadOfQueueingMore() throws IOException {
    // Ten rows are inserted straight into the database for this user before the share, so the
    // queue already holds the count the screen treats as full.
    for (int i = 0; i < 10; i++) {
      // The ids 0 to 9 and the matching names and paths keep the ten rows distinct.
      DocPrintBean bean = DocPrintBean.buildDefaultBean((long) i, "doc" + i + ".pdf", 4, user.sn, "/tmp/doc" + i + ".pdf", 10L);
      AppDataBase.getInstance(AppDriver.app()).docPrintDao().insert(bean);
    }
    Activity screen = deliver(new Intent(Intent.ACTION_SEND).setType("application/pdf")
        .putExtra(Intent.EXTRA_STREAM, file("eleventh.pdf", "%PDF-1.4 more")));

    androidx.fragment.app.FragmentManager fragments = ((ReceiveFileAct) screen).getSupportFragmentManager();
    // The dialog is shown as a fragment, and waiting until its view exists makes sure its text can
    // be read.
    waitFor(() -> fragments.getFragments().stream().anyMatch(f -> f instanceof CommonAskDialog && f.getView() != null));
    CommonAskDialog dialog = (CommonAskDialog) fragments.getFragments().stream()
        .filter(f -> f instanceof CommonAskDialog).findFirst().get();
    assertTrue(AppDriver.texts(dialog.requireView()).contains(screen.getString(R.string.bd_common_go_process_hint)));
    // The count is still ten, so the eleventh file was not queued.
    assertEquals(10, queue().size());
  }

  @Test
  public void turningDownTheListOfAFullQueueClosesTheScreen() throws IOException {
    for (int i = 0; i < 10; i++) {
      AppDataBase.getInstance(AppDriver.app()).docPrintDao().insert(
          DocPrintBean.buildDefaultBean((long) i, "doc" + i + ".pdf", 4, user.sn, "/tmp/doc" + i + ".pdf", 10L));
    }
    Activity screen = deliver(new Intent(Intent.ACTION_SEND).setType("application/pdf")
        .putExtra(Intent.EXTRA_STREAM, file("eleventh.pdf", "%PDF-1.4 more")));
    androidx.fragment.app.FragmentManager fragments = ((ReceiveFileAct) screen).getSupportFragmentManager();
    waitFor(() -> fragments.getFragments().stream().anyMatch(f -> f instanceof CommonAskDialog && f.getView() != null));
    // Pressing the dialog's negative button turns down the offer of the list and must finish the
    // screen.
    fragments.getFragments().stream().filter(f -> f instanceof CommonAskDialog).findFirst().get()
        .requireView().findViewById(com.pelmebex.dialog.R.id.dlg_ask_negative).performClick();

    assertTrue(screen.isFinishing());
  }
}
