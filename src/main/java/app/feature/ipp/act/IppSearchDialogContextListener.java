/*
 * Runs member injection for IppSearchDialogAct when a context becomes available, casting the
 * generated component to the activity's injector interface. The injected flag on the activity
 * limits injection to once per instance.
 */
package app.feature.ipp.act;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.ipp.act.Hilt_IppSearchDialogAct;
import com.pelmebex.ipp.act.IppSearchDialogAct;
import com.pelmebex.ipp.act.IppSearchDialogAct_GeneratedInjector;

/** Injects IppSearchDialogAct once its context is available, as Hilt's generated base does. */
public final class IppSearchDialogContextListener implements OnContextAvailableListener {
  private final Hilt_IppSearchDialogAct activity;

  public IppSearchDialogContextListener(Hilt_IppSearchDialogAct activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set before injecting, so if injection throws, no later callback retries it.
    if (!activity.injected) {
      activity.injected = true;
      ((IppSearchDialogAct_GeneratedInjector) activity.generatedComponent()).injectIppSearchDialogAct((IppSearchDialogAct) activity);
    }
  }
}
