/*
 * Injects KousuanMainAct when its context first becomes available, casting the activity's
 * generated component to the screen's injector; the activity given must be a KousuanMainAct.
 */
package app.shared.tools.ui.kousuan;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.tools.ui.kousuan.Hilt_KousuanMainAct;
import com.pelmebex.tools.ui.kousuan.KousuanMainAct;
import com.pelmebex.tools.ui.kousuan.KousuanMainAct_GeneratedInjector;

/** Injects KousuanMainAct once its context is available, as Hilt's generated base does. */
public final class KousuanMainContextListener implements OnContextAvailableListener {
  private final Hilt_KousuanMainAct<?> activity;

  public KousuanMainContextListener(Hilt_KousuanMainAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set ahead of injection, so each activity is injected at most once.
    if (!activity.injected) {
      activity.injected = true;
      ((KousuanMainAct_GeneratedInjector) activity.generatedComponent())
          .injectKousuanMainAct((KousuanMainAct) activity);
    }
  }
}
