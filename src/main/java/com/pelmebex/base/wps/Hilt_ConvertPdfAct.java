/*
 * Gives ConvertPdfAct its injection component and view-model factory. generatedComponent builds
 * one ActivityComponentManager on first use, and onCreate injects through it before the base class
 * starts.
 */
package com.pelmebex.base.wps;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseTransparentActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.app.base.di.ActivityInjector;
import shared.core.helpers.LazyHelper;

public abstract class Hilt_ConvertPdfAct extends BaseTransparentActivity
        implements GeneratedComponentManager<Object> {

    /**
     * Volatile, so a thread that skips the lock still sees a fully built manager. componentLock
     * guards its one-time creation.
     */
    public volatile ActivityComponentManager component;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        // Lazily creates the component manager with double-checked locking
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = new ActivityComponentManager(this);
                }
            }
        }
        return component.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // A factory from LazyHelper is used first; only when it returns null does the inherited
        // default apply.
        ViewModelProvider.Factory defaultFactory = LazyHelper.getActivityFactory(this);
        if (defaultFactory != null) {
            return defaultFactory;
        }
        return super.getDefaultViewModelProviderFactory();
    }

    /**
     * Injection comes before super.onCreate, so injected members are set when the base creation
     * code runs. The cast requires the runtime class to be ConvertPdfAct.
     */
    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((ActivityInjector) generatedComponent()).injectConvertPdfAct((ConvertPdfAct) this);
        super.onCreate(savedInstanceState);
    }
}
