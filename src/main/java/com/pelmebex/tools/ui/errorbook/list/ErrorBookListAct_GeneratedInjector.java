/*
 * The injector interface the list screen's context listener casts its component to.
 */
package com.pelmebex.tools.ui.errorbook.list;

public interface ErrorBookListAct_GeneratedInjector {
  void injectErrorBookListAct(ErrorBookListAct errorBookListAct);
}
