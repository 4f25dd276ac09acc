/*
 * Declares one method that receives a LinkPrintAct instance; implementations decide what to do
 * with it.
 */
package shared.core.link;

import com.pelmebex.link.activity.LinkPrintAct;

public interface LinkPrintActInjector {
  void injectLinkPrintAct(LinkPrintAct act);
}
