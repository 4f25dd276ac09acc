package com.pelmebex.personal.activity.account;

/** Hilt's injector of PersonaInfoAct, implemented by the activity component. */
public interface PersonaInfoAct_GeneratedInjector {
  void injectPersonaInfoAct(PersonaInfoAct personaInfoAct);
}
