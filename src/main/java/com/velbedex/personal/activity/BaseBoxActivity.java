package com.velbedex.personal.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelmebex.base.base.BaseFragmentX;

/** The base of the box binding screen: it keeps the step in front (currentFragment), whose action the title bar's right text runs. */
public abstract class BaseBoxActivity<T extends ViewDataBinding> extends BaseActivityX<T> {
    public BaseFragmentX<?> currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof BaseFragmentX) {
                    currentFragment = (BaseFragmentX<?>) f;
                }
            }
        }, false);
        super.onCreate(savedInstanceState);
    }
}
