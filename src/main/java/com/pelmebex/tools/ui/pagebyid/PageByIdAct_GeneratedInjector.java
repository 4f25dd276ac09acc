/*
 * A one-method injector that takes the page-by-id screen to inject.
 */
package com.pelmebex.tools.ui.pagebyid;

public interface PageByIdAct_GeneratedInjector {
  void injectPageByIdAct(PageByIdAct pageByIdAct);
}
