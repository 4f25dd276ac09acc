/*
 * A one-method injector that takes the print screen to inject.
 */
package com.pelmebex.tools.ui.errorbook.record;

public interface ErrorRecordPrintAct_GeneratedInjector {
  void injectErrorRecordPrintAct(ErrorRecordPrintAct errorRecordPrintAct);
}
