package app.core.util;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import androidx.lifecycle.ViewModelProvider;

import shared.core.helpers.LazyHelper;

/**
 * The Hilt fragment glue under the names the older generation's Hilt_* fragments call, and the
 * route opener of the dialogs.
 */
public final class CommonUtils {
  private CommonUtils() {
  }

  public static ViewModelProvider.Factory getFragmentFactory(Fragment fragment) {
    return LazyHelper.getFragmentFactory(fragment);
  }

  public static void checkState(boolean expression, String errorMessage) {
    LazyHelper.checkState(expression, errorMessage);
  }

  /** Opens the screen routed at the path. */
  public static void navigate(String path) {
    ARouter.getInstance().build(path).navigation();
  }
}
