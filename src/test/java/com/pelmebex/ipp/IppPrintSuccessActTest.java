/*
 * Opens the print-success page by its route from a launched app and checks its texts. It then
 * checks that back leaves the page open and that home starts the main screen and finishes the page
 * with RESULT_OK.
 */
package com.pelmebex.ipp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.ipp.act.IppPrintSuccessAct;
import com.velbedex.ecprint.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page after a LAN print (/ipp/IppPrintSuccessAct): back is closed, home leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class IppPrintSuccessActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void homeLeavesForTheMainScreenAndClosesThePage() {
    ARouter.getInstance().build("/ipp/IppPrintSuccessAct").navigation(AppDriver.launch());
    Intent opened = AppDriver.nextStarted(0);
    IppPrintSuccessAct page = (IppPrintSuccessAct) AppDriver.start(opened);
    assertTrue(AppDriver.texts(page).contains("打印完成"));
    assertEquals("继续打印", page.mDataBind.ippPrintSuccessActNext.getText().toString());

    page.onBackPressed();
    // Back is swallowed: the page is still open after it.
    assertTrue(!page.isFinishing());

    page.findViewById(R.id.ipp_print_success_act_home).performClick();
    Intent next;
    // Other screens may be started before the main screen, so started intents are drained until
    // MainAct appears or none are left.
    do {
      next = AppDriver.nextStarted(0);
    } while (next != null && !next.getComponent().getClassName().equals("com.pelmebex.login.act.MainAct"));
    // next is null when the queue ran out without reaching the main screen.
    assertTrue(next != null);
    assertTrue(page.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
  }
}
