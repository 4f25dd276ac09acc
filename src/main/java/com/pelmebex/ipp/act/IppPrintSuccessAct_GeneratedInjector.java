/*
 * One-method interface whose injectIppPrintSuccessAct receives an IppPrintSuccessAct to inject
 * into.
 */
package com.pelmebex.ipp.act;

public interface IppPrintSuccessAct_GeneratedInjector {
  void injectIppPrintSuccessAct(IppPrintSuccessAct act);
}
