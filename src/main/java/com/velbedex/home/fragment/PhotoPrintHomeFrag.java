/*
 * Photo print home page that turns each card touch into navigation, with extras naming the print
 * size. Six size cards share a PhotoCardListener that always targets the photo-to-document route
 * and takes a title string and size type from the view id. Four ID-photo cards share an
 * IdCardListener that chooses both the route and the size type. The print card has its own
 * PhotoPrintTouchListener, and each time the page becomes visible the image picker is set to
 * multi-select.
 */
package com.velbedex.home.fragment;

import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.velbedex.home.R;
import com.pelmebex.base.base.BaseFragmentX;

import com.pelmebex.imagepicker.ImagePicker;
import com.pelmebex.base.listener.PostcardTouchListener;
import app.home.main.databinding.HomeFragPrintPhotoBinding;
import app.home.main.support.PhotoPrintTouchListener;

/**
 * 照片打印页面
 */
public class PhotoPrintHomeFrag extends BaseFragmentX<HomeFragPrintPhotoBinding> {
    public static PhotoPrintHomeFrag getInstance() {
        return new PhotoPrintHomeFrag();
    }

    @Override
    public void initViews() {
        // One listener serves all six size cards, so a new card also needs its id added to the
        // branches in onLinkClick or it falls into the lomo default.
        PhotoCardListener photoCardBtnListener = new PhotoCardListener();
        binding.homePrintphotofragCvA4Doc.setOnTouchListener(photoCardBtnListener);//文档打印
        binding.homePrintphotofragCv6.setOnTouchListener(photoCardBtnListener);//6寸
        binding.homePrintphotofragCv7.setOnTouchListener(photoCardBtnListener);//7寸
        binding.homePrintphotofragCv5.setOnTouchListener(photoCardBtnListener);//5寸
        binding.homePrintphotofragCvLomo.setOnTouchListener(photoCardBtnListener);//拉莫
        binding.homePrintphotofragCvA4.setOnTouchListener(photoCardBtnListener);//a4
        // The print card alone uses a separate listener built with this fragment.
        binding.printCard.setOnTouchListener(new PhotoPrintTouchListener(this));

        IdCardListener idcardListener = new IdCardListener();
        binding.homePrintphotofragCard1.setOnTouchListener(idcardListener);//1寸
        binding.homePrintphotofragCard2.setOnTouchListener(idcardListener);//2寸
        binding.homePrintphotofragCardVisa.setOnTouchListener(idcardListener);//签证
        binding.homePrintphotofragCardOther.setOnTouchListener(idcardListener);//其他
    }

    @Override
    public void onPageVisible() {
        // ImagePicker is a shared instance, so the mode is set again on every visit rather than
        // once in initViews.
        ImagePicker.getInstance().setMultiMode(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_frag_print_photo;
    }

    public class PhotoCardListener extends PostcardTouchListener {
        @Override
        public void onLinkClick(View view, Postcard postcard) {
            // Every branch assigns both values, so the initial nulls never reach the postcard.
            String actTitle = null, sizeType = null;
            int viewId = view.getId();
            if (viewId == R.id.home_printphotofrag_cv_a4_doc) {//文档打印
                actTitle = getString(R.string.home_print_photo_doc_act_title);
                sizeType = "pic2doc";
            } else if (viewId == R.id.home_printphotofrag_cv_a4) {//a4
                actTitle = getString(R.string.home_picsizeact_pic_a4);
                sizeType = "_a4";
            } else if (viewId == R.id.home_printphotofrag_cv_7) {//7寸
                actTitle = getString(R.string.home_picsizeact_pic_7size);
                sizeType = "_7inch";
            } else if (viewId == R.id.home_printphotofrag_cv_6) {//6寸
                actTitle = getString(R.string.home_picsizeact_pic_6size);
                sizeType = "_6inch";
            } else if (viewId == R.id.home_printphotofrag_cv_5) {//5寸
                actTitle = getString(R.string.home_picsizeact_pic_5size);
                sizeType = "_5inch";
            } else {//拉莫
                actTitle = getString(R.string.home_picsizeact_pic_lomo);
                sizeType = "lomo";
            }
            postcard.withString("key_title", actTitle)
                    .withString("key_size_type", sizeType).navigation();
        }

        @Override
        public String getRoutePath(View view) {
            // Every size card uses this route; only the title and size type differ.
            return "/home/PrintPhoto2DocAct";
        }
    }

    public class IdCardListener extends PostcardTouchListener {
        @Override
        public String getRoutePath(View view) {
            int viewId = view.getId();
            // The 1-inch and 2-inch cards go to the hint screen first; visa and other open the ID
            // photo screen directly.
            if (viewId == R.id.home_printphotofrag_card_1 || viewId == R.id.home_printphotofrag_card_2) {
                return "/id/PhotoIdHintAct";
            } else return "/id/PhotoIdAct";
        }

        @Override
        public void onLinkClick(View view, Postcard postcard) {
            // Only the size type is sent here; ID routes get no title extra.
            String sizeType = null;
            int viewId = view.getId();
            if (viewId == R.id.home_printphotofrag_card_1) {//1寸
                sizeType = "1_inch";
            } else if (viewId == R.id.home_printphotofrag_card_2) {//2寸
                sizeType = "2_inch";
            } else if (viewId == R.id.home_printphotofrag_card_other) {//其他
                sizeType = "other_inch";
            } else {//签证
                sizeType = "visa";
            }
            postcard.withString("key_size_type", sizeType)
                    .navigation();
        }
    }

}
