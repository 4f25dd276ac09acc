/*
 * A one-method injector that takes the sort screen to inject.
 */
package com.pelmebex.tools.ui.errorbook.sort;

public interface ErrorBookSortAct_GeneratedInjector {
  void injectErrorBookSortAct(ErrorBookSortAct act);
}
