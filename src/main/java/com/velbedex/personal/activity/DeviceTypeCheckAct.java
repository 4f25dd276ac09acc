/*
 * Lists the device types that can be added and sends each to its setup screen, relaying success
 * back to its own caller. Every item shares one touch listener that maps the view to a route and
 * launches it with request code 10. When that screen returns RESULT_OK, this one also returns
 * RESULT_OK and finishes; back and the title button return RESULT_CANCELED.
 */
package com.velbedex.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.personal.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseActivity;

import app.gfd.personal.databinding.DeviceTypeCheckBinding;
import com.pelmebex.base.listener.PostcardTouchListener;

@Route(path = "/personal/DeviceTypeCheckAct")
public class DeviceTypeCheckAct extends BaseActivity<DeviceTypeCheckBinding> implements View.OnClickListener {

    @Override
    public void initData(Bundle savedInstanceState) {
        binding.titleBar.backButton.setOnClickListener(this);
        binding.titleBar.titleText.setText(R.string.personal_deviceaddact_title);
        DeviceTypeRouteTouchListener listener = new DeviceTypeRouteTouchListener();
        binding.ecItem.setOnTouchListener(listener);
        binding.localItem.setOnTouchListener(listener);
        binding.stickItem.setOnTouchListener(listener);
        binding.ep300Item.setOnTouchListener(listener);

    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_devicetype_check;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code used by DeviceTypeRouteTouchListener, so only results from the
        // launched setup screens count.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public byte getTitleBarMode() {
        return 3;
    }

    public class DeviceTypeRouteTouchListener extends PostcardTouchListener {

        @Override
        public String getRoutePath(View v) {
            // Unmatched views, i.e. the ep300 item, fall through to the last route.
            if (v.getId() == R.id.personal_deviceType_ec) {
                return "/personal/EcConnectAct";
            } else if (v.getId() == R.id.personal_deviceType_stick) {
                return "/stick/StickSearchAct";
            } else if (v.getId() == R.id.personal_deviceType_iv_local) {
                return "/ipp/IppDeviceHintAct";
            } else {
                return "/personal/Ep300SearchAct";
            }
        }

        @Override
        public void onLinkClick(View v, Postcard postcard) {
            // Every route starts for a result so onActivityResult can relay success.
            postcard.navigation(DeviceTypeCheckAct.this, 10);
        }
    }

}
