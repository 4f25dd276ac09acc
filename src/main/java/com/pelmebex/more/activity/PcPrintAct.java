/*
 * Shows the guide screen for printing from a computer. initView titles the toolbar, wires the back
 * arrow to onBackPressed and registers this activity as a clipboard change listener with
 * ClipboardHelper. copyUrl puts the address string from resources on the clipboard. The
 * confirmation toast comes from onPrimaryClipChanged, not from copyUrl itself. The listener added
 * in initView is removed in onDestroy, so those two calls must stay paired.
 */
package com.pelmebex.more.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.more.R;

import lib.app.more.databinding.PcPrintActBinding;
import com.pelmebex.util.clipboard.ClipboardHelper;

/**
 * 电脑打印引导界面
 */
@Route(path = "/more/PcPrintAct")
public class PcPrintAct extends BaseActivity<PcPrintActBinding>
        implements View.OnClickListener, ClipboardManager.OnPrimaryClipChangedListener {

    @Override
    public void initView(Bundle savedInstanceState) {
        binding.toolbar.titleText.setText(R.string.more_pc_print_act_title);
        binding.toolbar.backView.setOnClickListener(this);
        ClipboardHelper.getDefault().addClipChangeListener(this);
    }

    @Override
    public View getRootView() {
        return binding.contentLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.more_act_pc_print;
    }

    /**
     * 复制网址
     *
     * @param view 点击的view
     */
    public void copyUrl(View view) {
        ClipboardHelper helper = ClipboardHelper.getDefault();
        String address = getString(R.string.more_pc_print_act_address);
        // ensureClipboard runs before the helper's clipboardManager field is read, because the
        // copy goes straight through that field.
        helper.ensureClipboard();
        helper.clipboardManager.setPrimaryClip(ClipData.newPlainText(null, address));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClipboardHelper.getDefault().removeClipChangeListener(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        showToastRes(R.string.more_pc_print_act_copy_hint, false);
    }

    @Override
    public byte getPageType() {
        return 3;
    }
}
