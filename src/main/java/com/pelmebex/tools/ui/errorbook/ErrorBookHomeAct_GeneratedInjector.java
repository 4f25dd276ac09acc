/*
 * The injector interface the home screen's context listener casts its component to.
 */
package com.pelmebex.tools.ui.errorbook;

public interface ErrorBookHomeAct_GeneratedInjector {
  void injectErrorBookHomeAct(ErrorBookHomeAct errorBookHomeAct);
}
