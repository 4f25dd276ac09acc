/*
 * Serves as an abstract fragment base that wraps the fragment's context and layout inflater
 * through FragmentComponentManager and injects the fragment once when it attaches. Either onAttach
 * overload builds the context wrapper and then runs injectIfNeeded, which casts the lazily built
 * component to PrintFinishAdsFrag_GeneratedInjector. getContext hands out the wrapper instead of
 * the raw context.
 */
package com.pelmebex.base.ui.printfinish;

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

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.core.base.ui.printfinish.PrintFinishAdsFrag_GeneratedInjector;
import app.feature.support.CollectionUtils;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PrintFinishAdsFrag<T extends ViewDataBinding> extends BaseFragmentX<T> implements GeneratedComponentManager<Object> {
   /**
    * Created once and never cleared here, so after the first attach it keeps pointing at the first
    * host activity.
    */
   public ContextWrapper contextWrapper;
   public volatile FragmentComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean injected = false;

   @Override
   public final Object generatedComponent() {
      // Lazily creates the component manager with double-checked locking.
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
      // This returns null while detached.
      if (super.getContext() == null) {
         return null;
      }
      this.initContextWrapper();
      return this.contextWrapper;
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return CollectionUtils.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public final void initContextWrapper() {
      if (this.contextWrapper == null) {
         // Uses super.getContext() because this class's getContext calls initContextWrapper, so
         // calling it here would recurse without end.
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      }
   }

   public void injectIfNeeded() {
      if (!this.injected) {
         // The flag is set before inject runs, so repeated attach calls through either overload
         // inject only once.
         this.injected = true;
         ((PrintFinishAdsFrag_GeneratedInjector)this.generatedComponent()).inject((PrintFinishAdsFrag)this);
      }
   }

   @CallSuper
   @MainThread
   @Override
   public void onAttach(Activity activity) {
      boolean sameActivity = true;
      super.onAttach(activity);
      ContextWrapper wrapper = this.contextWrapper;
      // The flag turns false only when a wrapper from an earlier attach exists and wraps a
      // different activity than the one now attaching.
      if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
         sameActivity = false;
      }

      CollectionUtils.checkState(
         sameActivity,
         "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
      );
      this.initContextWrapper();
      this.injectIfNeeded();
   }

   @CallSuper
   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initContextWrapper();
      this.injectIfNeeded();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // Wraps the inflater as well, so views inflated for this fragment get a context built by
      // FragmentComponentManager instead of the plain one.
      return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
   }
}
