/*
 * A one-method injector that takes the arithmetic main screen to inject.
 */
package com.pelmebex.tools.ui.kousuan;

public interface KousuanMainAct_GeneratedInjector {
  void injectKousuanMainAct(KousuanMainAct kousuanMainAct);
}
