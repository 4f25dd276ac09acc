package com.velbedex.personal.activity;

import androidx.annotation.StringRes;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.pelmebex.base.base.BaseFragmentX;

import java.util.List;

import shared.app.personal.base.BaseBindingActivity;

/**
 * The base of the device binding screens: a Hilt screen whose title-bar mode is getTitleStyle and
 * which names itself activity, as its fragments' steps do. Back goes to the step in front first
 * (initTitleBar, handleBack), which puts back the title of the step before it.
 */
public abstract class BaseActivityX<T extends ViewDataBinding> extends BaseBindingActivity<T> {
    public final BaseActivityX<T> activity = this;

    public byte getTitleStyle() {
        return 3;
    }

    @Override
    public byte getStatusBarStyle() {
        return getTitleStyle();
    }

    public void showToast(@StringRes int msgRes, boolean longToast) {
        tip(msgRes, longToast);
    }

    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> steps = getSupportFragmentManager().getFragments();
        Fragment front = steps.isEmpty() ? null : steps.get(steps.size() - 1);
        if (front instanceof BaseFragmentX) {
            ((BaseFragmentX<?>) front).initTitleBar();
            if (((BaseFragmentX<?>) front).handleBack()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
