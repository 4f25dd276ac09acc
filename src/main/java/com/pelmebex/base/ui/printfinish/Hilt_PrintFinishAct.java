/*
 * Serves as an abstract data-binding activity base that exposes a lazily built
 * ActivityComponentManager as its generated component and sends its default ViewModel factory
 * through CollectionUtils. The constructor registers a PrintFinishActContextListener for this
 * activity as a context-available listener, and later calls to generatedComponent reuse the first
 * manager created.
 */
package com.pelmebex.base.ui.printfinish;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;

import app.core.base.ui.printfinish.PrintFinishActContextListener;
import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PrintFinishAct<T extends ViewDataBinding> extends BaseActivity<T> implements GeneratedComponentManager<Object> {
   /**
    * Volatile so a thread that reads a non-null value outside the lock also sees a fully
    * constructed manager.
    */
   public volatile ActivityComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean injected = false;

   public Hilt_PrintFinishAct() {
      this.addOnContextAvailableListener(new PrintFinishActContextListener(this));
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
