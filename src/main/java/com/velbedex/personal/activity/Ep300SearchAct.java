/*
 * Hosts the Ep300 device search flow in one content container. initView adds Ep300SearchFirstFrag
 * and subscribes an Ep300EventObserver, built with this activity, to the ep300_observer bus key.
 * The static replaceFragment lets any code holding the activity swap the container content onto
 * the back stack. onDestroy removes the bus key that initView registered.
 */
package com.velbedex.personal.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.databinding.PersonalActDeviceSearchBinding;
import com.velbedex.personal.fragment.Ep300BindSuccessFrag;
import com.velbedex.personal.fragment.Ep300CheckTypeFrag;
import com.velbedex.personal.fragment.Ep300DeviceConnectedFrag;
import com.velbedex.personal.fragment.Ep300DeviceListFrag;
import com.velbedex.personal.fragment.Ep300SearchFirstFrag;
import com.velbedex.personal.fragment.Ep300WifiListFrag;
import com.velbedex.personal.viewmodel.BluetoothVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bus.EventBus;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@Route(path = "/personal/Ep300SearchAct")
@AndroidEntryPoint
public class Ep300SearchAct extends BaseDeviceActivity<PersonalActDeviceSearchBinding> implements View.OnClickListener {
    public BluetoothVm bluetoothVm;
    public Ep300CheckTypeFrag checkTypeFrag;
    public Ep300DeviceListFrag deviceListFrag;
    public Ep300WifiListFrag wifiListFrag;
    public Ep300DeviceConnectedFrag deviceConnectedFrag;
    public Ep300BindSuccessFrag bindSuccessFrag;
    /**
     * True only when the launching intent carried comefrom set to true; a missing extra reads as
     * false.
     */
    public boolean comeFrom;

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_device_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Assigned before the observer is registered, and returned as the only entry of
        // getViewModels.
        bluetoothVm = new ViewModelProvider(this).get(BluetoothVm.class);
        comeFrom = getIntent().getBooleanExtra("comefrom", false);
        // The observer receives this activity at construction and observation is tied to its
        // lifecycle; the key is removed again in onDestroy.
        EventBus.getDefault().with("ep300_observer", BoxEventBean.class).observe(this, new Ep300EventObserver(this));
        binding.titleBar.backBtn.setOnClickListener(this);
        binding.titleBar.titleText.setText(R.string.personal_devicesarchact_title);
        setTopTitleView(binding.titleBar.titleText);
        // Added without a back stack entry, so back stack pops never remove this first step.
        Ep300SearchFirstFrag firstFrag = Ep300SearchFirstFrag.getFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = R.id.personal_devicesearchact_content;
        transaction.add(containerId, firstFrag);
        VdsAgent.onFragmentTransactionAdd(transaction, containerId, firstFrag, transaction);
        transaction.commit();
    }

    @Override
    @NotNull
    public ArrayList<? extends BaseViewModel> getViewModels() {
        ArrayList<BaseViewModel> viewModels = new ArrayList<>();
        viewModels.add(bluetoothVm);
        return viewModels;
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }

    @Override
    public byte getTitleStyle() {
        return 3;
    }

    /**
     * Static so callers holding an Ep300SearchAct can swap fragments on it; it replaces the
     * container with scale-in enter and pop-enter animations and an unnamed back stack entry, so
     * back returns to the previous fragment.
     */
    public static void replaceFragment(Ep300SearchAct act, BaseFragmentX<?> fragment, String tag) {
        FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.base_set_scale_in, 0, R.anim.base_set_scale_in_clone, 0);
        int containerId = R.id.personal_devicesearchact_content;
        transaction.replace(containerId, fragment);
        VdsAgent.onFragmentTransactionReplace(transaction, containerId, fragment, transaction);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only the title bar back button registers this listener, so any click means back.
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, pairing with the with() call in initView.
        EventBus.getDefault().remove("ep300_observer");
        super.onDestroy();
    }
}
