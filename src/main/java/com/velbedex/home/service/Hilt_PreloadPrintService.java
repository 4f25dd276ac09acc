/*
 * Base service that lazily creates one ServiceComponentManager and uses its component to inject
 * the PreloadPrintService subclass in onCreate, before the platform's own onCreate runs.
 */
package com.velbedex.home.service;

import android.app.Service;

import androidx.annotation.CallSuper;

import core.inject.component.service.ServiceGeneratedInjector;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PreloadPrintService extends Service implements GeneratedComponentManager<Object> {

    public volatile ServiceComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field makes a manager built inside the lock visible
        // to other threads, and the second check stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        ((ServiceGeneratedInjector) generatedComponent()).injectService((PreloadPrintService) (this));
        super.onCreate();
    }

}
