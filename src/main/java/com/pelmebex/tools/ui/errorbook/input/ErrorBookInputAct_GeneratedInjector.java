/*
 * The injector interface the input screen's context listener casts its component to.
 */
package com.pelmebex.tools.ui.errorbook.input;

public interface ErrorBookInputAct_GeneratedInjector {
  void injectErrorBookInputAct(ErrorBookInputAct act);
}
