/*
 * Looks up the more tab's three card views once, in the constructor, through the base class's
 * find, and keeps them in final fields so the fragment can attach listeners to them.
 */
package app.home.main.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/** Binds home_frag_print_more, the "more" tab: PC print, copy and scan cards. */
public class HomeFragPrintMoreBinding extends LayoutBinding {
  public final View homeMorePrintFragCvPc;

  public final View homeMorePrintFragCvCopy;

  public final View homeMorePrintFragCvScan;

  public HomeFragPrintMoreBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    homeMorePrintFragCvPc = find(R.id.home_more_print_frag_cv_pc);
    homeMorePrintFragCvCopy = find(R.id.home_more_print_frag_cv_copy);
    homeMorePrintFragCvScan = find(R.id.home_more_print_frag_cv_scan);
  }
}
