/*
 * Shows a two-sided printing hint with two selectable sides, HTML-formatted hint text, a remote
 * video and a fixed asset image. initData fills the title bar, gives the binding this activity and
 * starts with the left side selected, then sets up the Jzvd video player and the
 * SubsamplingScaleImageView. selectLeft and selectRight switch the binding's selectLeft flag. The
 * pause, resume and destroy hooks keep video playback tied to the activity's lifecycle.
 */
package com.velbedex.home.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.velbedex.home.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.video.JZUtils;
import com.pelmebex.video.Jzvd;

import app.home.core.databinding.TwoSidePrintHintBinding;

/**
 * @description :双面打印提示
 */
@Route(path = "/home/TwoSidePrintHintAct")
public class TwoSidePrintHintAct extends BaseActivity<TwoSidePrintHintBinding> implements View.OnClickListener {

    @Override
    public void initData(Bundle savedInstanceState) {
        binding.titleBar.tvTitle.setText(R.string.home_twosideact_title);
        binding.titleBar.backView.setOnClickListener(this);
        // Gives the binding this activity; its selectLeft and selectRight methods take a View, and
        // each sets the binding's selectLeft flag.
        binding.setHintAct(this);
        binding.setSelectLeft(true);
        String html3 = getString(R.string.home_twosideact_right_hint3);
        String html5 = getString(R.string.home_twosideact_right_hint5);
        // The flag-taking Html.fromHtml overload exists only from API 24 (N), so older devices
        // fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.rightHint3.setText(Html.fromHtml(html3, Html.FROM_HTML_MODE_LEGACY));
            binding.rightHint5.setText(Html.fromHtml(html5, Html.FROM_HTML_MODE_LEGACY));
        } else {
            binding.rightHint3.setText(Html.fromHtml(html3));
            binding.rightHint5.setText(Html.fromHtml(html5));
        }

        binding.videoPlayer.setUp("https://cdn.example/backend/vedio/1587361249361832.mp4", "");
        binding.paperImage.setImage(ImageSource.asset("home_top_put_paper.png"));
        binding.paperImage.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoaded() {
                super.onImageLoaded();
                binding.paperImage.onImageReady();
                binding.paperImage.setZoomEnabled(false);
            }
        });
    }

    @Override
    public View getLoadingView() {
        return binding.loadingContainer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_twosidehint;
    }

    @Override
    public byte getStatusBarType() {
        return 3;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The only click listener set here is on the back view, so any click leaves the screen.
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases every Jzvd player and recycles the image's bitmap before the superclass
        // finishes destroying the activity.
        Jzvd.releaseAllVideos();
        binding.paperImage.recycle();
        super.onDestroy();
    }


    //********************  以下代码用来控制视频播放  *******************

    @Override
    public void onPause() {
        super.onPause();
        // Clears saved playback progress through JZUtils before pausing, and onResume resumes
        // playback.
        JZUtils.clearSavedProgress(this, null);
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    public void selectLeft(View v) {
        binding.setSelectLeft(true);
    }

    public void selectRight(View v) {
        binding.setSelectLeft(false);
    }
}
