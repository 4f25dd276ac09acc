/*
 * Binds the device-hint layout. Its views, including a nested title binding, are found once in the
 * constructor, and two texts are kept in step with a WifiCheckVm. setWifiVM subscribes one shared
 * callback to the model's connected and wifiState observables and redraws. The root's attach
 * listener adds that callback again on attach and removes it on detach, so a detached view stops
 * following the model. show derives both texts from those two values.
 */
package com.pelmebex.ipp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;
import com.pelmebex.ipp.vm.WifiCheckVm;

/**
 * Binds ipp_act_device_hint. wifiVM shows the Wi-Fi's name and, by whether it is connected, the
 * action of the Wi-Fi row (search, or go to the settings); both follow the view model.
 */
public class IppActDeviceHintBinding extends LayoutBinding {
  public final IppIncludeTopBinding ippWifiCheckActTop;
  public final ImageView ivBg;
  public final ImageView ivDevice;
  public final ImageView ivIcon;
  public final LinearLayout connectLl;
  public final TextView tvWifiName;
  public final TextView tvWifiAction;
  private WifiCheckVm wifiVM;
  /**
   * The same callback instance is used for every add and remove, so each removal finds exactly the
   * object that was added.
   */
  private final Observable.OnPropertyChangedCallback changed = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      show();
    }
  };

  public IppActDeviceHintBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        // wifiVM is null until setWifiVM runs; attaching before then subscribes nothing.
        if (wifiVM != null) {
          wifiVM.getConnected().addOnPropertyChangedCallback(changed);
          wifiVM.getWifiState().addOnPropertyChangedCallback(changed);
          // show runs again on attach because changes made while detached reached no callback.
          show();
        }
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        if (wifiVM != null) {
          wifiVM.getConnected().removeOnPropertyChangedCallback(changed);
          wifiVM.getWifiState().removeOnPropertyChangedCallback(changed);
        }
      }
    });
    ippWifiCheckActTop = new IppIncludeTopBinding(bindingComponent, find(R.id.ipp_wifi_check_act_top));
    ivBg = find(R.id.iv_bg);
    ivDevice = find(R.id.iv_device);
    ivIcon = find(R.id.iv_icon);
    connectLl = find(R.id.connect_ll);
    tvWifiName = find(R.id.tv_wifi_name);
    tvWifiAction = find(R.id.tv_wifi_action);
  }

  public WifiCheckVm getWifiVM() {
    return wifiVM;
  }

  public void setWifiVM(WifiCheckVm wifiVM) {
    // The old model is unsubscribed first, so it no longer redraws these views.
    if (this.wifiVM != null) {
      this.wifiVM.getConnected().removeOnPropertyChangedCallback(changed);
      this.wifiVM.getWifiState().removeOnPropertyChangedCallback(changed);
    }
    this.wifiVM = wifiVM;
    // Precondition: wifiVM must be non-null, since it is dereferenced at once and again in show.
    wifiVM.getConnected().addOnPropertyChangedCallback(changed);
    wifiVM.getWifiState().addOnPropertyChangedCallback(changed);
    show();
  }

  private void show() {
    boolean connected = wifiVM.getConnected().get();
    String name = wifiVM.getWifiState().get();
    // Connected with the name Home shows Home; connected with a null or empty name shows the hint
    // string; not connected shows the no-Wi-Fi string whatever the name.
    tvWifiName.setText(connected && name != null && !name.isEmpty() ? name
        : getRoot().getContext().getString(connected ? R.string.ipp_wifi_check_act_hint : R.string.ipp_wifi_check_act_wifi_none));
    tvWifiAction.setText(connected ? R.string.ipp_wifi_check_act_connected : R.string.ipp_wifi_check_act_disconnected);
  }
}
