package shared.core.appfile.activity;

import com.pelmebex.appfile.activity.InvoicePrintAct;

/** Injects the invoice print screen, as Hilt's generated injector does. */
public interface InvoicePrintActInjector {
  void injectInvoicePrintAct(InvoicePrintAct act);
}
