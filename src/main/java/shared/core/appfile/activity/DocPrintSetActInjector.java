package shared.core.appfile.activity;

import com.pelmebex.appfile.activity.DocPrintSetAct;

/** Injects the document settings screen, as Hilt's generated injector does. */
public interface DocPrintSetActInjector {
  void injectDocPrintSetAct(DocPrintSetAct act);
}
