/*
 * Print settings page. It binds itself into the layout so the layout's handlers can reach
 * onSaveSet and showOrder, and it passes the "set_type" extra in as the pic flag. onSaveSet only
 * shows a toast. showOrder builds its dialog on first use and shows the same instance each time.
 */
package com.velbedex.home.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.home.databinding.HomeActPrintsetBinding;
import com.velbedex.home.R;
import com.pelmebex.dialog.CommonAskDialog;
import com.pelmebex.base.base.BaseActivity;

/**
 * 打印设置页面
 */
@Route(path = "/home/PrintSetAct")
public class PrintSetAct extends BaseActivity<HomeActPrintsetBinding> implements View.OnClickListener {
    public CommonAskDialog orderDialog;

    @Override
    public int getLayoutId() {
        return R.layout.home_act_printset;
    }

    @Override
    public View getContentView() {
        return binding.contentLayout;
    }

    @Override
    public byte getPageType() {
        return 3;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        binding.setSetAct(this);
        binding.titleBar.titleText.setText(R.string.home_printsetact_title);
        binding.titleBar.leftLayout.setOnClickListener(this);
        // A missing extra counts as false.
        boolean isPic = getIntent().getBooleanExtra("set_type", false);
        binding.setPic(isPic);
    }

    /**
     * Only shows a toast carrying the flag; nothing is stored.
     */
    public void onSaveSet(boolean isPic) {
        showToast("saveSet:" + isPic);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    public void showOrder(View view) {
        // Title and content layout are set only when the dialog is first created; later calls show
        // the same dialog again.
        if (orderDialog == null) {
            orderDialog = new CommonAskDialog();
            orderDialog.setTitle(R.string.home_printsetact_dialog_order_title);
            orderDialog.setContentLayout(R.layout.home_dialog_order);
        }
        orderDialog.showDialog(getSupportFragmentManager(), null);
    }
}
