/*
 * Shows one tutorial image, loaded from the app assets by a name passed in the intent, under a
 * title taken from the same intent. Tapping back closes the screen. The image is fitted and
 * centred once it has loaded, and manual zoom is turned off. If no resource name is given, the
 * screen closes at once.
 */
package com.pelmebex.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.R;
import com.pelmebex.base.base.BaseActivity;

import com.pelmebex.base.databinding.BaseActTutorialBinding;

@Route(path = "/base/CommonTutorialAct")
public class CommonTutorialAct extends BaseActivity<BaseActTutorialBinding> implements View.OnClickListener {

    @Override
    public byte getTitleBarMode() {
        return 3;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent arguments = getIntent();
        String title = arguments.getStringExtra("tutor_title");
        String tutorial = arguments.getStringExtra("tutor_resource");

        // TextUtils.isEmpty is true for both null and an empty string. Either case closes the
        // screen before any view is bound.
        if (TextUtils.isEmpty(tutorial)) {
            onBackPressed();
            return;
        }

        binding.backView.setOnClickListener(this);
        binding.titleView.setText(title);

        // ImageSource.asset reads the named file from the APK assets folder, not from disk or the
        // network.
        binding.tutorialImage.setImage(ImageSource.asset(tutorial));
        binding.tutorialImage.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoaded() {
                super.onImageLoaded();
                // The scale can only be reset after loading, because the image size is unknown
                // until then.
                binding.tutorialImage.resetScaleAndCenter();
                binding.tutorialImage.setZoomEnabled(false);//禁用手动缩放
            }
        });
    }

    @Override
    public View getContentView() {
        return binding.contentLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_act_tutorial;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Recycling frees the decoded bitmap tiles before the activity is torn down.
        binding.tutorialImage.recycle();
        super.onDestroy();
    }
}
