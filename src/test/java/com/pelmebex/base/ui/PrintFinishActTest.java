package com.pelmebex.base.ui;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.ads.databinding.AdsFragSingleHorizontalBinding;
import com.app.base.config.AdsConfig;
import com.google.gson.JsonObject;
import com.pelmebex.ads.gdt.SingleHorizontalFrag;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.databinding.BaseActPrintFinishBinding;
import com.pelmebex.base.ui.printfinish.PrintFinishAct;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.base.work.SaveFileToPrint;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;
import com.velbedex.ecprint.PrintApp_HiltComponents;
import com.velbedex.ecprint.R;
import com.velbedex.home.viewmodel.DocPrintVm;
import com.pelmebex.video.Jzvd;
import com.pelmebex.video.JzvdStd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/** The page after a print job: it follows the order on the back end's socket and can cancel it; below it, the benefits and the member video. */
@RunWith(RobolectricTestRunner.class)
public class PrintFinishActTest {
  private static final String PHONE = "13800000031";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheUser() {
    UserSession.reset();
  }

  @Test
  public void afterADocumentJobThePageFollowsTheOrderAndCancelsIt() throws IOException {
    PrintApp app = (PrintApp) AppDriver.app();
    app.initSdks();
    // Clears the channel so the getValue poll below only sees what this job posts, not a value
    // left from before.
    EventBus.getDefault().remove("docprint_list_observer");
    BackendStandIn.User user = backend.signIn(PHONE);
    backend.standIn().bindPrinter(PHONE, "P-7", "书房打印机", "OnlinePrinter");
    UserSession.currentPrinter = new PrinterBean();
    UserSession.currentPrinter.setSn("P-7");

    // A document job as the print queue orders it: the queued file, committed with the finish page's route.
    File file = new File(app.getCacheDir(), "plan.docx");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write("week plan".getBytes(StandardCharsets.UTF_8));
    }
    // run() on this thread queues the file before the record is read back for this user.
    new SaveFileToPrint(app, (tag, n, bean) -> { }, file.getPath(), user.sn).run();
    DocPrintBean print = AppDataBase.getInstance(app).docPrintDao().queryByUserSn(user.sn).get(0);
    // The view model comes from the Hilt singleton component, and initLiveData is called before
    // commitFile uses it.
    DocPrintVm vm = ((PrintApp_HiltComponents.SingletonC) app.generatedComponent()).createViewModel(DocPrintVm.class, null);
    vm.initLiveData();
    Activity flash = AppDriver.launch();
    // A bare AppCompatActivity stands in as the queue screen that commitFile is given.
    AppCompatActivity queue = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    vm.commitFile(queue, ARouter.getInstance().build("/base/PrintFinishAct"), List.of(print));
    waitFor(() -> {
      PrintEventBean event = EventBus.getDefault().with("docprint_list_observer", PrintEventBean.class).getValue();
      return event != null && event.getEventTag() == 19;
    });
    // The postcard carried by the tag-19 event is what opens the finish page, navigated from the
    // launch activity.
    EventBus.getDefault().with("docprint_list_observer", PrintEventBean.class).getValue().getPostcard().navigation(flash);
    Activity finish = AppDriver.start(AppDriver.nextStarted(0));
    assertEquals(PrintFinishAct.class, finish.getClass());
    // The first recorded order's serial, used at the end to prove that exactly this order was
    // cancelled.
    String orderSn = backend.standIn().documentOrders().get(0).get("orderSn").getAsString();

    // The order's state comes on the user's order channel.
    waitFor(() -> AppDriver.texts(finish).contains("打印中"));
    assertTrue(backend.standIn().operations().contains("OrderStateQuery"));
    // Below, the benefits asked of the back end (none offered) and, for a user who is not a
    // member, the member video, muted.
    waitFor(() -> backend.standIn().operations().contains("PrintAdsQuery"));
    // String.valueOf turns a null URL into "null", so a missing URL fails the check instead of
    // throwing.
    assertTrue(String.valueOf(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl()).startsWith("https://media.example/app/video/member-intro-"));
    assertTrue(((JzvdStd) Jzvd.CURRENT_JZVD).isMuted());
    BaseActPrintFinishBinding binding = (BaseActPrintFinishBinding) ((BaseActivity<?>) finish).mDataBind;
    // The left button reads "cancel print" while the order is live, and "back home" once it has
    // been cancelled.
    assertEquals(finish.getString(R.string.base_cancel_print), binding.actionLeftView.getText().toString());

