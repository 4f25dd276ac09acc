package app.core.util;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import shared.core.helpers.LazyHelper;

/** The Hilt fragment glue under the names the older generation's Hilt_* fragments call. */
public final class CommonUtils {
  private CommonUtils() {
  }

  public static ViewModelProvider.Factory getFragmentFactory(Fragment fragment) {
    return LazyHelper.getFragmentFactory(fragment);
  }

  public static void checkState(boolean expression, String errorMessage) {
    LazyHelper.checkState(expression, errorMessage);
  }
}
