/*
 * First step of EP300 network setup: shows a power illustration, a tip that opens the
 * connect-power tip route, and a way to ask for Bluetooth permission. requestBluetooth fills in
 * the PermissionRequest helper and launches it through FilePermissionAct with a
 * BluetoothPermissionCallback that holds this fragment. When an activity result with request code
 * 1 and RESULT_OK arrives, it posts event tag 40 on the "ep300_observer" channel, making a new
 * bean if the channel holds none.
 */
package com.velbedex.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.facade.Postcard;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.databinding.PersonalFragEp300FirstBinding;
import com.velbedex.personal.helper.BluetoothPermissionCallback;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.common.constant.Constants;
import com.pelmebex.base.listener.RouterTouchListener;
import com.velbedex.home.activity.FilePermissionAct;

import lib.shared.permission.PermissionRequest;

/**
 * 开始配网
 */
public class Ep300SearchFirstFrag extends BaseFragmentX<PersonalFragEp300FirstBinding> {
    /**
     * Looked up lazily, the first time a successful result needs it.
     */
    public MutableLiveData<BoxEventBean> eventLiveData;

    public static Ep300SearchFirstFrag getFragment() {
        Ep300SearchFirstFrag fragment = new Ep300SearchFirstFrag();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ep300_first;
    }

    @Override
    public void initView() {
        binding.setFirstFrag(this);

        GlideImageLoader.get().loadResource(activity, R.mipmap.personal_img_ep300firstfrag_power, binding.ivPower);

        // The listener supplies the route path; navigation just carries out the postcard it is
        // given.
        binding.tvPowerTip.setOnTouchListener(new RouterTouchListener() {
            @Override
            public String getPath(View v) {
                return "/personal/ConnectPowerTipActivity";
            }

            @Override
            public void navigation(View v, Postcard postcard) {
                postcard.navigation();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (eventLiveData == null) {
                eventLiveData = EventBus.getDefault().getChannel("ep300_observer", BoxEventBean.class);
            }
            BoxEventBean value = eventLiveData.getValue();
            // Unlike the other EP300 screens, this one makes a bean when the channel is empty, so
            // the first event always carries a value.
            if (value == null) {
                value = new BoxEventBean();
            }
            value.setEventTag(40);
            eventLiveData.setValue(value);
        }
    }

    public void requestBluetooth() {
        PermissionRequest helper = PermissionRequest.get();
        // The helper is reset before its fields are set, so this request starts from defaults.
        helper.reset();
        helper.permissions = Constants.PERMISSIONS_BLUETOOTH;
        helper.needSettings = true;
        // The rationale text is the refusal message for Bluetooth.
        helper.rationale = getString(R.string.personal_ep300firstfrag_refuse_bt);
        helper.request(FilePermissionAct.class, new BluetoothPermissionCallback(this));
    }
}
