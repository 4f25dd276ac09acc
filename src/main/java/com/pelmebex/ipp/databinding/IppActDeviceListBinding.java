/*
 * Binds the device-list layout, finding its views and a nested title binding once, and turns its
 * setters into view state. setState alone changes visibility: only state 3 hides the list and the
 * search tip and shows the empty view, while any other value, null included, does the reverse.
 * setWifiVM writes the model's current Wi-Fi name once, without subscribing, so later name changes
 * do not reach tvWifiName. isEc and isJd are only stored and returned.
 */
package com.pelmebex.ipp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;
import com.pelmebex.ipp.vm.WifiCheckVm;

/**
 * Binds ipp_act_device_list. state 1 is searching and 2 found (the list shows), 3 nothing found
 * (the empty view with its search-again button shows); wifiVM names the Wi-Fi.
 */
public class IppActDeviceListBinding extends LayoutBinding {
  public final IppIncludeBasicTitleBinding ippWifiSearchActTop;
  public final ImageView ivWifiIcon;
  public final TextView tvWifiName;
  public final ImageView ivSearchAnim;
  public final TextView tvSearchTip;
  public final RecyclerView rvDeviceList;
  public final LinearLayout llEmpty;
  private Boolean isEc;
  private Boolean isJd;
  private WifiCheckVm wifiVM;
  private Integer state;

  public IppActDeviceListBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    ippWifiSearchActTop = new IppIncludeBasicTitleBinding(bindingComponent, find(R.id.ipp_wifi_search_act_top));
    ivWifiIcon = find(R.id.iv_wifi_icon);
    tvWifiName = find(R.id.tv_wifi_name);
    ivSearchAnim = find(R.id.iv_search_anim);
    tvSearchTip = find(R.id.tv_search_tip);
    rvDeviceList = find(R.id.rv_device_list);
    llEmpty = find(R.id.ll_empty);
  }

  public Boolean getIsEc() {
    return isEc;
  }

  public void setIsEc(Boolean isEc) {
    this.isEc = isEc;
  }

  public Boolean getIsJd() {
    return isJd;
  }

  public void setIsJd(Boolean isJd) {
    this.isJd = isJd;
  }

  public WifiCheckVm getWifiVM() {
    return wifiVM;
  }

  public void setWifiVM(WifiCheckVm wifiVM) {
    this.wifiVM = wifiVM;
    tvWifiName.setText(wifiVM.getWifiState().get());
  }

  public Integer getState() {
    return state;
  }

  public void setState(Integer state) {
    this.state = state;
    // Null is checked first because unboxing a null Integer would throw; setState(2) shows the
    // list, setState(3) the empty view.
    boolean none = state != null && state == 3;
    rvDeviceList.setVisibility(none ? View.GONE : View.VISIBLE);
    llEmpty.setVisibility(none ? View.VISIBLE : View.GONE);
    tvSearchTip.setVisibility(none ? View.GONE : View.VISIBLE);
  }
}
