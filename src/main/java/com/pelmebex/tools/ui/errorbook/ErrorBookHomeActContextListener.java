/*
 * Holds the activity it was made for and, on the first context callback, marks it injected and
 * hands it to the injector method of its generated component, cast to the home screen's injector
 * interface and screen type.
 */
package com.pelmebex.tools.ui.errorbook;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects ErrorBookHomeAct once its context is available, as Hilt's generated base does. */
final class ErrorBookHomeActContextListener implements OnContextAvailableListener {
  private final Hilt_ErrorBookHomeAct<?> activity;

  ErrorBookHomeActContextListener(Hilt_ErrorBookHomeAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      activity.injected = true;
      ((ErrorBookHomeAct_GeneratedInjector) activity.generatedComponent())
          .injectErrorBookHomeAct((ErrorBookHomeAct) activity);
    }
  }
}
