package app.home.module.ui;

import com.velbedex.home.activity.PrintHomeAct;

/** The injector Hilt_PrintHomeAct casts its activity component to. */
public interface PrintHomeActInjector {
  void injectPrintHomeAct(PrintHomeAct printHomeAct);
}
