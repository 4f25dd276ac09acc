/*
 * Success page shown after a bind. initData gets the activity-scoped BluetoothVm and calls
 * releaseResources on it. It then wires the share button to the "/print/ShareAct" route, passing
 * option_share and the view model's printerBean. returnHome goes to the main route and finishes
 * the activity. Back is always consumed: tag 39 is posted to the "ep300_observer" channel, and the
 * observer there decides what happens next.
 */
package com.velbedex.personal.fragment;

import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.viewmodel.BluetoothVm;
import com.pelmebex.base.base.BaseActivity;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.listener.PostcardTouchListener;
import core.tools.kit.text.check.ValueUtils;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

@AndroidEntryPoint
public class Ep300BindSuccessFrag extends Hilt_Ep300BindSuccessFrag {
    public BluetoothVm bluetoothVm;

    public static Ep300BindSuccessFrag getFragment(){
        return new Ep300BindSuccessFrag();
    }

    @Override
    public void initData() {
        BaseActivity activity = this.activity;
        ViewModelStore viewModelStore = activity.getViewModelStore();
        ViewModelProvider.Factory defaultViewModelProviderFactory;
        if (activity instanceof HasDefaultViewModelProviderFactory) {
            defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        } else {
            defaultViewModelProviderFactory = ViewModelProvider.NewInstanceFactory.getInstance();
        }
        // The same activity-scoped lookup as the other fragments, so this is the BluetoothVm
        // instance shared with the activity.
        bluetoothVm = new ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(BluetoothVm.class);
        // Called every time initData runs, before the binding is given this fragment.
        bluetoothVm.releaseResources();
        binding.setSuccess(this);
        binding.btnShare.setOnTouchListener(new PostcardTouchListener(){
            @Override
            public void onLinkClick(View view, Postcard postcard) {
                // With no printer bean, a tap on share does nothing and no route is opened.
                if (bluetoothVm.printerBean == null)
                    return;
                // The printer goes along as a Serializable extra together with the boolean share
                // flag.
                postcard.withBoolean("option_share", true)
                        .withSerializable("printer", bluetoothVm.printerBean)
                        .navigation();
            }

            @Override
            public String getRoutePath(View view) {
                return "/print/ShareAct";
            }
        });
    }

    @Override
    public boolean handleBack() {
        // Marks back as handled and returns true, so the default back action does not run.
        backConsumed = true;
        MutableLiveData<BoxEventBean> liveData = EventBus.getDefault().with("ep300_observer", BoxEventBean.class);
        // There is no null check, so the channel must already hold a BoxEventBean; only its tag is
        // changed and the bean is re-posted.
        BoxEventBean boxEventBean = liveData.getValue();
        boxEventBean.setEventTag(39);
        liveData.setValue(boxEventBean);
        return true;
    }

    public void returnHome(){
        // Navigates with the flag set to true, then finishes the activity if it is still attached.
        ValueUtils.navigate("/lg/MainAct", true);
        if (activity != null){
            activity.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ep300_bindsuccess;
    }

}
