/*
 * Injects KousuanPreviewAct on the first context callback via its generated component cast to
 * KousuanPreviewAct_GeneratedInjector; any other activity type fails the cast.
 */
package app.shared.tools.ui.kousuan;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.tools.ui.kousuan.Hilt_KousuanPreviewAct;
import com.pelmebex.tools.ui.kousuan.KousuanPreviewAct;
import com.pelmebex.tools.ui.kousuan.KousuanPreviewAct_GeneratedInjector;

/** Injects KousuanPreviewAct once its context is available, as Hilt's generated base does. */
public final class KousuanPreviewContextListener implements OnContextAvailableListener {
  private final Hilt_KousuanPreviewAct<?> activity;

  public KousuanPreviewContextListener(Hilt_KousuanPreviewAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // Setting injected before the call means a second callback, or one after an injection that
    // threw, does nothing.
    if (!activity.injected) {
      activity.injected = true;
      ((KousuanPreviewAct_GeneratedInjector) activity.generatedComponent())
          .injectKousuanPreviewAct((KousuanPreviewAct) activity);
    }
  }
}
