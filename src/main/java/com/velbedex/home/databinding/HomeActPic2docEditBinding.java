package com.velbedex.home.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/** Binds home_act_pic2doc_edit, the template picture editor: its title bar over the editing fragment. */
public class HomeActPic2docEditBinding extends LayoutBinding {
  public final HomePicTitleBinding title;

  public HomeActPic2docEditBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    title = new HomePicTitleBinding(find(R.id.home_pic2doceditact_title));
  }
}
