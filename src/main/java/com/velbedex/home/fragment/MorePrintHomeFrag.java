/*
 * Shows three cards that all share one CardTouchListener, which turns each touch into a route
 * navigation. getRoutePath maps the pc and copy cards to their own routes and sends every other
 * view to the photo-to-document route. onLinkClick adds title, pic2doc size type and export extras
 * only for the scan card before navigating.
 */
package com.velbedex.home.fragment;

import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.velbedex.home.R;
import com.pelmebex.base.base.BaseFragmentX;

import com.pelmebex.base.listener.PostcardTouchListener;
import app.home.main.databinding.HomeFragPrintMoreBinding;

/**
 * 更多打印页面
 */
public class MorePrintHomeFrag extends BaseFragmentX<HomeFragPrintMoreBinding> {
    public static MorePrintHomeFrag getInstance() {
        return new MorePrintHomeFrag();
    }

    @Override
    public void initViews() {
        // One listener instance serves all three cards and tells them apart by view id.
        PostcardTouchListener listener = new CardTouchListener();
        binding.homeMorePrintFragCvPc.setOnTouchListener(listener);
        binding.homeMorePrintFragCvCopy.setOnTouchListener(listener);
        binding.homeMorePrintFragCvScan.setOnTouchListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_frag_print_more;
    }

    public class CardTouchListener extends PostcardTouchListener {

        @Override
        public String getRoutePath(View view) {
            int viewId = view.getId();
            if (viewId == R.id.home_more_print_frag_cv_pc) {//电脑打印
                return "/more/PcPrintAct";
            } else if (viewId == R.id.home_more_print_frag_cv_copy) {//复印
                return "/more/CopyHomeAct";
            }
            // Default branch: any view other than the pc or copy card, including the scan card,
            // lands here.
            return "/home/PrintPhoto2DocAct";
        }

        @Override
        public void onLinkClick(View view, Postcard postcard) {
            int viewId = view.getId();
            if (viewId == R.id.home_more_print_frag_cv_scan) {//扫描文档
                // Opens the photo-to-document screen with the same title and size type the photo
                // page sends for its document card, plus export set to true.
                postcard.withString("key_title", getString(R.string.home_print_photo_doc_act_title))
                        .withString("key_size_type", "pic2doc")
                        .withBoolean("export", true).navigation();
            } else postcard.navigation();
        }
    }

}
