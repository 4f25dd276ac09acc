/*
 * Abstract activity base over BaseActWithCutOut that injects members into its
 * TextbookChapterDetailAct subclass. When a context becomes available, the registered listener
 * calls inject. inject casts the component from generatedComponent to
 * TextbookChapterDetailAct_GeneratedInjector and passes this activity to it. The manager behind
 * that component is created lazily by getComponentManager, through the overridable
 * createComponentManager.
 */
package com.pelmebex.topic.activity;

public abstract class Hilt_TextbookChapterDetailAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActWithCutOut<T>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_TextbookChapterDetailAct() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(android.content.Context context) {
        // Injection happens as soon as the activity has a context, so injected fields are set by
        // the time that point has passed.
        inject();
      }
    });
  }

  public dagger.hilt.internal.GeneratedComponentManager<Object> componentManager() {
    return getComponentManager();
  }

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return app.feature.support.CollectionUtils.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // The flag makes inject take effect at most once, so repeated calls on the same instance do
    // nothing.
    if (!injected) {
      injected = true;
      ((TextbookChapterDetailAct_GeneratedInjector) generatedComponent()).injectTextbookChapterDetailAct(((TextbookChapterDetailAct) this));
    }
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // createComponentManager runs only inside the lock while the field is null, so each
          // instance keeps a single manager even if it is overridden.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
