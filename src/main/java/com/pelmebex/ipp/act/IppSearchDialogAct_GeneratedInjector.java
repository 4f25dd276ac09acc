/*
 * One-method interface whose injectIppSearchDialogAct receives an IppSearchDialogAct to inject
 * into.
 */
package com.pelmebex.ipp.act;

public interface IppSearchDialogAct_GeneratedInjector {
  void injectIppSearchDialogAct(IppSearchDialogAct act);
}
