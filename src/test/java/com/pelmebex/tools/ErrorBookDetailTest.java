package com.pelmebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.tools.ui.errorbook.detail.ErrorBookDetailAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;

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

/** One mistake (/tools/ErrorBookDetailAct, from the subject's list): its mastery level and its answer changed. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookDetailTest {
  static final String PHONE = "13800000076";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * freshInstall is the outer rule, so the backend rule runs inside it for each test.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    backend.signIn(PHONE);
  }

  @Test
  public void aMistakesLevelAndAnswerAreChangedAndKept() {
    // The mistake starts at level "no", so the later change to "basic" shows up in this map.
    Map<String, Object> mistake = standIn.tools().addMistake(PHONE, "math", "", "no");
    Activity list = ErrorBookListTest.openList("数学");
    // The list must show its one row before that row can be tapped.
    ErrorBookListTest.await(() -> ErrorBookListTest.shown(list) == 1);
    RecyclerView recycler = list.findViewById(R.id.tool_eblact_recycler);
    recycler.getChildAt(0).performClick();
    Activity detail = ErrorBookListTest.startNext(ErrorBookDetailAct.class);
    // Runs what the detail screen posted on start before its views are searched.
    shadowOf(Looper.getMainLooper()).idle();

    // the tags: understood basically (the fourth star)
    ErrorBookListTest.click(detail.getWindow().getDecorView(), "编辑标签");
    View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    // The rating view's first child holds the stars, and index 3 is the fourth star.
    ViewGroup stars = (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.rb_understand_level)).getChildAt(0);
    stars.getChildAt(3).performClick();
    sheet.findViewById(R.id.tool_dlg_ebd_sure).performClick();
    ErrorBookListTest.await(() -> "basic".equals(mistake.get("levelName")));
    ErrorBookListTest.await(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));

    // the answer typed, then saved
    EditText answer = detail.findViewById(R.id.tool_ebdact_answer_text);
    // Focus is taken before the text is set, as when a user types, and the save button is then
    // expected to be visible.
    answer.requestFocus();
    answer.setText("x=2");
    View save = detail.findViewById(R.id.tool_ebdact_update);
    assertEquals(View.VISIBLE, save.getVisibility());
    save.performClick();
    @SuppressWarnings("unchecked")
    Map<String, Object> question = (Map<String, Object>) mistake.get("questionInfo");
    // The answer is stored as HTML, wrapped in a paragraph.
    ErrorBookListTest.await(() -> String.valueOf(question.get("answer")).contains("<p>x=2</p>"));
    // The save button hides again once the save has gone through.
    ErrorBookListTest.await(() -> save.getVisibility() == View.GONE);
    // The header then shows the new level, "basically mastered", after a bar separator.
    assertTrue(AppDriver.texts(detail).contains("| 基本掌握"));
  }
}
