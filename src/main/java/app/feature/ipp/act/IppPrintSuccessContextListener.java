/*
 * Runs member injection for IppPrintSuccessAct when a context becomes available, casting the
 * activity's generated component to its injector interface. The activity's own injected flag
 * limits injection to once per instance, however often the callback fires.
 */
package app.feature.ipp.act;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.ipp.act.Hilt_IppPrintSuccessAct;
import com.pelmebex.ipp.act.IppPrintSuccessAct;
import com.pelmebex.ipp.act.IppPrintSuccessAct_GeneratedInjector;

/** Injects IppPrintSuccessAct once its context is available, as Hilt's generated base does. */
public final class IppPrintSuccessContextListener implements OnContextAvailableListener {
  private final Hilt_IppPrintSuccessAct<?> activity;

  public IppPrintSuccessContextListener(Hilt_IppPrintSuccessAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set before injecting, so if injection throws, no later callback retries it.
    if (!activity.injected) {
      activity.injected = true;
      ((IppPrintSuccessAct_GeneratedInjector) activity.generatedComponent()).injectIppPrintSuccessAct((IppPrintSuccessAct) activity);
    }
  }
}
