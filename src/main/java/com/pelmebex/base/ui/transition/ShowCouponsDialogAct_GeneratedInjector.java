/*
 * Declares one method that receives a ShowCouponsDialogAct for injection.
 */
package com.pelmebex.base.ui.transition;

public interface ShowCouponsDialogAct_GeneratedInjector {
  void injectShowCouponsDialogAct(ShowCouponsDialogAct showCouponsDialogAct);
}
