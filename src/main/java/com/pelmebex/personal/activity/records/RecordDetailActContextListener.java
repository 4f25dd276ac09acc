/*
 * Member injection for RecordDetailAct: on the context callback, the generated component, viewed
 * as RecordDetailAct_GeneratedInjector, receives the activity.
 */
package com.pelmebex.personal.activity.records;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects RecordDetailAct once its context is available, as Hilt's generated base does. */
public final class RecordDetailActContextListener implements OnContextAvailableListener {
  private final Hilt_RecordDetailAct<?> activity;

  public RecordDetailActContextListener(Hilt_RecordDetailAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      // injected is checked and set here, so injection runs at most once per activity instance.
      activity.injected = true;
      ((RecordDetailAct_GeneratedInjector) activity.generatedComponent())
          .injectRecordDetailAct((RecordDetailAct) activity);
    }
  }
}
