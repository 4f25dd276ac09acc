/*
 * A one-method injector that takes the summary screen to inject.
 */
package com.pelmebex.tools.ui.errorbook.summary;

public interface ErrorSummaryAct_GeneratedInjector {
  void injectErrorSummaryAct(ErrorSummaryAct act);
}
