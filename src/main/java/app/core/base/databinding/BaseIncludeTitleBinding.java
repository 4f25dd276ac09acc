/*
 * Looks up the title bar's views by id once, when the binding is built, and keeps them as final
 * fields: the back icon, the middle title, a right-hand group of two icons, and several right-hand
 * icon and text actions. Screens then use these fields instead of searching the view tree.
 */
package app.core.base.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds base_include_title, the bar that TitleBar holds. */
public class BaseIncludeTitleBinding extends LayoutBinding {
  public final ImageView baseTitleIvBack;

  public final TextView baseTitleTvMiddle;

  public final View baseTitleRlRightTp;

  public final ImageView baseTitleIvRightTpLeft;

  public final ImageView baseTitleIvRightTpRight;

  public final ImageView baseTitleIvRight;

  public final TextView baseTitleTvRightPrintset;

  public final TextView baseTitleTvRightAdd;

  public final TextView baseTitleTvRightPrint;

  public final TextView baseTitleTvRight;

  /** The bar itself (base_title_root), which the screens move below the status bar. */
  public final View baseTitleRoot;

  /**
   * Each field is assigned only here, so a view that the layout gains or replaces later is not
   * picked up.
   */
  public BaseIncludeTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseTitleIvBack = find(R.id.base_title_iv_back);
    baseTitleTvMiddle = find(R.id.base_title_tv_middle);
    baseTitleRlRightTp = find(R.id.base_title_rl_right_tp);
    baseTitleIvRightTpLeft = find(R.id.base_title_iv_right_tp_left);
    baseTitleIvRightTpRight = find(R.id.base_title_iv_right_tp_right);
    baseTitleIvRight = find(R.id.base_title_iv_right);
    baseTitleTvRightPrintset = find(R.id.base_title_tv_right_printset);
    baseTitleTvRightAdd = find(R.id.base_title_tv_right_add);
    baseTitleTvRightPrint = find(R.id.base_title_tv_right_print);
    baseTitleTvRight = find(R.id.base_title_tv_right);
    // The root needs no lookup because the view the binding is built on is the bar itself.
    baseTitleRoot = root;
  }
}
