/*
 * Lets the user pick a photo print size and opens the matching print list. initView saves the
 * incoming intent through PrintHelper, clears the selected printer, and attaches one
 * PicSizeTouchListener to all six size cards. For each touch, the listener first picks a route in
 * getRoutePath and then adds "title" and "sizeType" in onLinkClick before navigating.
 */
package com.velbedex.home.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.home.databinding.HomeActSizechooseBinding;
import com.velbedex.home.R;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.lib.base.util.PrintHelper;
import core.print.base.prefs.PreferenceUtil;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.datasql.bean.PrinterBean;

@Route(path = "/home/PicSizeChooseAct")
public class PicSizeChooseAct extends BaseActivity<HomeActSizechooseBinding> implements View.OnClickListener {
    @Override
    public byte getPageType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_sizechoose;
    }

    @Override
    public View getContentView() {
        return binding.contentLayout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 记录待打印项目信息
        PrintHelper.saveIntentInfo(getIntent(), this);
        // Clears any previously chosen printer, so each flow starting here begins with none.
        PrintHelper.setPrinter((PrinterBean) null);
        binding.titleBar.titleText.setText(getString(R.string.home_picsizeact_pic));
        binding.titleBar.leftLayout.setOnClickListener(this);

        // One shared listener serves every card; it tells them apart by view id.
        PicSizeChooseAct.PicSizeTouchListener sizeListener = new PicSizeChooseAct.PicSizeTouchListener();
        binding.cardLomo.setOnTouchListener(sizeListener);
        binding.card5Inch.setOnTouchListener(sizeListener);
        binding.card6Inch.setOnTouchListener(sizeListener);
        binding.card7Inch.setOnTouchListener(sizeListener);
        binding.cardA4.setOnTouchListener(sizeListener);
        binding.cardToDoc.setOnTouchListener(sizeListener);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    public class PicSizeTouchListener extends PostcardTouchListener {
        /**
         * 页面路由跳转
         *
         * @param view 选中的父view
         */
        @Override
        public String getRoutePath(View view) {
            // The template card goes to the hint page while the stored "pic2dochint" flag reads
            // false. PicToDocHintAct sets that flag to true when the user continues from it.
            if (view.getId() == R.id.home_picsizeact_cv_todoc) {
                // 模板打印
                boolean isShow = PreferenceUtil.getBooleanFalse("pic2dochint");
                if (!isShow) {
                    return "/home/PicToDocHintAct";
                }
            }
            return "/home/PicPrintListAct";
        }

        /**
         * 路由跳转创建
         *
         * @param view     选中的View
         * @param postcard 路由跳转信息
         */
        @Override
        public void onLinkClick(View view, Postcard postcard) {
            // Maps the card id to a title and size key. The final else catches the template card
            // and any other view. Its title must match the string PicPrintListAct compares against
            // to enable template mode. When the route is the hint page, these extras are sent too,
            // but that page sets its own.
            String sizeType;
            String title;
            if (view.getId() == R.id.home_picsizeact_cv_5) {
                // 5寸打印列表
                title = getString(R.string.home_picsizeact_pic_5size);
                sizeType = "_5inch";
            } else if (view.getId() == R.id.home_picsizeact_cv_6) {
                // 6寸打印列表
                title = getString(R.string.home_picsizeact_pic_6size);
                sizeType = "_6inch";
            } else if (view.getId() == R.id.home_picsizeact_cv_7) {
                // 7寸打印列表
                title = getString(R.string.home_picsizeact_pic_7size);
                sizeType = "_7inch";
            } else if (view.getId() == R.id.home_picsizeact_cv_lomo) {
                // Lomo卡打印列表
                title = getString(R.string.home_picsizeact_pic_lomo);
                sizeType = "lomo";
            } else if (view.getId() == R.id.home_picsizeact_cv_a4) {
                // A4打印列表
                title = getString(R.string.home_picsizeact_pic_a4);
                sizeType = "_a4";
            } else {
                // A4模板打印
                title = getString(R.string.home_pic2docact_a4print);
                sizeType = "pic2doc";
            }
            postcard.withString("title", title)
                    .withString("sizeType", sizeType)
                    .navigation();
        }
    }
}
