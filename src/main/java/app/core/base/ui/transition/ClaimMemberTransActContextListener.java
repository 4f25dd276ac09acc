/*
 * On the first context callback it casts the ClaimMemberTransAct's component to its injector and
 * injects the activity. The injected flag keeps later callbacks from injecting again.
 */
package app.core.base.ui.transition;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.base.ui.transition.ClaimMemberTransAct;
import com.pelmebex.base.ui.transition.ClaimMemberTransAct_GeneratedInjector;
import com.pelmebex.base.ui.transition.Hilt_ClaimMemberTransAct;

/** Injects ClaimMemberTransAct once its context is available, as Hilt's generated base does. */
public final class ClaimMemberTransActContextListener implements OnContextAvailableListener {
  private final Hilt_ClaimMemberTransAct activity;

  public ClaimMemberTransActContextListener(Hilt_ClaimMemberTransAct activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is raised before the injection, so a repeated callback does nothing. A component or
    // activity of another type makes a cast fail.
    if (!activity.injected) {
      activity.injected = true;
      ((ClaimMemberTransAct_GeneratedInjector) activity.generatedComponent())
          .injectClaimMemberTransAct((ClaimMemberTransAct) activity);
    }
  }
}
