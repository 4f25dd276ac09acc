/*
 * The injector interface the quick-commit screen's context listener casts its component to.
 */
package com.pelmebex.tools.ui.errorbook.fast_commit;

public interface ErrorBookFastOptTransAct_GeneratedInjector {
  void injectErrorBookFastOptTransAct(ErrorBookFastOptTransAct act);
}
