/*
 * One-method interface whose injectIppWifiSearchAct receives an IppWifiSearchAct to inject into.
 */
package com.pelmebex.ipp.act;

public interface IppWifiSearchAct_GeneratedInjector {
  void injectIppWifiSearchAct(IppWifiSearchAct act);
}
