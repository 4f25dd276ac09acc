/*
 * Holds the print-success screen's views: its title bar, bound by the nested Top class, and the
 * next-step button. Top finds the same ids as IppIncludeTitleBinding but exposes the back arrow as
 * baseTitleBackImg.
 */
package shared.app.ipp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;

/** Binds ipp_act_print_success; its buttons call the screen's methods named in the layout. */
public class IppActPrintSuccessBinding extends LayoutBinding {
  public final Top ippPrintSuccessActTop;
  public final TextView ippPrintSuccessActNext;

  public IppActPrintSuccessBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    ippPrintSuccessActTop = new Top(bindingComponent, find(R.id.ipp_print_success_act_top));
    ippPrintSuccessActNext = find(R.id.ipp_print_success_act_next);
  }

  /** ipp_include_title where the screen names its back arrow baseTitleBackImg. */
  public static class Top extends LayoutBinding {
    public final View baseTitleRoot;
    public final ImageView baseTitleBackImg;
    public final TextView baseTitleName;

    public Top(Object bindingComponent, View root) {
      super(bindingComponent, root);
      // The included layout's root is kept as the bar itself, while the back arrow and name are
      // looked up inside it.
      baseTitleRoot = root;
      baseTitleBackImg = find(R.id.base_title_back);
      baseTitleName = find(R.id.base_title_name);
    }
  }
}
