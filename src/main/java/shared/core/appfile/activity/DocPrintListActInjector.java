package shared.core.appfile.activity;

import com.pelmebex.appfile.activity.DocPrintListAct;

/** The injector Hilt_DocPrintListAct casts its activity component to. */
public interface DocPrintListActInjector {
  void injectDocPrintListAct(DocPrintListAct docPrintListAct);
}
