/*
 * The injector interface the detail screen's context listener casts its component to.
 */
package com.pelmebex.tools.ui.errorbook.detail;

public interface ErrorBookDetailAct_GeneratedInjector {
  void injectErrorBookDetailAct(ErrorBookDetailAct errorBookDetailAct);
}
