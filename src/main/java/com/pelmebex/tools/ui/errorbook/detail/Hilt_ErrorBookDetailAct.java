/*
 * Base class for the error book detail activity that creates one ActivityComponentManager per
 * instance on first demand and returns its component from generatedComponent. A context-available
 * listener is registered in the constructor. The superclass's default ViewModel factory is handed
 * to CollectionUtils.wrapActivityViewModelFactory together with this activity, and what that call
 * returns becomes the default factory.
 */
package com.pelmebex.tools.ui.errorbook.detail;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActWithCutOut;
import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_ErrorBookDetailAct<T extends ViewDataBinding> extends BaseActWithCutOut<T> implements GeneratedComponentManager {

    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_ErrorBookDetailAct() {
        addOnContextAvailableListener(new ErrorBookDetailActContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // The unlocked check keeps later calls lock-free, the locked recheck allows only one
        // manager to be built, and volatile makes the assignment visible to every thread.
        if ((componentManager) == null) {
            synchronized (componentManagerLock) {
                if ((componentManager) == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return CollectionUtils.wrapActivityViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
