/*
 * Explains A4 template printing and either returns or continues into the template list. The
 * "pic2dochint" extra chooses the action button's behavior. When it is true (opened from the
 * list's empty-state hint), the button only goes back. When it is false (entry from the size
 * chooser), the button opens PicPrintListAct in template mode, stores the preference that makes
 * the size chooser skip this page later, and finishes this page once it stops.
 */
package com.velbedex.home.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.home.databinding.HomeActPic2docHintBinding;
import com.velbedex.home.R;
import com.pelmebex.base.listener.PostcardTouchListener;
import core.print.base.prefs.PreferenceUtil;
import com.pelmebex.base.base.BaseActivity;

/**
 * 模板打印提示页面
 */
@Route(path = "/home/PicToDocHintAct")
public class PicToDocHintAct extends BaseActivity<HomeActPic2docHintBinding> implements View.OnClickListener {

    /**
     * Set only when the user continues to the list. onStop then finishes this page, so going back
     * from the list skips the hint.
     */
    public boolean navigated;

    @Override
    public byte getPageType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_pic2doc_hint;
    }

    @Override
    public View getContentView() {
        return binding.contentLayout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing extra counts as false, which gives the continue-to-list behavior.
        boolean isShow = getIntent().getBooleanExtra("pic2dochint", false);
        binding.titleBar.titleText.setText(getString(R.string.home_pic2docact_a4print));
        binding.titleBar.leftLayout.setOnClickListener(this);
        if (isShow) {
            binding.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            binding.actionButton.setOnTouchListener(new PostcardTouchListener() {
                @Override
                public String getRoutePath(View view) {
                    return "/home/PicPrintListAct";
                }

                @Override
                public void onLinkClick(View view, Postcard postcard) {
                    navigated = true;
                    // Once stored as true, PicSizeChooseAct routes the template card straight to
                    // the list.
                    PreferenceUtil.putBoolean("pic2dochint", true);
                    postcard.withString("title", getString(R.string.home_pic2docact_a4print))
                            .withString("sizeType", "pic2doc")
                            .navigation();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (navigated) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
