/*
 * When a context first becomes available, it injects the ShowCouponsDialogAct through the injector
 * that its component is cast to. The activity's injected flag makes any later callback skip the
 * work.
 */
package app.core.base.ui.transition;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.base.ui.transition.Hilt_ShowCouponsDialogAct;
import com.pelmebex.base.ui.transition.ShowCouponsDialogAct;
import com.pelmebex.base.ui.transition.ShowCouponsDialogAct_GeneratedInjector;

/** Injects ShowCouponsDialogAct once its context is available, as Hilt's generated base does. */
public final class ShowCouponsDialogActContextListener implements OnContextAvailableListener {
  private final Hilt_ShowCouponsDialogAct activity;

  public ShowCouponsDialogActContextListener(Hilt_ShowCouponsDialogAct activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set first, so only one injection ever runs per activity. The casts require that
    // exact activity type and a component implementing its injector.
    if (!activity.injected) {
      activity.injected = true;
      ((ShowCouponsDialogAct_GeneratedInjector) activity.generatedComponent())
          .injectShowCouponsDialogAct((ShowCouponsDialogAct) activity);
    }
  }
}
