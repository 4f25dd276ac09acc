/*
 * Supplies PrintFinishAct with dependency injection: generatedComponent creates a single
 * ActivityComponentManager the first time it is needed, onCreate injects from it ahead of
 * BaseActivity's onCreate, and the default ViewModel factory comes from LazyHelper unless that
 * returns null.
 */
package com.pelmebex.base.ui;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.base.ui.PrintFinishActInjector;

import shared.core.helpers.LazyHelper;

public abstract class Hilt_PrintFinishAct<T extends ViewDataBinding> extends BaseActivity<T> implements GeneratedComponentManager<Object> {

    // 组件管理器
    public volatile ActivityComponentManager componentManager;

    /**
     * Lock object used only for creating componentManager, so the activity's own monitor is not
     * involved.
     */
    public final Object componentManagerLock = new Object();

    // 懒加载组件管理器并返回组件
    @Override
    public final Object generatedComponent() {
        // Unlocked check first for the common case where the manager already exists; the locked
        // recheck keeps creation to one instance.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    // 组件注入
    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((PrintFinishActInjector) generatedComponent()).injectPrintFinishAct((PrintFinishAct) this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory viewModelFactory = LazyHelper.getActivityFactory(this);
        return viewModelFactory != null ? viewModelFactory : super.getDefaultViewModelProviderFactory();
    }
}
