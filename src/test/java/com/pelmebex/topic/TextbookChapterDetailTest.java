package com.pelmebex.topic;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.topic.activity.TextbookChapterDetailAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;

import core.print.base.prefs.PreferenceUtil;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/**
 * A textbook chapter's exercise (/tp/TextbookChapterDetailAct): made by the back end's job channel
 * when the chapter opens, another one on "换一套", and collected for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class TextbookChapterDetailTest {
  private static final String PHONE = "13800000083";
  private static final String CHAPTER = "第一单元 20以内的加法";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    backend.signIn(PHONE);
  }

  /** The name of the exercise the screen shows, or null. */
  private static String exercise(Activity screen) {
    List<String> texts = AppDriver.texts(screen);
    // Null until a text starting with the chapter name and " 练习" shows, which is how waitFor knows
    // the exercise arrived.
    return texts.stream().filter(t -> t.startsWith(CHAPTER + " 练习")).findFirst().orElse(null);
  }

  @Test
  public void aChaptersExerciseIsMadeChangedAndCollected() {
    standIn.study().addChapter("CH1", CHAPTER);
    // With show_nav set the launcher skips the first-run guide, as FlashActTest shows.
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/tp/TextbookChapterDetailAct").withString("resource_itemid", "CH1")
        .withString("key_title", "第一单元").navigation(flash);
    // With 0 ms the driver checks once, so the router must already have recorded the start.
    Intent open = AppDriver.nextStarted(0);
    assertNotNull(open);
    Activity chapter = AppDriver.start(open);
    assertEquals(TextbookChapterDetailAct.class, chapter.getClass());

    waitFor(() -> exercise(chapter) != null);
    String first = exercise(chapter);
    chapter.findViewById(R.id.tp_detail_change).performClick();
    // The change is done only when a name shows again and differs from the first.
    waitFor(() -> exercise(chapter) != null && !exercise(chapter).equals(first));
    String second = exercise(chapter);

    chapter.findViewById(R.id.tp_detail_collection).performClick();
    PopupWindow pop = ((TextbookChapterDetailAct) chapter).getPop();
    assertTrue(pop.isShowing());
    assertNotNull(pop);
    pop.getContentView().performClick();
    waitFor(() -> !standIn.study().collections(PHONE).isEmpty());
    // The expected id is "XE" plus what follows "练习" in the name; for a name ending "练习7" the set
    // is {"XE7"}, and the +2 skips the two characters of "练习".
    assertEquals(Set.of("XE" + second.substring(second.lastIndexOf("练习") + 2)), standIn.study().collections(PHONE));
  }
}
