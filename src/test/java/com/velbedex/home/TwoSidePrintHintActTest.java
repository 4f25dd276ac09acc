/*
 * Checks that the duplex tip on the document print settings screen opens the duplex help screen.
 * The test signs a user in on the test backend, binds a duplex-capable printer and makes it the
 * session's current printer. It queues a small PDF through SaveFileToPrint, reads the queued row
 * back from the database and passes it to the settings screen. On the help screen the video shows
 * first, the right tab swaps the two layouts, and the back button finishes the screen.
 */
package com.velbedex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.work.SaveFileToPrint;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.DocPrintSetAct;
import com.velbedex.home.activity.TwoSidePrintHintAct;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/** The print settings' duplex tip opens the duplex help: its video, or the paper picture and hints. */
@RunWith(RobolectricTestRunner.class)
public class TwoSidePrintHintActTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheUser() {
    // The session is reached statically, so it is reset after each test to keep the current
    // printer set here from reaching the next test.
    UserSession.reset();
  }

  @Test
  public void theDuplexTipOpensTheHelpWithItsVideoAndPaperHints() throws Exception {
    EventBus.getDefault().remove("docset_observer");
    BackendStandIn.User user = backend.signIn("13800000052");
    backend.standIn().bindPrinter("13800000052", "P-8", "客厅打印机", "OnlinePrinter")
        .put("capability", Map.of("supportsDuplex", true, "supportsColor", true));
    PrinterBean printer = new PrinterBean();
    printer.setSn("P-8");
    // Only the serial is set, and it matches the printer bound above.
    UserSession.setCurrentPrinter(printer);
    File file = new File(AppDriver.app().getCacheDir(), "plan.pdf");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write("%PDF-1.4 plan".getBytes(StandardCharsets.UTF_8));
    }
    // run() is called directly on the test thread, so the row is in the database before the query
    // below; the callback ignores what it is handed.
    new SaveFileToPrint(AppDriver.app(), (tag, name, bean) -> { }, file.getPath(), user.sn).run();
    // get(0) relies on this being the only document queued for the user in this test.
    DocPrintBean queued = AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).get(0);
    Activity flash = AppDriver.launch();
    // Request code 10 makes ARouter start the settings screen for a result, and the queued bean
    // travels under the print_key extra.
    ARouter.getInstance().build("/home/DocPrintSetAct").withSerializable("print_key", queued).navigation(flash, 10);
    DocPrintSetAct settings = (DocPrintSetAct) AppDriver.start(AppDriver.nextStarted(0));

    // The tip is driven by a raw ACTION_UP at (1,1) rather than by performClick, and the help
    // screen is then built from the next queued intent.
    settings.findViewById(R.id.home_docset_side_tip)
        .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    TwoSidePrintHintAct help = (TwoSidePrintHintAct) AppDriver.start(AppDriver.nextStarted(0));
    assertEquals("双面打印", help.binding.titleBar.tvTitle.getText().toString());
    // When the screen opens, the left side's video is visible and the right layout is hidden.
    assertEquals(View.VISIBLE, help.binding.videoPlayer.getVisibility());
    assertEquals(View.GONE, help.binding.rightLayout.getVisibility());

    // Switching to the right tab hides the left layout and shows the paper hints.
    help.binding.rightTab.performClick();
    assertEquals(View.VISIBLE, help.binding.rightLayout.getVisibility());
    assertEquals(View.GONE, help.binding.leftLayout.getVisibility());
    assertTrue(help.binding.rightHint3.getText().toString().contains("整叠翻面"));

    help.binding.titleBar.backView.performClick();
    // The main looper is run through 100 ms of queued work before isFinishing is checked, so that
    // posted work after the back click has run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(help.isFinishing());
  }
}
