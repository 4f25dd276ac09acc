/*
 * Keeps the detail activity and, when its context first becomes available, sets the activity's
 * injected flag and passes it to the generated component, cast to the detail screen's injector, so
 * later callbacks skip injection.
 */
package com.pelmebex.tools.ui.errorbook.detail;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects ErrorBookDetailAct once its context is available, as Hilt's generated base does. */
final class ErrorBookDetailActContextListener implements OnContextAvailableListener {
  private final Hilt_ErrorBookDetailAct<?> activity;

  ErrorBookDetailActContextListener(Hilt_ErrorBookDetailAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      activity.injected = true;
      ((ErrorBookDetailAct_GeneratedInjector) activity.generatedComponent())
          .injectErrorBookDetailAct((ErrorBookDetailAct) activity);
    }
  }
}
