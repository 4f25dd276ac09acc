/*
 * Shows a single photo from a URL passed in the intent, loaded with Glide. A close button goes
 * back, and the screen plays a scale-out animation when it is left.
 */
package com.pelmebex.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.R;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.base.glide.GlideImageLoader;

import com.pelmebex.base.databinding.BaseActPhotoPreviewBinding;

@Route(path = "/base/PhotoPreviewAct")
public class PhotoPreviewAct extends BaseActivity<BaseActPhotoPreviewBinding> implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.base_act_photo_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        binding.closeView.setOnClickListener(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra("photo_url");
        // The URL is passed to the loader as it is, even if the extra is missing.
        GlideImageLoader.get().loadImage(context, url, binding.photoView);
    }

    @Override
    public void onPause() {
        //关闭本页面界面效果
        this.overridePendingTransition(0, R.anim.base_set_activity_scale_out);
        super.onPause();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Every click, whichever view it comes from, closes the screen.
        VdsAgent.onClick(this, v);
        onBackPressed();
    }
}
