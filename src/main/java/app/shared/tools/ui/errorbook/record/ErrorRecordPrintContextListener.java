/*
 * Injects ErrorRecordPrintAct's dependencies when its context first becomes available: the held
 * activity's generated component, cast to the screen's injector, injects the activity, which has
 * to be an ErrorRecordPrintAct for the cast to pass.
 */
package app.shared.tools.ui.errorbook.record;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.tools.ui.errorbook.record.ErrorRecordPrintAct;
import com.pelmebex.tools.ui.errorbook.record.ErrorRecordPrintAct_GeneratedInjector;
import com.pelmebex.tools.ui.errorbook.record.Hilt_ErrorRecordPrintAct;

/** Injects ErrorRecordPrintAct once its context is available, as Hilt's generated base does. */
public final class ErrorRecordPrintContextListener implements OnContextAvailableListener {
  private final Hilt_ErrorRecordPrintAct<?> activity;

  public ErrorRecordPrintContextListener(Hilt_ErrorRecordPrintAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag turns true before injection runs, so each activity is injected at most once.
    if (!activity.injected) {
      activity.injected = true;
      ((ErrorRecordPrintAct_GeneratedInjector) activity.generatedComponent())
          .injectErrorRecordPrintAct((ErrorRecordPrintAct) activity);
    }
  }
}
