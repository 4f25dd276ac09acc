package com.velbedex.personal.activity;

import androidx.databinding.ViewDataBinding;

/** The base of the Bluetooth binding screen, one of the device binding screens. */
public abstract class BaseDeviceActivity<T extends ViewDataBinding> extends BaseActivityX<T> {
}
