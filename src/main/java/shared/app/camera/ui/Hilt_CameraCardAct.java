/*
 * Base of the card camera screen: when its context becomes available it injects the screen through
 * the component, and it supplies that component and the default view-model factory, the latter
 * from CollectionUtils.getActivityFactory wrapped around the superclass's. The injected flag
 * limits injection to one pass.
 */
package shared.app.camera.ui;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseModelActivity;
import com.pelmebex.base.vm.BaseVm;
import com.pelmebex.camera.activity.CameraCardAct;
import com.pelmebex.camera.activity.CameraCardAct_GeneratedInjector;

import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_CameraCardAct extends BaseModelActivity<ViewDataBinding, BaseVm> implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;
  public final Object componentManagerLock = new Object();
  public boolean injected = false;

  public Hilt_CameraCardAct() {
    addOnContextAvailableListener(context -> {
      if (!injected) {
        injected = true;
        ((CameraCardAct_GeneratedInjector) generatedComponent()).injectCameraCardAct((CameraCardAct) this);
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the lock-free check keeps later calls cheap, the second check under
    // the lock stops two threads from each creating a manager, and volatile publishes the one
    // built.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return CollectionUtils.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
