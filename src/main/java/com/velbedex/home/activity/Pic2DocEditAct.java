/*
 * Hosts one of two fragments for editing a picture in the picture-to-document flow. Which one is
 * chosen by the boolean extra key_pic_way. The key_image extra is forwarded to whichever fragment
 * is added, while picdataposition, which defaults to -1, goes only to Pic2DocPicFragment.
 */
package com.velbedex.home.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.velbedex.home.databinding.HomeActPic2docEditBinding;
import com.velbedex.home.fragment.Pic2DocPicFragment;
import com.velbedex.home.fragment.Pic2DocWayFragment;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.datasql.bean.PicPrintBean;

/**
 * 图片转文档的图片编辑界面
 */
@Route(path = "/home/Pic2DocEditAct")
public class Pic2DocEditAct extends BaseActivity<HomeActPic2docEditBinding> implements View.OnClickListener {
    @Override
    public void initView(Bundle savedInstanceState) {
        binding.title.titleLeft.setOnClickListener(this);
        boolean picWay = getIntent().getBooleanExtra("key_pic_way", false);
        PicPrintBean  photo = (PicPrintBean)getIntent().getSerializableExtra("key_image");
        int pos = getIntent().getIntExtra("picdataposition", -1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int contentId = R.id.home_pic2doceditact_content;
        // When key_pic_way is true, Pic2DocWayFragment is added; when it is false or absent,
        // Pic2DocPicFragment is added.
        if(picWay) {
            Fragment frag = new Pic2DocWayFragment();
            Bundle args = new Bundle();
            args.putSerializable("key_image", photo);
            frag.setArguments(args);
            transaction.add(contentId, frag);
        }else{
            Fragment frag = new Pic2DocPicFragment();
            Bundle args = new Bundle();
            args.putSerializable("key_image", photo);
            args.putInt("picdataposition", pos);
            frag.setArguments(args);
            transaction.add(contentId, frag);
        }
        // Both branches only add to the transaction; this single commit makes the chosen fragment
        // appear in the content container.
        transaction.commit();
    }
    @Override
    public void onClick(View v) {
        // Only the title's left button is registered with this listener, so any click here means
        // back.
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_pic2doc_edit;
    }

    public byte getLaunchMode() {
        return 1;
    }
}
