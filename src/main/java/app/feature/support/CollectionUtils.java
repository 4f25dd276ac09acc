package app.feature.support;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import shared.core.helpers.LazyHelper;

/**
 * The view-model factory of the Hilt screens, under the names their Hilt_* bases call: the
 * view models are built by the app's component (LazyHelper); the default factory is not used.
 */
public final class CollectionUtils {
  private CollectionUtils() {
  }

  public static ViewModelProvider.Factory getActivityFactory(ComponentActivity activity,
      ViewModelProvider.Factory defaultFactory) {
    return LazyHelper.getActivityFactory(activity);
  }

  public static ViewModelProvider.Factory activityViewModelFactory(ComponentActivity activity,
      ViewModelProvider.Factory defaultFactory) {
    return LazyHelper.getActivityFactory(activity);
  }
}
