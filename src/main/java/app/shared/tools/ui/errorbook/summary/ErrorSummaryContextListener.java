/*
 * On the first context callback, casts the activity's generated component to
 * ErrorSummaryAct_GeneratedInjector and injects the activity, which must really be an
 * ErrorSummaryAct for the cast to succeed.
 */
package app.shared.tools.ui.errorbook.summary;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.tools.ui.errorbook.summary.ErrorSummaryAct;
import com.pelmebex.tools.ui.errorbook.summary.ErrorSummaryAct_GeneratedInjector;
import com.pelmebex.tools.ui.errorbook.summary.Hilt_ErrorSummaryAct;

/** Injects ErrorSummaryAct once its context is available, as Hilt's generated base does. */
public final class ErrorSummaryContextListener implements OnContextAvailableListener {
  private final Hilt_ErrorSummaryAct<?> activity;

  public ErrorSummaryContextListener(Hilt_ErrorSummaryAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // Because injected is raised before injecting, a failed or repeated attempt is never retried.
    if (!activity.injected) {
      activity.injected = true;
      ((ErrorSummaryAct_GeneratedInjector) activity.generatedComponent())
          .injectErrorSummaryAct((ErrorSummaryAct) activity);
    }
  }
}
