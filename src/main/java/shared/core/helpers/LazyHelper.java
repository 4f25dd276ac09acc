/*
 * Each factory's create call asks the application, as a GeneratedComponentManager, for its
 * singleton component and has it build the requested class with the SavedStateHandle. Activities
 * seed that state's defaults from their intent extras, fragments from their arguments; checkState
 * is a standalone precondition helper.
 */
package shared.core.helpers;

import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import com.velbedex.ecprint.PrintApp_HiltComponents;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The view-model factories of the Hilt screens: each view model is built by the app's component
 * through its injected constructor, with the screen's saved state.
 */
public final class LazyHelper {
  private LazyHelper() {
  }

  public static ViewModelProvider.Factory getActivityFactory(ComponentActivity activity) {
    // With no intent there are no default arguments, so the handle gets no default values.
    return new Factory(activity.getApplication(), activity,
        activity.getIntent() != null ? activity.getIntent().getExtras() : null);
  }

  public static ViewModelProvider.Factory getFragmentFactory(Fragment fragment) {
    // requireActivity throws if the fragment is not attached, so this factory can only be made
    // once it is.
    return new Factory(fragment.requireActivity().getApplication(), fragment, fragment.getArguments());
  }

  /** Hilt's precondition: fails with the message when the state does not hold. */
  public static void checkState(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalStateException(errorMessage);
    }
  }

  private static final class Factory extends AbstractSavedStateViewModelFactory {
    private final Application application;

    Factory(Application application, SavedStateRegistryOwner owner, Bundle defaultArgs) {
      super(owner, defaultArgs);
      this.application = application;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass,
        @NonNull SavedStateHandle handle) {
      // The application must implement GeneratedComponentManager, or this cast throws
      // ClassCastException.
      Object component = ((GeneratedComponentManager<?>) application).generatedComponent();
      return ((PrintApp_HiltComponents.SingletonC) component).createViewModel(modelClass, handle);
    }
  }
}
