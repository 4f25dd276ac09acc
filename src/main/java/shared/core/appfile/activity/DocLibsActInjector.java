/*
 * Lets a component that implements it inject the fields of a DocLibsAct.
 */
package shared.core.appfile.activity;

import com.pelmebex.appfile.activity.DocLibsAct;

public interface DocLibsActInjector {
  void injectDocLibsAct(DocLibsAct docLibsAct);
}
