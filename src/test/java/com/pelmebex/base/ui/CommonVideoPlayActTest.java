/*
 * Routes to the help video screen with a video URL, and checks that the static Jzvd.CURRENT_JZVD
 * is that screen's player, preparing that URL. Going back must clear the static player reference.
 */
package com.pelmebex.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.video.Jzvd;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help video screen that the duplex-print tip opens. */
@RunWith(RobolectricTestRunner.class)
public class CommonVideoPlayActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void theRoutedVideoStartsAndIsReleasedWhenTheScreenCloses() {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    String url = "https://media.example/app/video/duplex.mp4";
    ARouter.getInstance().build("/base/CommonVideoPlayAct").withString("key_url_video", url).navigation(flash);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    Activity video = AppDriver.start(next);
    assertEquals(CommonVideoPlayAct.class, video.getClass());

    // CURRENT_JZVD is static, so after the screen starts it holds the player the screen created.
    Jzvd player = Jzvd.CURRENT_JZVD;
    assertNotNull(player);
    assertEquals(url, player.jzDataSource.getCurrentUrl());
    assertEquals(Jzvd.STATE_PREPARING, player.state);

    // top() is called after back() and before the static reference is checked, and the reference
    // must be null by then.
    AppDriver.back();
    AppDriver.top();
    assertNull(Jzvd.CURRENT_JZVD);
  }
}
