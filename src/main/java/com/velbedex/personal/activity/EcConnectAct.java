/*
 * Drives a connection flow inside one content container. It starts with EcConnectFirstFrag, then
 * swaps fragments as PrintEventBean messages arrive on the ec_connect_camera bus key. Tag 160
 * opens an ask dialog whose positive button leads to EcConnectInputFrag. Tag 161 opens a code
 * scanner, or asks for camera permission first. A scanned string, or tag 162, supplies the email
 * for a new EcConnectBindingFrag; tags 167 and 164 then switch that fragment's state, and tag 163
 * shows the hint fragment. Each replacement is pushed on the back stack, so back walks the flow in
 * reverse.
 */
package com.velbedex.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.personal.R;
import com.velbedex.personal.databinding.PersonalActDeviceSearchBinding;
import com.velbedex.personal.databinding.PersonalEcBindingBinding;
import app.printer.personal.databinding.PersonalFragEcHintBinding;
import com.velbedex.personal.fragment.EcConnectBindingFrag;
import com.velbedex.personal.fragment.EcConnectFirstFrag;
import com.velbedex.personal.fragment.EcConnectHintFrag;
import com.velbedex.personal.fragment.EcConnectInputFrag;
import com.velbedex.personal.viewmodel.EcBindingVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.permission.PermissionUtils;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.dialog.CommonAskDialog;
import com.velbedex.home.activity.FilePermissionAct;

import lib.shared.permission.PermissionRequest;
import com.pelmebex.common.log.Logger2;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the ask dialog's bottom-click callback, so onBottomClick receives the user's choice
 * from the tag-160 dialog.
 */
