/*
 * Hands DownloadRecordAct to its generated component for member injection when the activity's
 * context first becomes available.
 */
package com.pelmebex.personal.activity.records;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects DownloadRecordAct once its context is available, as Hilt's generated base does. */
public final class DownloadRecordActContextListener implements OnContextAvailableListener {
  private final Hilt_DownloadRecordAct<?> activity;

  public DownloadRecordActContextListener(Hilt_DownloadRecordAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      // Marked injected first, so a second callback does nothing; the cast to DownloadRecordAct
      // throws if the base is some other subclass.
      activity.injected = true;
      ((DownloadRecordAct_GeneratedInjector) activity.generatedComponent())
          .injectDownloadRecordAct((DownloadRecordAct) activity);
    }
  }
}
