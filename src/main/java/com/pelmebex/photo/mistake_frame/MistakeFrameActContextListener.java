/*
 * Runs the activity's field injection when its context becomes available, casting its generated
 * component to the injector interface and passing the activity itself.
 */
package com.pelmebex.photo.mistake_frame;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects MistakeFrameAct once its context is available, as Hilt's generated base does. */
public final class MistakeFrameActContextListener implements OnContextAvailableListener {
  private final Hilt_MistakeFrameAct<?> activity;

  public MistakeFrameActContextListener(Hilt_MistakeFrameAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      // Set before injecting, so any later context callback skips the injection.
      activity.injected = true;
      ((MistakeFrameAct_GeneratedInjector) activity.generatedComponent()).injectMistakeFrameAct((MistakeFrameAct) activity);
    }
  }
}
