/*
 * Keeps the list activity and, on the first context callback, sets the activity's injected flag
 * and passes it to the generated component, cast to the list screen's injector, so later callbacks
 * skip injection.
 */
package com.pelmebex.tools.ui.errorbook.list;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects ErrorBookListAct once its context is available, as Hilt's generated base does. */
final class ErrorBookListActContextListener implements OnContextAvailableListener {
  private final Hilt_ErrorBookListAct<?> activity;

  ErrorBookListActContextListener(Hilt_ErrorBookListAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      activity.injected = true;
      ((ErrorBookListAct_GeneratedInjector) activity.generatedComponent())
          .injectErrorBookListAct((ErrorBookListAct) activity);
    }
  }
}