    binding.actionLeftView.performClick();
    // Idling commits the dialog fragment so that it can be found by tag "cancelDialog".
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment ask = (DialogFragment) ((FragmentActivity) finish).getSupportFragmentManager().findFragmentByTag("cancelDialog");
    assertNotNull(ask);
    View positive = ask.requireView().findViewById(R.id.dlg_ask_positive);
    positive.performClick();
    waitFor(() -> backend.standIn().cancelledOrders().contains(orderSn));
    waitFor(() -> finish.getString(R.string.base_back_home).equals(binding.actionLeftView.getText().toString()));
  }

  // ---- the rules the page rests on ----

  /** Signs the user in with a bound printer, and opens the finish page by its route. */
  private Activity openFinishPage(boolean admin) {
    // With no print record passed, the page opens with a null print_key parcel.
    return openFinishPage(admin, null);
  }

  private Activity openFinishPage(boolean admin, DocPrintBean print) {
    PrintApp app = (PrintApp) AppDriver.app();
    app.initSdks();
    BackendStandIn.User user = backend.signIn(PHONE);
    backend.standIn().bindPrinter(PHONE, "P-8", "客厅打印机", "OnlinePrinter").put("admin", admin);
    UserSession.currentPrinter = new PrinterBean();
    UserSession.currentPrinter.setSn("P-8");
    UserSession.currentPrinter.setAdmin(admin ? 1 : 0);
    UserSession.currentPrinter.setAuditFree(0);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/base/PrintFinishAct").withParcelable("print_key", print).navigation(flash);
    return AppDriver.start(AppDriver.nextStarted(0));
  }

  @Test
  public void aOnePageJobHasNoEvenPagesAndThePageStillOpens() {
    DocPrintBean print = new DocPrintBean();
    // One source page leaves no even pages; the page must still open and query the order state.
    print.setSourcePages(1);
    Activity finish = openFinishPage(true, print);
    assertEquals(PrintFinishAct.class, finish.getClass());
    waitFor(() -> backend.standIn().operations().contains("OrderStateQuery"));
  }

  @Test
  public void onAPrinterTheUserDoesNotAdministerTheOrderWaitsForReview() {
    Activity finish = openFinishPage(false);
    // Without admin rights on the printer, the page must show the waiting-for-review text.
    waitFor(() -> AppDriver.texts(finish).contains("等待管理员审核"));
  }

  @Test
  public void aCancelTheBackEndRefusesShowsItsMessage() {
    Activity finish = openFinishPage(true);
    waitFor(() -> backend.standIn().operations().contains("OrderStateQuery"));
    BaseActPrintFinishBinding binding = (BaseActPrintFinishBinding) ((BaseActivity<?>) finish).mDataBind;
    binding.actionLeftView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment ask = (DialogFragment) ((FragmentActivity) finish).getSupportFragmentManager().findFragmentByTag("cancelDialog");
    ask.requireView().findViewById(R.id.dlg_ask_positive).performClick();
    // The user has no order to cancel.
    waitFor(() -> ((FragmentActivity) finish).getSupportFragmentManager().findFragmentByTag("confirmDialog") != null);
    DialogFragment result = (DialogFragment) ((FragmentActivity) finish).getSupportFragmentManager().findFragmentByTag("confirmDialog");
    // Idling before reading the dialog's texts lets its content finish filling in.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(AppDriver.texts(result.requireView()).contains("订单不存在"));
  }

  @Test
  public void onceTheMemberVideoHasPlayedItsTimesThePageLoadsTheImageAdFragmentWhichShowsNoAd() {
    ((PrintApp) AppDriver.app()).initSdks();
    // Three plays are recorded before the page opens, so it shows the image-ad fragment instead of
    // the member video.
    for (int i = 0; i < 3; i++) {
      AdsConfig.increaseVideoAdsPlayTimes();
    }
    Activity finish = openFinishPage(true);
    // The ads fragment is found by id on the page, and its own child fragment manager hosts the
    // single horizontal ad.
    Fragment ads = ((FragmentActivity) finish).getSupportFragmentManager().findFragmentById(R.id.ads_frag);
    waitFor(() -> ads.getChildFragmentManager().findFragmentById(R.id.base_print_finish_ads_act_ads_layout) instanceof SingleHorizontalFrag);
    SingleHorizontalFrag ad = (SingleHorizontalFrag) ads.getChildFragmentManager().findFragmentById(R.id.base_print_finish_ads_act_ads_layout);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(ad.isResumed());
    // Once resumed, the ad fragment's container must have no child views, since no ad is shown.
    assertEquals(0, ((AdsFragSingleHorizontalBinding) ad.mDatabind).adsContainer.getChildCount());
  }
}
