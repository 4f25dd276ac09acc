/*
 * A one-method injector that takes the arithmetic preview screen to inject.
 */
package com.pelmebex.tools.ui.kousuan;

public interface KousuanPreviewAct_GeneratedInjector {
  void injectKousuanPreviewAct(KousuanPreviewAct kousuanPreviewAct);
}
