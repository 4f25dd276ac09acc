/*
 * Connects DocLibsAct to dependency injection: generatedComponent lazily builds one
 * ActivityComponentManager per activity and returns its component, onCreate injects through that
 * component, and ViewModel factories come from LazyHelper with the superclass factory as fallback.
 */
package com.pelmebex.appfile.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.appfile.activity.DocLibsActInjector;

import shared.core.helpers.LazyHelper;

public abstract class Hilt_DocLibsAct<T extends ViewDataBinding> extends BaseActivity<T> implements GeneratedComponentManager<Object> {

    /**
     * Volatile so a manager published inside the lock is seen fully built by callers that read it
     * without locking.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    @Override
    public final Object generatedComponent() {
        // Checked twice so the lock is skipped once the manager exists, while two threads that
        // both saw null still create only one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * Injects before super.onCreate so the base setup sees injected fields; the cast throws
     * ClassCastException if this is not a DocLibsAct.
     */
    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((DocLibsActInjector) generatedComponent()).injectDocLibsAct((DocLibsAct) this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory viewModelFactory = LazyHelper.getActivityFactory(this);
        return viewModelFactory != null ? viewModelFactory : super.getDefaultViewModelProviderFactory();
    }
}
