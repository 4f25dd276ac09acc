/*
 * Shows two hint images from the app assets in subsampling image views. A left/right flag in the
 * binding starts on left and is toggled by selectLeft and deselectLeft. When each image finishes
 * loading, its view is reset to the default scale and centre and zooming is turned off, so the
 * hints stay fixed.
 */
package com.velbedex.personal.fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.velbedex.personal.R;
import com.pelmebex.base.base.BaseFragmentX;

import app.printer.personal.databinding.PersonalFragEcHintBinding;

public class EcConnectHintFrag extends BaseFragmentX<PersonalFragEcHintBinding> {

    public static EcConnectHintFrag getFragment(){
        return new EcConnectHintFrag();
    }

    @Override
    public void initData() {
        binding.setHintFrag(this);
        binding.setSelectLeft(true);
        // Loaded by asset file name; the listener below fires only after decoding finishes.
        binding.ivHint.setImage(ImageSource.asset("personal_ec_hint.png"));
        binding.ivHint.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener(){
            @Override
            public void onImageLoaded() {
                super.onImageLoaded();
                // Reset here because the view knows the image size only once it has loaded;
                // resetting earlier would have nothing to fit.
                binding.ivHint.resetScaleAndCenter();
                //禁止缩放
                binding.ivHint.setZoomEnabled(false);
            }
        });
        binding.ivHint2.setImage(ImageSource.asset("personal_ec_hint2.png"));
        binding.ivHint2.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener(){
            @Override
            public void onImageLoaded() {
                super.onImageLoaded();

                // Same fit-and-lock step as the first image, applied to the second view.
                binding.ivHint2.resetScaleAndCenter();
                binding.ivHint2.setZoomEnabled(false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ec_hint;
    }

    @Override
    public boolean handleBack() {
        // Restores the device-add title on the way back and returns false so the back press still
        // proceeds.
        activity.setTopTitleValue(R.string.personal_deviceaddact_title);
        return false;
    }

    public void selectLeft(){
        binding.setSelectLeft(true);
    }

    public void deselectLeft(){
        binding.setSelectLeft(false);
    }

}
