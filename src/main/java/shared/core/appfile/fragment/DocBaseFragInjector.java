/*
 * Lets a component that implements it inject the fields of a DocBaseFrag.
 */
package shared.core.appfile.fragment;

import com.pelmebex.appfile.fragment.DocBaseFrag;

public interface DocBaseFragInjector {
  void injectDocBaseFrag(DocBaseFrag docBaseFrag);
}
