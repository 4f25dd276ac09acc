package shared.app.personal.base;

/**
 * Hilt's injector of the screens on BaseBindingActivity (the Hilt Gradle plugin would give each its
 * own Hilt_ base), implemented by the activity component.
 */
public interface BaseBindingActivityInjector {
  void injectBaseBindingActivity(BaseBindingActivity<?> activity);
}
