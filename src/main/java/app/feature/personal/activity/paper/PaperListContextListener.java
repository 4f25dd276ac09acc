/*
 * Runs member injection for PaperListAct when a context becomes available, casting the generated
 * component to the activity's injector interface. The activity's injected flag limits injection to
 * once per instance, however often the callback fires.
 */
package app.feature.personal.activity.paper;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.personal.activity.paper.Hilt_PaperListAct;
import com.pelmebex.personal.activity.paper.PaperListAct;
import com.pelmebex.personal.activity.paper.PaperListAct_GeneratedInjector;

/** Injects PaperListAct once its context is available, as Hilt's generated base does. */
public final class PaperListContextListener implements OnContextAvailableListener {
  private final Hilt_PaperListAct<?> activity;

  public PaperListContextListener(Hilt_PaperListAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set before injecting, so if injection throws, no later callback retries it.
    if (!activity.injected) {
      activity.injected = true;
      ((PaperListAct_GeneratedInjector) activity.generatedComponent()).injectPaperListAct((PaperListAct) activity);
    }
  }
}
