/*
 * Shows the copy start screen: the back view closes it. Touching any of five document cards opens
 * /more/CopyMaterialAct with a copy_type extra picked by the card's id. While the view is set up,
 * a pool thread clears the bitmap cache entries for the user's copy folder.
 */
package com.pelmebex.more.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.more.R;

import shared.common.base.file.FileUtils;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.more.databinding.CopyHomeBinding;
import lib.shared.utils.bitmap.BitmapCache;
import core.print.base.thread.ThreadPoolManager;

import java.io.File;

/**
 * 复印首页
 *
 */
@Route(path = "/more/CopyHomeAct") public class CopyHomeAct extends BaseActivity<CopyHomeBinding> implements View.OnClickListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override public void initView(Bundle savedInstanceState) {
        binding.titleBar.titleText.setText(R.string.more_copy_home_act_title);
        binding.titleBar.backView.setOnClickListener(this);
        // One listener serves all five cards; onLinkClick tells them apart by view id.
        CopyTypeTouchListener touchListener = new CopyTypeTouchListener();
        binding.cardIdCopy.setOnTouchListener(touchListener);
        binding.cardFamilyCopy.setOnTouchListener(touchListener);
        binding.cardBusinessCopy.setOnTouchListener(touchListener);
        binding.cardCarCopy.setOnTouchListener(touchListener);
        binding.cardBankCopy.setOnTouchListener(touchListener);

        ThreadPoolManager.getInstance();
        // Clearing runs on the pool executor so it stays off the main thread.
        ThreadPoolManager.executor.execute(() -> {
            File clearFile1 = FileUtils.getUserCopyDir(UserSession.getUserSn());
            BitmapCache.getInstance().clear(clearFile1.getAbsolutePath());

        });
    }

    @Override public View getRootView() {
        return binding.rootLayout;
    }

    @Override public byte getBarType() {
        return 3;
    }

    @Override public int getLayoutId() {
        return R.layout.more_act_copy_home;
    }

    /**
     * Only the back view is registered with this listener, so every click here goes back.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    public class CopyTypeTouchListener extends PostcardTouchListener {

        @Override public String getRoutePath(View v) {
            return "/more/CopyMaterialAct";
        }

        /**
         * The copy_type strings must match the cases CopyMaterialAct switches on. Any id that is
         * not one of the first four, the bank card included, gets bank_card.
         */
        @Override public void onLinkClick(View v, Postcard postcard) {
            int id = v.getId();
            if (id == R.id.more_copy_home_act_cv_id_copy) {
                postcard.withString("copy_type", "id_card");
            } else if (id == R.id.more_copy_home_act_cv_family_copy) {
                postcard.withString("copy_type", "family_book");
            } else if (id == R.id.more_copy_home_act_cv_business_copy) {
                postcard.withString("copy_type", "business");
            } else if (id == R.id.more_copy_home_act_cv_car_copy) {
                postcard.withString("copy_type", "car_id");
            } else {
                postcard.withString("copy_type", "bank_card");
            }
            // Navigation happens only after the extra is attached, so the next screen always
            // receives a copy_type.
            postcard.navigation();
        }
    }
}
