/*
 * Base class for the error book input fragment that attaches a FragmentComponentManager component
 * and injects the fragment when it attaches. Either onAttach overload builds a context wrapper
 * around the host context and then calls inject. After that, getContext and onGetLayoutInflater
 * hand out wrapped contexts, so anything that uses them reaches this fragment's component. The
 * default ViewModel factory is passed through CollectionUtils.wrapFragmentViewModelFactory.
 */
package com.pelmebex.tools.ui.errorbook.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseFragmentX;
import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_ErrorBookInputFrag<T extends ViewDataBinding> extends BaseFragmentX<T> implements GeneratedComponentManager {

    public ContextWrapper contextWrapper;

    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // The manager is created at most once per fragment under the lock, and the volatile field
        // lets other threads see it fully built.
        if ((componentManager) == null) {
            synchronized (componentManagerLock) {
                if ((componentManager) == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public Context getContext() {
        // No context while the fragment is not attached
        if ((super.getContext()) == null) {
            return null;
        }
        // Once the fragment is attached, the wrapper replaces the raw host context for every
        // caller.
        createContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return CollectionUtils.wrapFragmentViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        createContextWrapper();
        inject();
    }

    /**
     * Requires super.getContext() to be non-null, so it may run only after super.onAttach. It
     * reads super.getContext() and not getContext(), because getContext() calls this method and
     * would recurse. The wrapper is built once and never cleared.
     */
    public final void createContextWrapper() {
        if ((contextWrapper) == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public void inject() {
        // When one attach runs both onAttach overloads, the flag limits injection to the first
        // call. The casts require the component to implement ErrorBookInputFragInjector and the
        // concrete fragment to be an ErrorBookInputFrag.
        if (!(injected)) {
            injected = true;
            ((ErrorBookInputFragInjector) generatedComponent()).inject(((ErrorBookInputFrag) (this)));
        }
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // The condition holds on the first attach, when no wrapper exists yet, or when the
        // existing wrapper belongs to the same activity. A reattach to a new activity fails it
        // because the old wrapper is kept.
        CollectionUtils.checkCondition((wrapper == null) || ((FragmentComponentManager.findActivity(wrapper)) == activity), "onAttach called multiple times with different Context! Hilt Fragments" + " should not be retained.");
        createContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater receive a context wrapped for this fragment's
        // component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
