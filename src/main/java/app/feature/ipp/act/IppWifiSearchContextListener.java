/*
 * Injects IppWifiSearchAct's members once its context arrives, through the generated component
 * cast to that activity's injector. The activity's injected flag turns any repeated callback on
 * the same instance into a no-op.
 */
package app.feature.ipp.act;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.ipp.act.Hilt_IppWifiSearchAct;
import com.pelmebex.ipp.act.IppWifiSearchAct;
import com.pelmebex.ipp.act.IppWifiSearchAct_GeneratedInjector;

/** Injects IppWifiSearchAct once its context is available, as Hilt's generated base does. */
public final class IppWifiSearchContextListener implements OnContextAvailableListener {
  private final Hilt_IppWifiSearchAct<?> activity;

  public IppWifiSearchContextListener(Hilt_IppWifiSearchAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set before injecting, so if injection throws, no later callback retries it.
    if (!activity.injected) {
      activity.injected = true;
      ((IppWifiSearchAct_GeneratedInjector) activity.generatedComponent()).injectIppWifiSearchAct((IppWifiSearchAct) activity);
    }
  }
}
