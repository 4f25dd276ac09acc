/*
 * Casts the held activity's generated component to PrintRecordAct_GeneratedInjector and passes the
 * activity in on the first context callback.
 */
package com.pelmebex.personal.activity.records;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects PrintRecordAct once its context is available, as Hilt's generated base does. */
public final class PrintRecordActContextListener implements OnContextAvailableListener {
  private final Hilt_PrintRecordAct<?> activity;

  public PrintRecordActContextListener(Hilt_PrintRecordAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      // Raising the flag first keeps injection to a single run however many callbacks arrive.
      activity.injected = true;
      ((PrintRecordAct_GeneratedInjector) activity.generatedComponent())
          .injectPrintRecordAct((PrintRecordAct) activity);
    }
  }
}
