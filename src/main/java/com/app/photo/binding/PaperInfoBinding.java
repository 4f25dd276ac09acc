/*
 * Finds each of the screen's views by its id through LayoutBinding.find, once, in the constructor,
 * and keeps them in final fields for the binding's life. The gallery field is typed to page Paper
 * items drawn by a PaperBannerAdapter, and pageIndexText is the text that shows which page is in
 * view.
 */
package com.app.photo.binding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.banner.adapter.PaperBannerAdapter;
import com.pelmebex.base.bean.Paper;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.TitleBar;
import com.pelmebex.photo.R;
import com.pelmebex.photo.widget.BottomOperateView;
import com.youth.banner.Banner;

/** Binds ph_act_paper_info, a test paper: its pages in a gallery, the page number and the actions. */
public class PaperInfoBinding extends LayoutBinding {
  public final TitleBar phPiactActionBar;
  public final Banner<Paper, PaperBannerAdapter> bannerGallery;
  public final TextView pageIndexText;
  public final BottomOperateView bottomOperate;

  public PaperInfoBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    phPiactActionBar = find(R.id.ph_piact_action_bar);
    bannerGallery = find(R.id.banner_gallery);
    pageIndexText = find(R.id.page_index_text);
    bottomOperate = find(R.id.bottom_operate);
  }
}
