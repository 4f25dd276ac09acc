/*
 * Shows the firmware version, device ID and model of a found device and offers two actions on it.
 * setNet posts a BoxEventBean tagged 34 and carrying the device info on the "ep400_observer" bus
 * channel. bindBox posts a loading message and calls bindDevice, with ShowBoxObserver handling the
 * result. Both actions rely on initData having run first, since it fills boxInfo, viewModel and
 * eventLiveData.
 */
package com.velbedex.personal.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.net.response.BoxInfoResponse;
import com.velbedex.personal.viewmodel.BoxBindVm;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.network.ApiClient;
import app.feature.personal.observer.ShowBoxObserver;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * desc   :
 * ep400绑定配网
 */
@AndroidEntryPoint
public class Ep400BindShowBoxFrag extends Hilt_Ep400BindShowBoxFrag {

  public BoxInfoResponse boxInfo;
  /**
   * Channel "ep400_observer", which the search fragments also post to with tags 30 and 31.
   */
  public MutableLiveData<BoxEventBean> eventLiveData;
  public BoxBindVm viewModel;

  //跳转
  public static Ep400BindShowBoxFrag newInstance(BoxInfoResponse boxInfo) {
    Ep400BindShowBoxFrag snCodeFragment = new Ep400BindShowBoxFrag();
    Bundle bundle = new Bundle();
    // The key "box" must match the one initData reads.
    bundle.putSerializable("box", boxInfo);
    snCodeFragment.setArguments(bundle);
    return snCodeFragment;
  }

  @Override public boolean initTitleBar() {
    activity.setTopTitleValue(R.string.personal_devicesarchact_title);

    return true;
  }

  @Override public void initData() {
    if (getArguments() != null) {
      boxInfo = (BoxInfoResponse) getArguments().getSerializable("box");
    }

    viewModel = new ViewModelProvider(activity).get(BoxBindVm.class);

    // A null device leaves the info text unset. A null ID or model prints as empty, but a null
    // version prints as "null" by string concatenation; for version "2.1", no ID and model "M1"
    // the three lines end in "2.1", nothing and "M1".
    if (boxInfo!=null) {
      String boxShowStr = "固件版本：" + boxInfo.getVersion() + "\n" +
          "设备编号：" + (boxInfo.getDeviceID() == null ? "" : boxInfo.getDeviceID()) +
          "\n" + "型号：" + (boxInfo.getDeviceModel() == null ? "" : boxInfo.getDeviceModel());
      binding.setBoxInfo(boxShowStr);
    }
    binding.setShowBox(this);
    // setNet would fail on a null eventLiveData if called before this line runs.
    eventLiveData = EventBus.getDefault().with("ep400_observer", BoxEventBean.class);
  }

  public void setNet(View view) {
    // Reusing the current value keeps any fields set earlier on the shared bean and changes only
    // the tag and device info; setValue must run on the main thread.
    BoxEventBean eventBean = eventLiveData.getValue();
    if (eventBean == null) {
      eventBean = new BoxEventBean();
    }
    eventBean.setEventTag(34);
    eventBean.setInfoResponse(boxInfo);
    eventLiveData.setValue(eventBean);
  }

  public void bindBox() {
    // Without device info the bind request is not sent and no loading message appears.
    if (boxInfo == null) {
      return;
    }
    viewModel.postLoading(viewModel.boxEvents, viewModel.getString(R.string.personal_bind_box));
    // The request takes no arguments; boxInfo reaches only the observer.
    viewModel.observerLog = viewModel.api.bindDevice()
        .compose(ApiClient.getClient()::transformResponse)
        .subscribeWith(new ShowBoxObserver(viewModel, boxInfo));
 }

  @Override public int getLayoutId() {
    return R.layout.personal_frag_ep400_showbox;
  }
}
