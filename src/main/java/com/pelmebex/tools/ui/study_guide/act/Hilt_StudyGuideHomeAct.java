/*
 * Registers a context listener in its constructor that injects the screen once through
 * StudyGuideHomeAct_GeneratedInjector, makes the ActivityComponentManager lazily on the first
 * generatedComponent call, and routes the default ViewModel factory through
 * CollectionUtils.getActivityFactory, passing it the superclass factory.
 */
package com.pelmebex.tools.ui.study_guide.act;

/** The Hilt base of StudyGuideHomeAct, as Hilt's processor would generate it: injects the screen once its context is available. */
public abstract class Hilt_StudyGuideHomeAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActivity<T>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_StudyGuideHomeAct() {
    addOnContextAvailableListener(context -> {
      // The flag keeps later context callbacks from injecting again.
      if (!injected) {
        injected = true;
        ((StudyGuideHomeAct_GeneratedInjector) generatedComponent()).injectStudyGuideHomeAct((StudyGuideHomeAct) this);
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the volatile field and the lock keep to one manager even when two
    // threads ask at once.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return app.feature.support.CollectionUtils.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
