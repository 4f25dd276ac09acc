/*
 * Treats ScanCodeAct as a caller would. The test navigates to its route for a result with request
 * code 11 and starts the recorded intent. It then feeds decoded text through
 * QRCodeView.supplyCode. The scan screen must finish with RESULT_OK and return the text under
 * "key_scan".
 */
package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import com.alibaba.android.arouter.launcher.ARouter;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The device QR scan: the code the camera reads goes back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @After
  public void takeTheCodeAway() {
    // supplyCode is static, so clearing it keeps this code from reaching scanners in later tests.
    QRCodeView.supplyCode(null);
  }

  @Test
  public void aScannedCodeGoesBackAsKeyScan() {
    Activity caller = AppDriver.launch();
    // Asked for the way EcConnectAct asks: the route, for a result.
    ARouter.getInstance().build("/print/ScanCodeAct").navigation(caller, 11);
    // getNextStartedActivity returns the recorded intent and removes it from the queue.
    Intent asked = shadowOf(AppDriver.app()).getNextStartedActivity();
    Activity scan = AppDriver.start(asked);
    QRCodeView.supplyCode("ecprint@example.com");
    // Half a second of looper time lets the supplied code be delivered and the screen set its
    // result and finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue(scan.isFinishing());
    ShadowActivity shadow = shadowOf(scan);
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    assertEquals("ecprint@example.com", shadow.getResultIntent().getStringExtra("key_scan"));
  }
}
