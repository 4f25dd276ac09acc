/*
 * Hooks DocPrintSetAct into dependency injection through a single lazily created
 * ActivityComponentManager; onCreate injects the activity from that component first, then runs
 * BaseActivity's onCreate, and getDefaultViewModelProviderFactory uses LazyHelper's factory when
 * it returns one.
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

import shared.core.appfile.activity.DocPrintSetActInjector;

import shared.core.helpers.LazyHelper;

public abstract class Hilt_DocPrintSetAct<T extends ViewDataBinding> extends BaseActivity<T> implements GeneratedComponentManager<Object> {

    /**
     * Null until the first generatedComponent call; declared volatile for the unlocked first
     * check.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    @Override
    public final Object generatedComponent() {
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
     * Injection must come before super.onCreate; moving it after would leave injected fields null
     * while BaseActivity's onCreate runs. The cast throws ClassCastException for any subclass that
     * is not a DocPrintSetAct.
     */
    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((DocPrintSetActInjector) generatedComponent()).injectDocPrintSetAct((DocPrintSetAct) this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory viewModelFactory = LazyHelper.getActivityFactory(this);
        return viewModelFactory != null ? viewModelFactory : super.getDefaultViewModelProviderFactory();
    }
}
