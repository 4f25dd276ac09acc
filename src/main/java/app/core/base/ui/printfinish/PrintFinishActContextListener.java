/*
 * Runs the PrintFinishAct's member injection through its component on the first context callback.
 * The activity's injected flag turns later callbacks into no-ops.
 */
package app.core.base.ui.printfinish;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.base.ui.printfinish.Hilt_PrintFinishAct;
import com.pelmebex.base.ui.printfinish.PrintFinishAct;
import com.pelmebex.base.ui.printfinish.PrintFinishAct_GeneratedInjector;

/** Injects PrintFinishAct once its context is available, as Hilt's generated base does. */
public final class PrintFinishActContextListener implements OnContextAvailableListener {
  private final Hilt_PrintFinishAct<?> activity;

  public PrintFinishActContextListener(Hilt_PrintFinishAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // Because the flag is set first, only the first call injects. The activity must be a
    // PrintFinishAct and its component must implement PrintFinishAct_GeneratedInjector, or a cast
    // fails.
    if (!activity.injected) {
      activity.injected = true;
      ((PrintFinishAct_GeneratedInjector) activity.generatedComponent())
          .injectPrintFinishAct((PrintFinishAct) activity);
    }
  }
}
