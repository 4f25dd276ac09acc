package shared.core.appfile.activity;

import com.pelmebex.appfile.activity.DocPrintListAct;

/** Injects the print queue's dialogs, as Hilt's generated injector does. */
public interface DocPrintListActInjector {
  void injectDocPrintListAct(DocPrintListAct act);
}
