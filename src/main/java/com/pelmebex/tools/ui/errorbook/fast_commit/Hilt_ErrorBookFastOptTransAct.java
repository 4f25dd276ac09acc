/*
 * Base class for the transparent quick-commit activity that creates one ActivityComponentManager
 * per instance on first demand and returns its component from generatedComponent. The constructor
 * registers a context-available listener. Unlike the other activity bases, it extends
 * BaseTransparentActivity and has no binding type parameter. Its ViewModel factory is wrapped in
 * the same way as theirs.
 */
package com.pelmebex.tools.ui.errorbook.fast_commit;

import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseTransparentActivity;
import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_ErrorBookFastOptTransAct extends BaseTransparentActivity implements GeneratedComponentManager {

    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_ErrorBookFastOptTransAct() {
        addOnContextAvailableListener(new ErrorBookFastOptTransActContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // Checked twice, once without and once under the lock, so concurrent first calls still
        // share a single manager; volatile keeps other threads from reading a half-built one.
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
