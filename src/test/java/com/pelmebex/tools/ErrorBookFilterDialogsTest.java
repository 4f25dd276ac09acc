/*
 * Hosts two DialogFragments from the error book list in a bare FragmentActivity and works them
 * through their views. The first is the more-filters sheet, whose confirm hands six choices to a
 * Kotlin callback. The second is the grade/subject picker, whose grade wheel is dragged by
 * synthetic touch events before it is confirmed. Each test collects the callback's arguments into
 * a list, compares them after the main looper has run, and then checks that the dialog has gone.
 */
package com.pelmebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelmebex.base.R;
import com.pelmebex.base.bean.ProvinceBean;
import com.pelmebex.base.dialog.ErrorBookFilterMoreDialog;
import com.pelmebex.base.dialog.GradeSubjectPickerDialog;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The error book list's sheets: "more filters" and the grade/subject picker. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookFilterDialogsTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /**
   * A DialogFragment needs a FragmentActivity's fragment manager, and this class supplies only
   * that.
   */
  public static class Host extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // The theme is set before super.onCreate, so the AppCompat theme applies to the views the
      // dialogs inflate.
      setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
      super.onCreate(savedInstanceState);
    }
  }

  private static Host host() {
    AppDriver.app();
    // setup() takes the activity through create, start and resume, so dialogs can be shown on it
    // at once.
    return Robolectric.buildActivity(Host.class).setup().get();
  }

  private static void idle() {
    // Showing and dismissing a DialogFragment commit fragment transactions on the main looper, so
    // the tests idle after each before reading views or results.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Searches depth-first and returns the first view, in child order, whose whole text equals the
   * given text; it returns null when nothing matches.
   */
  private static TextView withText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = withText(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void confirmHandsOnTheChoicesAndNullForAFilterTheSettingsHide() {
    // With this setting on, the type filter is expected to be hidden and its value to be handed on
    // as null.
    PreferenceUtil.putBoolean("error_switch_type", true);
    Host host = host();
    ErrorBookFilterMoreDialog dialog = new ErrorBookFilterMoreDialog();
    dialog.setReasonList(Arrays.asList("粗心", "概念不清"));
    dialog.setTypeList(Arrays.asList("选择题", "填空题"));
    // A current type is set here, yet the type argument stays null because its filter is hidden.
    dialog.setCurrentTypeContent("选择题");
    List<Object> got = new ArrayList<>();
    // A Kotlin function type needs a return value, hence Unit.INSTANCE.
    dialog.setSureBtnClick((reason, num, type, source, difficulty, importance) -> {
      got.addAll(Arrays.asList(reason, num, type, source, difficulty, importance));
      return Unit.INSTANCE;
    });
    dialog.show(host.getSupportFragmentManager(), "filter");
    idle();
    View root = dialog.requireView();

    assertEquals(View.GONE, root.findViewById(R.id.type_filter).getVisibility());
    // Picks the second reason, "unclear concept". The next line taps the importance bar's third
    // item, which the expected list records as 3.
    withText(root.findViewById(R.id.reason_filter), "概念不清").performClick();
    ((ViewGroup) root.findViewById(R.id.importance_bar)).getChildAt(2).performClick();
    root.findViewById(R.id.sure_button).performClick();
    idle();

    // The order is reason, count, type, source, difficulty, importance, and only the two chosen
    // filters carry values.
    assertEquals(Arrays.asList("概念不清", null, null, null, null, 3), got);
    // Confirming also dismisses the sheet.
    assertFalse(dialog.isAdded());
  }

  @Test
  public void movingTheGradeWheelOffersThatGradesSubjects() {
    Host host = host();
    GradeSubjectPickerDialog picker = new GradeSubjectPickerDialog();
    // The last argument of ProvinceBean is the child list: grades hold subjects, and subjects hold
    // none.
    List<ProvinceBean> junior = new ArrayList<>(Arrays.asList(new ProvinceBean("数学", "s1", false, null)));
    List<ProvinceBean> senior = new ArrayList<>(Arrays.asList(new ProvinceBean("物理", "s2", false, null),
        new ProvinceBean("化学", "s3", false, null)));
    picker.setData(new ArrayList<>(Arrays.asList(new ProvinceBean("初中", "g1", false, junior),
        new ProvinceBean("高中", "g2", false, senior))));
    List<ProvinceBean> got = new ArrayList<>();
    picker.setOnConfirmCallBack((grade, subject) -> {
      got.add(grade);
      got.add(subject);
      return Unit.INSTANCE;
    });
    picker.show(host.getSupportFragmentManager(), "GradeSubjectPickerDialog");
    idle();
    View root = picker.requireView();

    View gradeWheel = root.findViewById(R.id.grade_wheel);
    // All three events share one timestamp, so the gesture has no elapsed time between down and
    // up.
    long now = SystemClock.uptimeMillis();
    gradeWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
    // Dragging up by a third of the wheel's height plus one pixel is expected to bring the second
    // grade, senior high, to the selection.
    gradeWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 200 - gradeWheel.getHeight() / 3f - 1, 0));
    gradeWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200 - gradeWheel.getHeight() / 3f - 1, 0));
    root.findViewById(R.id.confirm_button).performClick();
    idle();

    // Moving the grade wheel refills the subject wheel with that grade's subjects, with the first
    // one, physics, selected.
    assertEquals("高中", got.get(0).getName());
    assertEquals("物理", got.get(1).getName());
    // A dismissed DialogFragment has no dialog left.
    assertNull(picker.getDialog());
  }

  @Test
  public void aGradeWithoutSubjectsHandsOnNoSubject() {
    Host host = host();
    GradeSubjectPickerDialog picker = new GradeSubjectPickerDialog();
    List<ProvinceBean> junior = new ArrayList<>(Arrays.asList(new ProvinceBean("数学", "s1", false, null)));
    picker.setData(new ArrayList<>(Arrays.asList(new ProvinceBean("初中", "g1", false, junior),
        new ProvinceBean("高中", "g2", false, new ArrayList<>()))));
    List<ProvinceBean> got = new ArrayList<>();
    picker.setOnConfirmCallBack((grade, subject) -> {
      got.add(grade);
      got.add(subject);
      return Unit.INSTANCE;
    });
    picker.show(host.getSupportFragmentManager(), "GradeSubjectPickerDialog");
    idle();
    View gradeWheel = picker.requireView().findViewById(R.id.grade_wheel);
    long now = SystemClock.uptimeMillis();
    gradeWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
    gradeWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 200 - gradeWheel.getHeight() / 3f - 1, 0));
    gradeWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200 - gradeWheel.getHeight() / 3f - 1, 0));
    picker.requireView().findViewById(R.id.confirm_button).performClick();
    idle();

    assertEquals("高中", got.get(0).getName());
    // With no subjects the callback still runs, with null for the subject.
    assertNull(got.get(1));
  }
}