@AndroidEntryPoint
@Route(path = "/personal/EcConnectAct")
public class EcConnectAct extends BaseActivityX<PersonalActDeviceSearchBinding> implements View.OnClickListener, CommonAskDialog.OnBottomClickListener {
    /**
     * Built lazily on the first tag-160 event and reused, so its title, button texts, content
     * layout and listener are set only once.
     */
    public CommonAskDialog askDialog;
    /**
     * Cached so repeated tag-163 events reuse one instance; onDestroy reads its binding to recycle
     * the two hint images.
     */
    public EcConnectHintFrag hintFrag;
    /**
     * Holds the most recently created binding fragment; every new email (tag 162 or a scan)
     * replaces it, so tags 167 and 164 act on the latest one.
     */
    public EcConnectBindingFrag bindingFrag;
    public EcBindingVm bindingVm;

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_device_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Assigned here and returned by getViewModels, so that list only holds a non-null entry
        // once initView has run.
        bindingVm = new ViewModelProvider(this).get(EcBindingVm.class);
        binding.titleBar.backBtn.setOnClickListener(this);
        binding.titleBar.titleText.setText(R.string.personal_deviceaddact_title);
        setTopTitleView(binding.titleBar.titleText);
        // Added without a back stack entry, so popping the back stack never removes this first
        // step.
        EcConnectFirstFrag fragment = EcConnectFirstFrag.getFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = R.id.personal_devicesearchact_content;
        transaction.add(containerId, fragment);
        VdsAgent.onFragmentTransactionAdd(transaction, containerId, fragment, transaction);
        transaction.commit();
        // Observation uses this activity as lifecycle owner; onDestroy removes the same key.
        EventBus.getDefault().with("ec_connect_camera", PrintEventBean.class).observe(this, this::handlePrintEvent);
    }

    @Override
    @NotNull
    public ArrayList<? extends BaseViewModel> getViewModels() {
        ArrayList<BaseViewModel> viewModels = new ArrayList<>();
        viewModels.add(bindingVm);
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
     * Replaces the container content with scale-in animations for enter and pop-enter (0 means
     * none for exit and pop-exit) and pushes an unnamed back stack entry, so back returns to the
     * previous step.
     */
    public final void replaceFragment(BaseFragmentX<?> fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.base_set_scale_in, 0, R.anim.base_set_scale_in_clone, 0);
        int containerId = R.id.personal_devicesearchact_content;
        transaction.replace(containerId, fragment);
        VdsAgent.onFragmentTransactionReplace(transaction, containerId, fragment, transaction);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void handlePrintEvent(PrintEventBean event) {
        switch (event.getEventTag()) {
            // Shows one reused dialog; this activity is its bottom-click listener, see
            // onBottomClick.
            case 160:
                if (askDialog == null) {
                    askDialog = new CommonAskDialog();
                    askDialog.setTitle(R.string.personal_ecfirstfrag_dialog_title);
                    askDialog.setNegativeStringId(R.string.personal_ecfirstfrag_dialog_unregis);
                    askDialog.setPositiveStringId(R.string.personal_ecfirstfrag_dialog_regis);
                    askDialog.setContentLayout(R.layout.personal_dialog_email);
                    askDialog.setOnBottomClickListener(this);
                }
                askDialog.show(getSupportFragmentManager(), null);
                break;
            case 161:
                // Request code 11 here must match the check in onActivityResult, which reads the
                // scanned text from the returned Intent.
                if (PermissionUtils.hasPermissions(this, PermissionUtils.CAMERA_PERMISSIONS)) {
                    ARouter.getInstance()
                            .build("/print/ScanCodeAct")
                            .withBoolean("option_share", false)
                            .navigation(activity, 11);
                } else {
                    // Without camera permission the shared request from get() is reset, given a
                    // rationale string, a settings prompt and the camera permissions, then
                    // launched through FilePermissionAct; the scanner is not opened in this
                    // branch.
                    PermissionRequest dialog = PermissionRequest.get();
                    dialog.reset();
                    dialog.needSettings = true;
                    dialog.rationale = getString(R.string.pm_camera_refuse);
                    dialog.permissions = PermissionUtils.CAMERA_PERMISSIONS;
                    dialog.request(FilePermissionAct.class, new PermissionCallback(this));
                }
                break;
            case 167:
                // 状态 1：显示倒计时提示，每秒刷新一次
                if (bindingFrag != null) {
                    ((PersonalEcBindingBinding) bindingFrag.binding).setState(1);
                    ((PersonalEcBindingBinding) bindingFrag.binding).countDownTv
                            .setText(String.format(bindingFrag.context.getString(R.string.personal_ecbindfrag_hint3), 8));
                    // The handler is created once per binding fragment with the countdown text
                    // view and format string; each tag-167 event sets the text with 8 first and
                    // then queues message 1 to the handler after 1000 ms.
                    if (bindingFrag.countdownHandler == null) {
                        bindingFrag.countdownHandler = new EcConnectBindingFrag.CountdownHandler(
                                ((PersonalEcBindingBinding) bindingFrag.binding).countDownTv,
                                bindingFrag.context.getString(R.string.personal_ecbindfrag_hint3));
                    }
                    bindingFrag.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
                }
                break;
            case 164:
                // Shows the error text as a toast and, if a binding fragment exists, puts it in
                // state 2.
                showToast(event.getErrorMsg(), true);
                if (bindingFrag != null) {
                    ((PersonalEcBindingBinding) bindingFrag.binding).setState(2);
                }
                break;
            case 162:
                // Same steps as a successful scan in onActivityResult, except the email comes from
                // the event's load text.
                String email = event.getLoadText();
                bindingFrag = new EcConnectBindingFrag();
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bindingFrag.setArguments(bundle);
                replaceFragment(bindingFrag, null);
                setTopTitleValue(R.string.personal_ecbindfrag_title);
                break;
            case 163:
                if (hintFrag == null) {
                    hintFrag = EcConnectHintFrag.getFragment();
                }
                replaceFragment(hintFrag, null);
                setTopTitleValue(R.string.personal_echintfrag_title);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without an Intent is ignored before the result and request codes are checked.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 11) {
            String scanResult = data.getStringExtra("key_scan");
            Logger2.info("EcConnectAct onActivityResult email " + scanResult);
            // isEmpty covers both a missing key_scan extra (null) and an empty string; either
            // shows a scan error toast and leaves the current page in place.
            if (TextUtils.isEmpty(scanResult)) {
                showToast(R.string.personal_ecfirstfrag_scan_error, false);
                return;
            }
            // Builds a fresh binding fragment with the scanned text as its email argument, exactly
            // as tag 162 does.
            bindingFrag = new EcConnectBindingFrag();
            Bundle bundle = new Bundle();
            bundle.putString("email", scanResult);
            bindingFrag.setArguments(bundle);
            replaceFragment(bindingFrag, null);
            setTopTitleValue(R.string.personal_ecbindfrag_title);
        }
    }

    @Override
    public void onBottomClick(boolean right) {
        // The dialog closes on either button; only the right (positive) button moves on to the
        // input fragment and its title.
        askDialog.dismiss();
        if (right) {
            replaceFragment(EcConnectInputFrag.getFragment(), null);
            setTopTitleValue(R.string.personal_ecinputfrag_title);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only the title bar back button is wired to this listener, so every click is reported to
        // VdsAgent and then treated as back.
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Recycles the two hint image views only if the hint fragment was ever created;
        // bindingFrag is cleared and the bus key removed before the base class tears down.
        if (hintFrag != null) {
            hintFrag.binding.ivHint.recycle();
            hintFrag.binding.ivHint2.recycle();
        }
        bindingFrag = null;
        EventBus.getDefault().remove("ec_connect_camera");
        super.onDestroy();
    }
}
