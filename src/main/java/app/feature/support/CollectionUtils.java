/*
 * Routes each view-model factory lookup to LazyHelper, keyed only by the activity or the fragment.
 * The four factory methods form two alias groups (activity and fragment). checkState and
 * checkCondition both forward to LazyHelper.checkState, so any change in behaviour belongs in
 * LazyHelper rather than here.
 */
package app.feature.support;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import shared.core.helpers.LazyHelper;

/**
 * The view-model factory of the Hilt screens, under the names their Hilt_* bases call: the
 * view models are built by the app's component (LazyHelper); the default factory is not used.
 */
public final class CollectionUtils {
  /**
   * The constructor is private, so the class is only used through its static methods.
   */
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

  public static ViewModelProvider.Factory getFragmentFactory(Fragment fragment,
      ViewModelProvider.Factory defaultFactory) {
    return LazyHelper.getFragmentFactory(fragment);
  }

  public static ViewModelProvider.Factory wrapFragmentViewModelFactory(Fragment fragment,
      ViewModelProvider.Factory defaultFactory) {
    return LazyHelper.getFragmentFactory(fragment);
  }

  /**
   * Whatever LazyHelper.checkState does with a false expression and its message applies here as
   * well.
   */
  public static void checkState(boolean expression, String errorMessage) {
    LazyHelper.checkState(expression, errorMessage);
  }

  /**
   * This is the same call as checkState under another name.
   */
  public static void checkCondition(boolean expression, String errorMessage) {
    LazyHelper.checkState(expression, errorMessage);
  }

  public static ViewModelProvider.Factory wrapActivityViewModelFactory(ComponentActivity activity,
      ViewModelProvider.Factory defaultFactory) {
    return LazyHelper.getActivityFactory(activity);
  }
}
