package app.module.personal.inject;

import com.velbedex.personal.fragment.MenuFrag;

/** The injector that Hilt would generate for MenuFrag; the fragment component implements it. */
public interface MenuFragInjector {
  void inject(MenuFrag menuFrag);
}
