/*
 * Runs the InvoicePrintAct's member injection on the first context callback, using the activity's
 * injected flag so that later callbacks skip it.
 */
package app.core.appfile.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.appfile.activity.Hilt_InvoicePrintAct;
import com.pelmebex.appfile.activity.InvoicePrintAct;

import shared.core.appfile.activity.InvoicePrintActInjector;

/** Injects InvoicePrintAct once its context is available, as Hilt's generated base does. */
public final class UserHelper implements OnContextAvailableListener {
  private final Hilt_InvoicePrintAct<?> activity;

  public UserHelper(Hilt_InvoicePrintAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set before injecting, so only the first call injects. The activity must be an
    // InvoicePrintAct and its component an InvoicePrintActInjector, or a cast fails.
    if (!activity.injected) {
      activity.injected = true;
      ((InvoicePrintActInjector) activity.generatedComponent()).injectInvoicePrintAct((InvoicePrintAct) activity);
    }
  }
}
