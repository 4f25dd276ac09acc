/*
 * Injects PayableTransAct's members once its context arrives, through the generated component cast
 * to that activity's injector. The activity's injected flag turns repeated callbacks on the same
 * instance into no-ops.
 */
package app.feature.pay.act;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.pay.act.Hilt_PayableTransAct;
import com.pelmebex.pay.act.PayableTransAct;
import com.pelmebex.pay.act.PayableTransAct_GeneratedInjector;

/** Injects PayableTransAct once its context is available, as Hilt's generated base does. */
public final class PayableTransContextListener implements OnContextAvailableListener {
  private final Hilt_PayableTransAct activity;

  public PayableTransContextListener(Hilt_PayableTransAct activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set before injecting, so if injection throws, no later callback retries it.
    if (!activity.injected) {
      activity.injected = true;
      ((PayableTransAct_GeneratedInjector) activity.generatedComponent())
          .injectPayableTransAct((PayableTransAct) activity);
    }
  }
}
