/*
 * Declares one method that receives a PdfViewAct instance; implementations decide what to do with
 * it.
 */
package shared.core.link;

import com.pelmebex.link.activity.PdfViewAct;

public interface PdfViewActInjector {
  void injectPdfViewAct(PdfViewAct act);
}
