package com.velbedex.home.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.databinding.ViewStubProxy;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.RectCutView;
import com.velbedex.home.R;
import com.velbedex.home.activity.PicEditAct;

/**
 * Binds home_act_picedit, the older photo editor: the picture under its crop frame, the option
 * bar (shown while showOption is set) whose options open the colour, brightness and contrast
 * panels of the editor given as edit, and the stubs of those panels.
 */
public class HomeActPiceditBinding extends LayoutBinding {
  public final HomePicTitleBinding title;
  public final ImageView editImage;
  public final RectCutView rectCutView;
  public final View optionBar;
  public final ViewStubProxy blackWhiteStub;
  public final ViewStubProxy brightStub;
  public final ViewStubProxy contrastStub;

  public HomeActPiceditBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    title = new HomePicTitleBinding(find(R.id.home_piceditact_title));
    editImage = find(R.id.home_piceditact_image);
    rectCutView = find(R.id.home_piceditact_rectcut);
    optionBar = find(R.id.home_piceditact_options);
    blackWhiteStub = stub(R.id.home_piceditact_bw_stub);
    brightStub = stub(R.id.home_piceditact_bright_stub);
    contrastStub = stub(R.id.home_piceditact_contrast_stub);
  }

  private ViewStubProxy stub(int id) {
    ViewStubProxy proxy = new ViewStubProxy(find(id));
    proxy.setContainingBinding(this);
    return proxy;
  }

  public void setEdit(PicEditAct edit) {
    find(R.id.home_piceditact_option_color).setOnClickListener(edit::showBlackWhite);
    find(R.id.home_piceditact_option_bright).setOnClickListener(edit::showBright);
    find(R.id.home_piceditact_option_contrast).setOnClickListener(edit::showContrast);
  }

  public void setShowOption(boolean show) {
    optionBar.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
