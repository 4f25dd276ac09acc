/*
 * Injects ErrorBookRecordAct's dependencies the first time its context becomes available, by
 * casting the held activity's generated component to the screen's injector; the activity must be
 * an ErrorBookRecordAct, or the cast throws.
 */
package app.shared.tools.ui.errorbook.record;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.tools.ui.errorbook.record.ErrorBookRecordAct;
import com.pelmebex.tools.ui.errorbook.record.ErrorBookRecordAct_GeneratedInjector;
import com.pelmebex.tools.ui.errorbook.record.Hilt_ErrorBookRecordAct;

/** Injects ErrorBookRecordAct once its context is available, as Hilt's generated base does. */
public final class ErrorBookRecordContextListener implements OnContextAvailableListener {
  private final Hilt_ErrorBookRecordAct<?> activity;

  public ErrorBookRecordContextListener(Hilt_ErrorBookRecordAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // injected is set before injecting, so later callbacks skip the injection even if this one
    // threw.
    if (!activity.injected) {
      activity.injected = true;
      ((ErrorBookRecordAct_GeneratedInjector) activity.generatedComponent())
          .injectErrorBookRecordAct((ErrorBookRecordAct) activity);
    }
  }
}
