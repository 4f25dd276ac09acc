/*
 * Queues one document for a user, then opens the print home as the home tab's text tile does and
 * checks the page it lands on. `SaveFileToPrint` runs directly to store the queued file.
 * `HomeFrag.PrintTouchListener` receives an ACTION_UP on a bare view that carries the tile's id,
 * and it starts the print home. The test then checks the token request sent to the back end, the
 * selected page and the queued count. Finally it switches to the more tab, where the copy card
 * starts an activity that is checked only by class name.
 */
package com.velbedex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.work.SaveFileToPrint;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.PrintHomeAct;
import com.velbedex.home.fragment.HomeFrag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The print home that the home tab's tiles open, with its photo, doc and more pages. */
@RunWith(RobolectricTestRunner.class)
public class PrintHomeActTest {
  /**
   * The back end records each operation it receives, which the token check below reads.
   */
  private final AppDriver.Backend backend = new AppDriver.Backend();

  /** The print home asks the back end for the cloud-print token as it opens. */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /**
   * Clears the user serial set by the test.
   */
  @After
  public void forgetTheUser() {
    UserSession.reset();
  }

  /**
   * A lone ACTION_UP is enough for listeners that act on the release.
   */
  private static void touch(View view) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  @Test
  public void theHomeTabsDocTileOpensThePrintHomeOnItsDocPageWithTheQueuedCount() throws IOException {
    // The same serial is passed to `SaveFileToPrint` below, so the queued document counts toward
    // this user's total.
    UserSession.setUserSn("U-home-1");
    File file = new File(AppDriver.app().getCacheDir(), "plan.docx");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write("weekly plan".getBytes(StandardCharsets.UTF_8));
    }
    // `run` executes on the test thread and finishes before the tile is touched. The callback is
    // ignored.
    new SaveFileToPrint(AppDriver.app(), (tag, name, bean) -> { }, file.getPath(), "U-home-1").run();
    Activity flash = AppDriver.launch();

    // the home tab's text tile, as HomeFrag wires it
    View tile = new View(flash);
    tile.setId(R.id.home_homefrag_text);
    // The listener chooses its target from the view's id, so a plain View with the text tile's id
    // stands for the real tile.
    new HomeFrag.PrintTouchListener().onTouch(tile, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 400, 0));
    Intent next = AppDriver.nextStarted(0);
    PrintHomeAct home = (PrintHomeAct) AppDriver.start(next);
    // Idling for 400 ms lets the pager settle and the token request reach the back end.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

    assertTrue(backend.standIn().operations().contains("GcpTokenQuery"));
    // Page index 1 is the doc page, and both the ViewPager and the binding's position agree on it.
    assertEquals(1, home.mDataBind.homePrintHomeVp.getCurrentItem());
    assertEquals(1, home.mDataBind.getCurrPosition());
    List<String> texts = AppDriver.texts(home);
    assertTrue(texts.toString(), texts.contains("微信") && texts.contains("待打印文档：1"));

    // the more tab, and its copy card
    home.findViewById(R.id.home_print_home_tab_more).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    // The more tab is index 2.
    assertEquals(2, home.mDataBind.getCurrPosition());
    touch(home.findViewById(R.id.home_more_print_frag_cv_copy));
    Intent copy = AppDriver.nextStarted(0);
    assertEquals("com.pelmebex.more.activity.CopyHomeAct", copy.getComponent().getClassName());
  }
}
