/*
 * Looks up the content view, the page layout, the template list and the print view by id, and
 * builds a TitleBar holder over the included title layout. The title's views are searched only
 * under that included view, so ids such as base_title_ll_left that appear in shared title layouts
 * resolve to this screen's title. Callers attach all listeners themselves, and the binding keeps
 * no state.
 */
package com.velbedex.home.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.zac.ZacLayout;
import com.velbedex.home.R;

/** Binds home_act_photo_append_list, the collage: the page, the templates and the print button. */
public class HomeActPhotoAppendListBinding extends LayoutBinding {
  /** The title bar's views. */
  public static class TitleBar {
    public final View ivBack;
    public final TextView tvTitle;

    TitleBar(View root) {
      ivBack = root.findViewById(R.id.base_title_ll_left);
      tvTitle = root.findViewById(R.id.home_pic_title_text);
    }
  }

  public final View layoutContent;
  public final TitleBar titleBar;
  public final ZacLayout zacLayout;
  public final RecyclerView rvTemplate;
  public final View tvPrint;

  public HomeActPhotoAppendListBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    layoutContent = find(R.id.home_photo_append_list_content);
    titleBar = new TitleBar(find(R.id.home_photo_append_list_title));
    zacLayout = find(R.id.home_photo_append_list_zac);
    rvTemplate = find(R.id.home_photo_append_list_templates);
    tvPrint = find(R.id.home_photo_append_list_print);
  }
}
