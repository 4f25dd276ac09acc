package app.core.base.ui.printfinish;

import com.pelmebex.base.ui.printfinish.PrintFinishAdsFrag;

/** The injector that Hilt_PrintFinishAdsFrag asks the fragment component for. */
public interface PrintFinishAdsFrag_GeneratedInjector {
  void inject(PrintFinishAdsFrag printFinishAdsFrag);
}
