/*
 * Instruction step of the device network setup, showing HTML-formatted step text and offering a
 * refresh and two help dialogs. refreshBoxMsg hands the work to the shared BoxBindVm's getBoxMsg.
 * The home and back dialogs are each built once on first request and reused afterwards.
 */
package com.velbedex.personal.fragment;

import android.os.Build;
import android.text.Html;

import androidx.lifecycle.ViewModelProvider;

import com.velbedex.personal.R;
import com.velbedex.personal.databinding.PersonalFragEp400GetwifiBinding;
import com.velbedex.personal.viewmodel.BoxBindVm;

import app.common.dialog.CommonDialog;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * desc   :
 *  ep400配网
 */
@AndroidEntryPoint
public class Ep400SearchCheckBoxFrag extends Hilt_Ep400SearchCheckBoxFrag<PersonalFragEp400GetwifiBinding> {

  /**
   * Activity-scoped, so it is the same BoxBindVm the other setup fragments use.
   */
  public BoxBindVm viewModel;
  /**
   * Null until the first showHomeDialog call, then reused for every later show.
   */
  public CommonDialog homeDialog;
  public CommonDialog backDialog;

  //跳转
  public static Ep400SearchCheckBoxFrag getFragment() {
    return new Ep400SearchCheckBoxFrag();
  }

  @Override public void initData() {
    viewModel = new ViewModelProvider(activity).get(BoxBindVm.class);
    binding.setGetWifi(this);

    String htmlStr = getString(R.string.personal_searchthirdfrag_step4_desc2);
    // On API 24 and above the flag-taking fromHtml overload is used; older versions only have the
    // one-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      binding.stepDesc.setText(Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY));
    } else {
      binding.stepDesc.setText(Html.fromHtml(htmlStr));
    }
  }

  @Override public int getLayoutId() {
    return R.layout.personal_frag_ep400_getwifi;
  }

  public void refreshBoxMsg() {
    // The fragment keeps no result of its own; any update comes through the view model.
    viewModel.getBoxMsg();
  }


  public void showHomeDialog() {
    if (homeDialog == null) {
      CommonDialog.Builder homeBuilder = new CommonDialog.Builder(false);
      homeBuilder.params.setTitle(R.string.personal_searchthirdfrag_homedialog_title);
      homeBuilder.params.setContentLayout(R.layout.personal_dialog_gohome);
      homeBuilder.params.setBtnTextId(R.string.base_i_unstand);
      homeDialog = homeBuilder.create();
    }

    // Shown with a null tag through getFragmentManager; repeated calls show the same dialog object
    // again.
    homeDialog.dialog.show(getFragmentManager(), null);
  }

  public void showBackDialog() {
    if (backDialog == null) {
      CommonDialog.Builder backBuilder = new CommonDialog.Builder(false);
      backBuilder.params.setTitle(R.string.personal_searchthirdfrag_backdialog_title);
      backBuilder.params.setContentLayout(R.layout.personal_dialog_backapp);
      backBuilder.params.setBtnTextId(R.string.base_i_unstand);
      // Built once and reused, like homeDialog.
      backDialog = backBuilder.create();
    }

    backDialog.dialog.show(getFragmentManager(), null);
  }
}
