/*
 * Starts ReceivePushAct directly with push extras and checks two things: that it starts the page
 * its "path" names ("/lg/NavAct" resolves to NavAct), and that it finishes itself. One push
 * carries only the path. The other also carries an action other than the mini-program one, and it
 * must reach the same page.
 */
package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelmebex.login.act.NavAct;
import com.pelmebex.login.act.ReceivePushAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A push or notification that lands on ReceivePushAct opens the page it points at. */
@RunWith(RobolectricTestRunner.class)
public class ReceivePushActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void aPushWithOnlyAPathOpensThatPageAndTheLandingCloses() {
    Intent push = new Intent(AppDriver.app(), ReceivePushAct.class).putExtra("path", "/lg/NavAct");
    Activity landing = AppDriver.start(push);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    assertEquals(NavAct.class.getName(), next.getComponent().getClassName());
    assertTrue(landing.isFinishing());
  }

  @Test
  public void aPushWithAnActionOtherThanTheMiniProgramOpensItsPath() {
    // "open_page" is an action value the screen does not treat specially, so the path decides.
    Intent push = new Intent(AppDriver.app(), ReceivePushAct.class)
        .putExtra("action", "open_page").putExtra("path", "/lg/NavAct");
    Activity landing = AppDriver.start(push);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    assertEquals(NavAct.class.getName(), next.getComponent().getClassName());
    assertTrue(landing.isFinishing());
  }
}
