/*
 * One-method interface whose injectIppWifiCheckAct receives an IppWifiCheckAct to inject into.
 */
package com.pelmebex.ipp.act;

public interface IppWifiCheckAct_GeneratedInjector {
  void injectIppWifiCheckAct(IppWifiCheckAct act);
}
