/*
 * Gives DocBaseFrag fragments injection and a component-aware context. On the first attach, either
 * onAttach overload wraps the host context through FragmentComponentManager and injects the
 * fragment; later attaches reuse the stored wrapper. getContext returns that wrapper, so it is
 * null before the first attach, and layout inflaters are rebuilt over a wrapped context so
 * inflated views see it too. ViewModel factories come from LazyHelper, falling back to the
 * superclass.
 */
package com.pelmebex.appfile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import com.pelmebex.base.base.BaseFragmentX;

import shared.core.appfile.fragment.DocBaseFragInjector;
import shared.core.helpers.LazyHelper;

public abstract class Hilt_DocBaseFrag<T extends ViewDataBinding> extends BaseFragmentX<T> implements GeneratedComponentManager<Object> {
    /**
     * Set once on first attach and never cleared here; a non-null value marks injection as already
     * done.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();

    // 首次附加时包装上下文并注入依赖
    public final void initializeComponentContext() {
        // The null check makes repeated attaches a no-op, so injection runs at most once per
        // instance.
        if (this.contextWrapper == null) {
            // super.getContext is needed because this class's getContext returns the wrapper,
            // which is still null at this point.
            Context baseContext = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(baseContext, this);
            ((DocBaseFragInjector) this.generatedComponent()).injectDocBaseFrag((DocBaseFrag) this);
        }

    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }

        return this.componentManager.generatedComponent();
    }

    @Override
    public Context getContext() {
        return this.contextWrapper;
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Rejects an attach to a different activity, since getContext would otherwise keep
        // returning a wrapper bound to the old one.
        LazyHelper.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater cloneInContext = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(cloneInContext, this));
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory viewModelFactory = LazyHelper.getFragmentFactory(this);
        return viewModelFactory != null ? viewModelFactory : super.getDefaultViewModelProviderFactory();
    }
}
