/*
 * Injects IppWifiCheckAct's members once its context arrives, through the generated component cast
 * to that activity's injector. The activity's injected flag turns repeated callbacks into no-ops.
 */
package app.feature.ipp.act;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.ipp.act.Hilt_IppWifiCheckAct;
import com.pelmebex.ipp.act.IppWifiCheckAct;
import com.pelmebex.ipp.act.IppWifiCheckAct_GeneratedInjector;

/** Injects IppWifiCheckAct once its context is available, as Hilt's generated base does. */
public final class IppWifiCheckContextListener implements OnContextAvailableListener {
  private final Hilt_IppWifiCheckAct<?> activity;

  public IppWifiCheckContextListener(Hilt_IppWifiCheckAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set before injecting, so if injection throws, no later callback retries it.
    if (!activity.injected) {
      activity.injected = true;
      ((IppWifiCheckAct_GeneratedInjector) activity.generatedComponent()).injectIppWifiCheckAct((IppWifiCheckAct) activity);
    }
  }
}
