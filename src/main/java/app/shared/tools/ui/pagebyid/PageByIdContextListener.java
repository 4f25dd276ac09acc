/*
 * Injects PageByIdAct when its context first becomes available; the generated component is cast to
 * PageByIdAct_GeneratedInjector and the activity to PageByIdAct, so both must match.
 */
package app.shared.tools.ui.pagebyid;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.tools.ui.pagebyid.Hilt_PageByIdAct;
import com.pelmebex.tools.ui.pagebyid.PageByIdAct;
import com.pelmebex.tools.ui.pagebyid.PageByIdAct_GeneratedInjector;

/** Injects PageByIdAct once its context is available, as Hilt's generated base does. */
public final class PageByIdContextListener implements OnContextAvailableListener {
  private final Hilt_PageByIdAct<?> activity;

  public PageByIdContextListener(Hilt_PageByIdAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The injected flag, set first, limits injection to a single run.
    if (!activity.injected) {
      activity.injected = true;
      ((PageByIdAct_GeneratedInjector) activity.generatedComponent()).injectPageByIdAct((PageByIdAct) activity);
    }
  }
}
