/*
 * Injects ErrorBookSortAct once its context is available, through the generated component cast to
 * ErrorBookSortAct_GeneratedInjector; passing an activity that is not an ErrorBookSortAct makes
 * the cast throw.
 */
package app.shared.tools.ui.errorbook.sort;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.tools.ui.errorbook.sort.ErrorBookSortAct;
import com.pelmebex.tools.ui.errorbook.sort.ErrorBookSortAct_GeneratedInjector;
import com.pelmebex.tools.ui.errorbook.sort.Hilt_ErrorBookSortAct;

/** Injects ErrorBookSortAct once its context is available, as Hilt's generated base does. */
public final class ErrorBookSortContextListener implements OnContextAvailableListener {
  private final Hilt_ErrorBookSortAct<?> activity;

  public ErrorBookSortContextListener(Hilt_ErrorBookSortAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // Checking and setting injected first keeps a repeated callback from injecting twice.
    if (!activity.injected) {
      activity.injected = true;
      ((ErrorBookSortAct_GeneratedInjector) activity.generatedComponent())
          .injectErrorBookSortAct((ErrorBookSortAct) activity);
    }
  }
}
