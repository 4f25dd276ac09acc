/*
 * Keeps the input activity and, the first time its context is available, sets the activity's
 * injected flag and passes it to the generated component, cast to the input screen's injector, so
 * later callbacks skip injection.
 */
package com.pelmebex.tools.ui.errorbook.input;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects ErrorBookInputAct once its context is available, as Hilt's generated base does. */
final class ErrorBookInputActContextListener implements OnContextAvailableListener {
  private final Hilt_ErrorBookInputAct<?> activity;

  ErrorBookInputActContextListener(Hilt_ErrorBookInputAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      activity.injected = true;
      ((ErrorBookInputAct_GeneratedInjector) activity.generatedComponent())
          .injectErrorBookInputAct((ErrorBookInputAct) activity);
    }
  }
}
