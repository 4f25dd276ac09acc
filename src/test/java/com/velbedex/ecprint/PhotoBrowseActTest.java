/*
 * Opens PhotoBrowseAct through its ARouter route with three file URLs and start position 1, then
 * checks the page counter and the pager. The counter reads position plus one over the count:
 * position 1 of 3 shows "2/3". Moving the pager to position 2 and idling shows "3/3".
 */
package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.ui.PhotoBrowseAct;
import com.pelmebex.beauty.layout.CustomizeViewPage;

import core.print.base.prefs.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The photo browser pages through the photos it is given and counts them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void theBrowserOpensAtTheGivenPhotoAndCountsThePagesTurned() {
    PreferenceUtil.putBoolean("show_nav", true);
    // The launched screen is the context the route navigates from.
    Activity flash = AppDriver.launch();
    ArrayList<String> urls = new ArrayList<>(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg", "file:///sdcard/c.jpg"));
    ARouter.getInstance().build("/base/PhotoBrowseAct")
        .withStringArrayList("key_urls", urls)
        .withInt("key_position", 1)
        .navigation(flash);
    // ARouter's start is only recorded, so the recorded intent is taken here and AppDriver.start
    // creates the browser from it.
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    Activity browse = AppDriver.start(next);
    assertEquals(PhotoBrowseAct.class, browse.getClass());

    TextView counter = browse.findViewById(R.id.base_photo_browse_counter);
    CustomizeViewPage pager = browse.findViewById(R.id.base_photo_browse_pager);
    assertEquals("2/3", counter.getText().toString());
    assertEquals(1, pager.getCurrentItem());

    pager.setCurrentItem(2);
    // Idling lets the page-change callback update the counter before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("3/3", counter.getText().toString());
  }
}
