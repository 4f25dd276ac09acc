/*
 * A one-method injector that takes the record screen to inject.
 */
package com.pelmebex.tools.ui.errorbook.record;

public interface ErrorBookRecordAct_GeneratedInjector {
  void injectErrorBookRecordAct(ErrorBookRecordAct errorBookRecordAct);
}
