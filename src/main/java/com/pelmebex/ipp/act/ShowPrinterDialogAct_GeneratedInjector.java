/*
 * One-method interface whose injectShowPrinterDialogAct receives a ShowPrinterDialogAct to inject
 * into.
 */
package com.pelmebex.ipp.act;

public interface ShowPrinterDialogAct_GeneratedInjector {
  void injectShowPrinterDialogAct(ShowPrinterDialogAct act);
}
