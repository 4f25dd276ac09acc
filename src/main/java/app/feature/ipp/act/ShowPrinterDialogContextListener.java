/*
 * Runs member injection for ShowPrinterDialogAct when a context becomes available, casting the
 * generated component to the activity's injector interface. The injected flag on the activity
 * limits injection to once per instance.
 */
package app.feature.ipp.act;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.ipp.act.Hilt_ShowPrinterDialogAct;
import com.pelmebex.ipp.act.ShowPrinterDialogAct;
import com.pelmebex.ipp.act.ShowPrinterDialogAct_GeneratedInjector;

/** Injects ShowPrinterDialogAct once its context is available, as Hilt's generated base does. */
public final class ShowPrinterDialogContextListener implements OnContextAvailableListener {
  private final Hilt_ShowPrinterDialogAct activity;

  public ShowPrinterDialogContextListener(Hilt_ShowPrinterDialogAct activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set before injecting, so if injection throws, no later callback retries it.
    if (!activity.injected) {
      activity.injected = true;
      ((ShowPrinterDialogAct_GeneratedInjector) activity.generatedComponent()).injectShowPrinterDialogAct((ShowPrinterDialogAct) activity);
    }
  }
}
