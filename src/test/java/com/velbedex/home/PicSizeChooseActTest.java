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
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.PicSizeChooseAct;
import com.velbedex.home.activity.PicToDocHintAct;
import com.velbedex.home.activity.PrintHomeAct;
import com.velbedex.home.fragment.HomeFrag;

import core.print.base.prefs.PreferenceUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The photo size chooser that the print home's photo card opens, and its template print hint. */
@RunWith(RobolectricTestRunner.class)
public class PicSizeChooseActTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheUser() {
    UserSession.reset();
  }

  private static void touch(View view) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  /** Opens the print home on its photo page the way the home tab's picture tile does. */
  private static PrintHomeAct photoPage() {
    UserSession.setUserSn("U-home-2");
    Activity flash = AppDriver.launch();
    View tile = new View(flash);
    tile.setId(R.id.home_homefrag_pic);
    new HomeFrag.PrintTouchListener().onTouch(tile, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
    PrintHomeAct home = (PrintHomeAct) AppDriver.start(AppDriver.nextStarted(0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    return home;
  }

  @Test
  public void thePhotoPagesPrintCardOpensTheSizeChooserWhoseTemplateCardShowsTheHintOnce() {
    PrintHomeAct home = photoPage();
    touch(home.findViewById(R.id.home_printphotofrag_print_card));
    PicSizeChooseAct sizes = (PicSizeChooseAct) AppDriver.start(AppDriver.nextStarted(0));
    assertTrue(AppDriver.texts(sizes).containsAll(java.util.List.of("照片打印", "5寸照片", "LOMO卡片", "A4模板打印")));

    // the template card: the hint page first, with the list's title and size type
    touch(sizes.findViewById(R.id.home_picsizeact_cv_todoc));
    Intent hint = AppDriver.nextStarted(0);
    assertEquals(PicToDocHintAct.class.getName(), hint.getComponent().getClassName());
    assertEquals("A4模板打印", hint.getStringExtra("title"));
    assertEquals("pic2doc", hint.getStringExtra("sizeType"));

    // going on from the hint remembers it was seen, so the chooser skips it next time
    PicToDocHintAct hintAct = (PicToDocHintAct) AppDriver.start(hint);
    touch(hintAct.findViewById(R.id.home_pic2dochint_go));
    assertTrue(PreferenceUtil.getBooleanFalse("pic2dochint"));
    AppDriver.back();
    assertEquals(sizes, AppDriver.top());
    touch(sizes.findViewById(R.id.home_picsizeact_cv_todoc));
    Intent again = AppDriver.nextStarted(0);
    assertTrue(again == null || !PicToDocHintAct.class.getName().equals(again.getComponent().getClassName()));
  }
}
