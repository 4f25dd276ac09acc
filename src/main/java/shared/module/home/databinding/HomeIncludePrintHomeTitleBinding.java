/*
 * Finds the title bar's back icon, title text and right-hand print-record text under the given
 * root, once, in the constructor. HomeActPrintHomeBinding builds this binding over its nested
 * title view.
 */
package shared.module.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/** Binds home_include_print_home_title, the print home's title bar with its print-record link. */
public class HomeIncludePrintHomeTitleBinding extends LayoutBinding {
  public final ImageView baseTitleIvBack;

  public final TextView baseTitleTvTitle;

  public final TextView baseTitleTvRightPrintRecode;

  public HomeIncludePrintHomeTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseTitleIvBack = find(R.id.base_title_iv_back);
    baseTitleTvTitle = find(R.id.base_title_tv_title);
    baseTitleTvRightPrintRecode = find(R.id.base_title_tv_right_print_recode);
  }
}
