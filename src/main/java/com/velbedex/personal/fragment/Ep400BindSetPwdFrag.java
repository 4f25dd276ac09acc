/*
 * Lets the user type the password for a chosen Wi-Fi network and sends it to the device being set
 * up. newInstance stores the WifiBean and BoxInfoResponse in the arguments, and initData reads
 * them back, takes the activity's shared BoxBindVm and shows the network name. setBoxWifi fills in
 * the password, posts a loading message on boxEvents and starts configWifi, whose result
 * SetPwdObserver handles.
 */
package com.velbedex.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.velbedex.personal.R;
import com.velbedex.personal.net.response.BoxInfoResponse;
import com.velbedex.personal.viewmodel.BoxBindVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.bean.WifiBean;

import com.pelmebex.network.ApiClient;
import app.feature.personal.observer.SetPwdObserver;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * desc   :
 *  ep400绑定配网 设置密码
 */
@AndroidEntryPoint
public class Ep400BindSetPwdFrag extends Hilt_Ep400BindSetPwdFrag implements View.OnClickListener {

  /**
   * Taken from the activity's ViewModelProvider, so fragments of the same activity asking for
   * BoxBindVm share one instance.
   */
  public BoxBindVm viewModel;
  public WifiBean wifiInfo;
  public BoxInfoResponse boxInfo;

  //跳转
  public static Ep400BindSetPwdFrag newInstance(WifiBean wifiBean, BoxInfoResponse boxInfo) {
    Ep400BindSetPwdFrag snCodeFragment = new Ep400BindSetPwdFrag();
    Bundle bundle = new Bundle();
    // The keys "wifi" and "box" must match the ones initData reads back.
    bundle.putSerializable("wifi", wifiBean);
    bundle.putSerializable("box", boxInfo);
    snCodeFragment.setArguments(bundle);
    return snCodeFragment;
  }

  @Override public boolean initTitleBar() {
    activity.setTopTitleValue(R.string.personal_showwififrag_setnet);
    activity.setTopRightTitleValue(R.string.personal_showwififrag_refresh);
    return true;
  }

  @Override public void initData() {
    viewModel = new ViewModelProvider(activity).get(BoxBindVm.class);
    binding.setPwdFrag(this);
    Bundle b = getArguments();
    if (b != null) {
      wifiInfo = (WifiBean) b.getSerializable("wifi");
      boxInfo = (BoxInfoResponse) b.getSerializable("box");
    }
    // Without Wi-Fi info the name stays empty and the next button gets no listener; boxInfo may
    // still be null, which setBoxWifi checks.
    if (wifiInfo == null) {
      return;
    }
    binding.wifiName.setText(wifiInfo.getWifiName());
    binding.nextButton.setOnClickListener(this);
  }

  public void setBoxWifi(View view) {
    if (wifiInfo != null && boxInfo != null) {
      // A network whose capabilities equal "OPEN" keeps whatever password the bean already holds;
      // any other takes the typed text, which may be empty.
      if (!TextUtils.equals(wifiInfo.getCapabilities(), "OPEN")) {
        wifiInfo.setPwd(binding.pwdInput.getText().toString());
      }
      viewModel.postLoading(viewModel.boxEvents, viewModel.getString(R.string.personal_set_box_net));
      // The response passes through ApiClient's transformResponse, and the observer returned by
      // subscribeWith is kept in the view model's observerLog.
      viewModel.observerLog = viewModel.api.configWifi(wifiInfo.getWifiName(), wifiInfo.getPwd())
          .compose(ApiClient.getClient()::transformResponse)
          .subscribeWith(new SetPwdObserver(viewModel, boxInfo));
    }
  }

  @Override public int getLayoutId() {
    return R.layout.personal_frag_ep400_setpwd;
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    // Reports the click to the GrowingIO VdsAgent before handling it.
    VdsAgent.onClick(this, v);
    // 返回
    activity.onBackPressed();
  }
}
