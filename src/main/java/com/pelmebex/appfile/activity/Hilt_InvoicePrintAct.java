/*
 * Serves as an abstract activity base that exposes a lazily built ActivityComponentManager as its
 * generated component and sends its default ViewModel factory through CollectionUtils. The
 * constructor registers a UserHelper for this activity as a context-available listener, and later
 * calls to generatedComponent reuse the first manager created.
 */
package com.pelmebex.appfile.activity;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActWithCutOut;

import app.core.appfile.activity.UserHelper;
import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_InvoicePrintAct<T extends ViewDataBinding> extends BaseActWithCutOut<T> implements GeneratedComponentManager<Object> {
   /**
    * Volatile so a thread that reads a non-null value outside the lock also sees a fully
    * constructed manager.
    */
   public volatile ActivityComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean injected = false;

   public Hilt_InvoicePrintAct() {
      this.addOnContextAvailableListener(new UserHelper(this));
   }

   @Override
   public final Object generatedComponent() {
      // Lazily creates the component manager with double-checked locking.
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            // Checked again under the lock because another thread may have set it in the meantime,
            // which keeps this to one manager per activity.
            if (this.componentManager == null) {
               this.componentManager = new ActivityComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return CollectionUtils.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }
}
