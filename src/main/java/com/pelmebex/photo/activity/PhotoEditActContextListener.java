/*
 * Injects the photo edit activity when its context becomes available. It checks the activity's
 * injected flag, so a later callback does nothing.
 */
package com.pelmebex.photo.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects PhotoEditAct once its context is available, as Hilt's generated base does. */
public final class PhotoEditActContextListener implements OnContextAvailableListener {
  private final Hilt_PhotoEditAct<?> activity;

  public PhotoEditActContextListener(Hilt_PhotoEditAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      // The flag is set before injecting, so injection is not retried even if it throws.
      activity.injected = true;
      ((PhotoEditAct_GeneratedInjector) activity.generatedComponent()).injectPhotoEditAct((PhotoEditAct) activity);
    }
  }
}
