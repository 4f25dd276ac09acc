/*
 * Holds the helpers the other error book tests share: polling, tapping by text, opening a
 * subject's list and taking the next started screen. It also tests the list itself: it seeds two
 * math mistakes and one English one, filters by level and deletes the row that remains. The
 * helpers work with Robolectric's paused main looper, so every step that triggers work idles or
 * waits afterwards.
 */
package com.pelmebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelmebex.tools.ui.errorbook.list.ErrorBookListAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** A subject's mistakes (/tools/ErrorBookListAct, from the error book's pager): listed, filtered, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookListTest {
  static final String PHONE = "13800000075";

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

  /** Runs the main looper until the condition holds, for up to half a minute (the first screens load slowly). */
  static void await(java.util.function.BooleanSupplier condition) {
    // The condition is checked before any sleep, so one that is already true returns at once;
    // otherwise up to 300 rounds follow.
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      try {
        // The real sleep lets background threads work, and the looper's clock is then moved 50 ms
        // so delayed main-thread tasks run too: 300 × 50 ms gives 15 seconds of each.
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }
    // Fails the test if the condition still does not hold after the last round.
    assertTrue(condition.getAsBoolean());
  }

  /** Taps the view of the root that shows the text. */
  static void click(View root, String text) {
    View view = find(root, text);
    // When the text is not found, the failure message lists the texts on the screen.
    assertNotNull(text + " in " + AppDriver.texts(root), view);
    // The text is often a label inside a clickable row, so the search climbs to the nearest
    // clickable ancestor; if there is none, the top view is clicked.
    while (!view.isClickable() && view.getParent() instanceof View) {
      view = (View) view.getParent();
    }
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Searches depth-first for the first match in child order. contentEquals compares the text
   * whatever CharSequence type holds it, such as spanned text.
   */
  static View find(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Opens the subject's list from the error book's home, by its page of subjects. */
  static Activity openList(String subject) {
    Activity home = ErrorBookHomeTest.open("/tools/ErrorBookHomeAct");
    ErrorBookListTest.await(() -> AppDriver.texts(home).contains(subject));
    // The search starts at the pager, so the tap lands on the subject's entry in the page of
    // subjects.
    ViewPager pager = home.findViewById(R.id.tool_ebhact_view_pager);
    click(pager, subject);
    return startNext(ErrorBookListAct.class);
  }

  /** Starts the next screen of the class that the app opens (the launcher's own next screen aside). */
  static Activity startNext(Class<? extends Activity> screen) {
    // Each call passes 2000. Intents for other classes are dropped until one matches or none is
    // returned.
    Intent next = AppDriver.nextStarted(2000);
    while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
      next = AppDriver.nextStarted(2000);
    }
    assertNotNull(screen.getName(), next);
    return AppDriver.start(next);
  }

  static int shown(Activity list) {
    RecyclerView recycler = list.findViewById(R.id.tool_eblact_recycler);
    // A list with no adapter yet counts as showing nothing.
    return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
  }

  @Test
  public void theSubjectsMistakesAreListedFilteredByLevelAndTheMarkedOnesDeleted() {
    // The level "all" mistake is the one the complete-mastery filter keeps, and its sn identifies
    // it after the delete.
    Map<String, Object> known = standIn.tools().addMistake(PHONE, "math", "", "all");
    standIn.tools().addMistake(PHONE, "math", "", "no");
    // The English mistake must stay out of the math list.
    standIn.tools().addMistakes(PHONE, "english", 1);

    Activity list = openList("数学");
    assertEquals(ErrorBookListAct.class, list.getClass());
    // The list shows the two math mistakes and not the English one.
    ErrorBookListTest.await(() -> shown(list) == 2);

    // the level tab (subject, time, level): only the mistakes mastered completely
    TabLayout tabs = list.findViewById(R.id.tool_eblact_filter);
    // Selecting the tab opens a choice dialog, which the idle brings up.
    tabs.getTabAt(2).select();
    shadowOf(Looper.getMainLooper()).idle();
    click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完全掌握");
    // Only the mistake at level "all" remains.
    ErrorBookListTest.await(() -> shown(list) == 1);

    // delete: with nothing marked the code's tip, then the marked mistake goes
    click(list.getWindow().getDecorView(), "编辑");
    click(list.getWindow().getDecorView(), "删除");
    // Deleting with nothing marked only shows this tip, "select the mistakes to delete first".
    assertEquals("请先选择要删除的错题", ShadowToast.getTextOfLatestToast());
    RecyclerView recycler = list.findViewById(R.id.tool_eblact_recycler);
    // Marks the one row that is shown.
    recycler.getChildAt(0).performClick();
    click(list.getWindow().getDecorView(), "删除");
    // Confirms the delete in the ask dialog.
    ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ask_positive).performClick();
    // Three mistakes were kept before the delete and two remain after it.
    ErrorBookListTest.await(() -> standIn.tools().mistakes(PHONE).size() == 2);
    List<Map<String, Object>> kept = standIn.tools().mistakes(PHONE);
    assertTrue(kept.stream().noneMatch(m -> m.get("sn").equals(known.get("sn"))));
  }
}
