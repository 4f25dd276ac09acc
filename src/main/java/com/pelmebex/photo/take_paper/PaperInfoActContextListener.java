/*
 * Injects the paper-info activity's fields on the first context-available callback, through its
 * generated component cast to the injector interface.
 */
package com.pelmebex.photo.take_paper;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects PaperInfoAct once its context is available, as Hilt's generated base does. */
public final class PaperInfoActContextListener implements OnContextAvailableListener {
  private final Hilt_PaperInfoAct<?> activity;

  public PaperInfoActContextListener(Hilt_PaperInfoAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The injected flag lives on the activity, so later callbacks do nothing.
    if (!activity.injected) {
      activity.injected = true;
      ((PaperInfoAct_GeneratedInjector) activity.generatedComponent()).injectPaperInfoAct((PaperInfoAct) activity);
    }
  }
}
