/*
 * Keeps the quick-commit activity and, on its first context callback, sets the activity's injected
 * flag before passing it to the generated component, cast to this screen's injector, so any later
 * callback finds the flag set and injects nothing.
 */
package com.pelmebex.tools.ui.errorbook.fast_commit;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects ErrorBookFastOptTransAct once its context is available, as Hilt's generated base does. */
final class ErrorBookFastOptTransActContextListener implements OnContextAvailableListener {
  private final Hilt_ErrorBookFastOptTransAct activity;

  ErrorBookFastOptTransActContextListener(Hilt_ErrorBookFastOptTransAct activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      activity.injected = true;
      ((ErrorBookFastOptTransAct_GeneratedInjector) activity.generatedComponent())
          .injectErrorBookFastOptTransAct((ErrorBookFastOptTransAct) activity);
    }
  }
}
