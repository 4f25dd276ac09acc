/*
 * Hilt wiring for PdfViewAct on top of BaseViewActivity. generatedComponent creates the component
 * manager once, lazily, and returns its component. onCreate casts that component to
 * PdfViewActInjector and injects the activity before the superclass's onCreate. The view-model
 * factory comes from LazyHelper when it has one, otherwise from the superclass.
 */
package com.pelmebex.link.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.link.base.BaseViewActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.helpers.LazyHelper;
import shared.core.link.PdfViewActInjector;

/** The Hilt base of PdfViewAct (the code Hilt's processor would generate). */
public abstract class Hilt_PdfViewAct<T extends ViewDataBinding> extends BaseViewActivity<T> implements GeneratedComponentManager<Object> {

    /**
     * Null until the first generatedComponent call; volatile so the double-checked read sees a
     * completely built object.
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

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((PdfViewActInjector) generatedComponent()).injectPdfViewAct((PdfViewAct) this);
        // Injection runs first, so injected fields are already set when the superclass's onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory viewModelFactory = LazyHelper.getActivityFactory(this);
        return viewModelFactory != null ? viewModelFactory : super.getDefaultViewModelProviderFactory();
    }
}
