/*
 * Drives the doc page of the print home from a fresh install. With a user serial set, it launches
 * the app and passes a release on a detached view carrying the home tile's id to
 * HomeFrag.PrintTouchListener. It starts the PrintHomeAct that follows, then taps the print-list
 * and library cards and checks, by class name, which activity each one starts.
 */
package com.velbedex.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pelmebex.base.user.UserSession;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.PrintHomeAct;
import com.velbedex.home.fragment.HomeFrag;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The print home's doc page: its queue and library cards open the program's document screens. */
@RunWith(RobolectricTestRunner.class)
public class DocPrintHomeFragTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheUser() {
    UserSession.reset();
  }

  private static void touch(View view) {
    // Sends only an ACTION_UP at (1, 1), with no ACTION_DOWN before it.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  @Test
  public void theDocPagesQueueAndLibraryCardsOpenThePrintListAndTheLibrary() {
    UserSession.setUserSn("U-home-3");
    Activity flash = AppDriver.launch();
    View tile = new View(flash);
    tile.setId(R.id.home_homefrag_text);
    new HomeFrag.PrintTouchListener().onTouch(tile, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 400, 0));
    PrintHomeAct home = (PrintHomeAct) AppDriver.start(AppDriver.nextStarted(0));
    // Runs the main looper 400 ms ahead so delayed main-thread work queued while the home screen
    // starts has run before its cards are looked up.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

    touch(home.findViewById(R.id.home_doc_print_home_frag_cv_print_list));
    assertEquals("com.pelmebex.appfile.activity.DocPrintListAct",
        AppDriver.nextStarted(0).getComponent().getClassName());
    touch(home.findViewById(R.id.home_doc_print_home_frag_cv_lib));
    assertEquals("com.pelmebex.appfile.activity.DocLibsAct",
        AppDriver.nextStarted(0).getComponent().getClassName());
  }
}
