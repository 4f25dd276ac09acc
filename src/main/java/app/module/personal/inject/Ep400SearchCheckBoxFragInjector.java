package app.module.personal.inject;

import com.velbedex.personal.fragment.Ep400SearchCheckBoxFrag;

/** The injector that Hilt would generate for Ep400SearchCheckBoxFrag; the fragment component implements it. */
public interface Ep400SearchCheckBoxFragInjector {
  void inject(Ep400SearchCheckBoxFrag ep400SearchCheckBoxFrag);
}
