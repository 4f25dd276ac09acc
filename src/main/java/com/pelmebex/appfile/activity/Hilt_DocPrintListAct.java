/*
 * Wires DocPrintListAct, built on AbstractAppFileActivity, into dependency injection: one
 * ActivityComponentManager is created on first request and reused, onCreate injects the activity
 * from its component, and the ViewModel factory prefers LazyHelper's and falls back to the
 * superclass one.
 */
package com.pelmebex.appfile.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.AbstractAppFileActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.appfile.activity.DocPrintListActInjector;

import shared.core.helpers.LazyHelper;

public abstract class Hilt_DocPrintListAct<T extends ViewDataBinding> extends AbstractAppFileActivity<T> implements
        GeneratedComponentManager<Object> {

    public volatile ActivityComponentManager componentManager;

    /**
     * Guards only the one-time creation of componentManager; reads after that go unlocked.
     */
    public final Object componentManagerLock = new Object();

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Second null check inside the lock, so a thread that waited while another created
                // the manager does not replace it.
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * Injection precedes super.onCreate so fields are filled before the base activity's setup
     * runs.
     */
    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((DocPrintListActInjector) generatedComponent()).injectDocPrintListAct((DocPrintListAct) this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory viewModelFactory = LazyHelper.getActivityFactory(this);
        return viewModelFactory != null ? viewModelFactory : super.getDefaultViewModelProviderFactory();
    }
}
