/*
 * Configures the document-copy screen from the copy_type extra. A known type fills CopyVm with a
 * selection limit, top and description images, a target pixel size, a title and the aspect ratio
 * derived from that size. The album and camera buttons start picking through CopyVm, and
 * onActivityResult hands the outcome back to CopyVm. CopyVm's live data carries integer tags, of
 * which -5 shows and -6 hides the loading view.
 */
package com.pelmebex.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.more.R;
import com.pelmebex.more.databinding.MoreActCopyMaterialBinding;
import com.pelmebex.more.vm.CopyVm;

import dagger.hilt.android.AndroidEntryPoint;

import lib.app.more.base.PreloadManager;
import lib.app.more.base.BaseCopyActivity;

/**
 * 我的证件页
 */
@Route(path = "/more/CopyMaterialAct") @AndroidEntryPoint public class CopyMaterialAct extends BaseCopyActivity<MoreActCopyMaterialBinding> implements View.OnClickListener, Observer {
    public CopyVm copyVm;

    @Override public void initView(Bundle savedInstanceState) {
        // The view model is scoped to this activity, and the activity itself is registered as
        // observer, so tags arrive in onChanged.
        copyVm = new ViewModelProvider(this).get(CopyVm.class);
        copyVm.liveData.observe(this, this);

        TextView titleView = binding.titleBar.titleText;
        copyVm.photoType = getIntent().getStringExtra("copy_type");
        String title;
        // A missing or empty type only sets the generic title. Sizes, ratio and preloading are
        // skipped, and the image resources below keep whatever CopyVm holds.
        if (TextUtils.isEmpty(copyVm.photoType)) {
            title = copyVm.getString(R.string.more_copy_home_act_title);
        } else {
            // Pictures, photo size and title depend on the document type
            switch (copyVm.photoType) {
                case "id_card":
                    // Every type but business lets two pictures be picked; business allows one.
                    copyVm.selectLimit = 2;
                    copyVm.topIconRes = R.mipmap.more_icon_id_copy_top;
                    copyVm.descIconRes = R.mipmap.more_icon_id_copy_desc;
                    copyVm.targetWidth = 1012;
                    copyVm.targetHeight = 638;
                    copyVm.photoTitle = copyVm.getString(R.string.more_copy_double_act_title_id);
                    break;
                case "family_book":
                    copyVm.selectLimit = 2;
                    copyVm.topIconRes = R.mipmap.more_icon_family_copy_top;
                    copyVm.descIconRes = R.mipmap.more_icon_family_copy_desc;
                    copyVm.targetWidth = 1012;
                    copyVm.targetHeight = 744;
                    copyVm.photoTitle = copyVm.getString(R.string.more_copy_double_act_title_family);
                    break;
                case "business":
                    copyVm.selectLimit = 1;
                    copyVm.topIconRes = R.mipmap.more_icon_business_copy_top;
                    copyVm.descIconRes = R.mipmap.more_icon_business_copy_desc;
                    copyVm.targetWidth = 1754;
                    copyVm.targetHeight = 2480;
                    copyVm.photoTitle = copyVm.getString(R.string.more_copy_single_act_title);
                    break;
                case "car_id":
                    copyVm.selectLimit = 2;
                    copyVm.topIconRes = R.mipmap.more_icon_car_copy_top;
                    copyVm.descIconRes = R.mipmap.more_icon_car_copy_desc;
                    copyVm.targetWidth = 1012;
                    copyVm.targetHeight = 692;
                    copyVm.photoTitle = copyVm.getString(R.string.more_copy_double_act_title_car);
                    break;
                case "bank_card":
                    copyVm.selectLimit = 2;
                    copyVm.topIconRes = R.mipmap.more_icon_bank_copy_top;
                    copyVm.descIconRes = R.mipmap.more_icon_bank_copy_desc;
                    copyVm.targetWidth = 1004;
                    copyVm.targetHeight = 638;
                    copyVm.photoTitle = copyVm.getString(R.string.more_copy_double_act_title_bank);
                    break;
                // An unknown type only sets the generic title, yet the ratio below is still
                // computed from whatever size CopyVm already holds.
                default:
                    copyVm.photoTitle = copyVm.getString(R.string.more_copy_home_act_title);
                    break;
            }
            // Float division gives width per height, for example 1012 / 638 ≈ 1.586 for id_card
            // and 1754 / 2480 ≈ 0.707 for business.
            copyVm.photoRatio = copyVm.targetWidth * 1.0F / copyVm.targetHeight;
            PreloadManager.getInstance().prepare();
            title = copyVm.photoTitle;
        }
        titleView.setText(title);
        binding.titleBar.backView.setOnClickListener(this);

        binding.topImage.setImageResource(copyVm.topIconRes);
        binding.descImage.setImageResource(copyVm.descIconRes);
        binding.buttonBar.albumButton.setOnClickListener(this);
        binding.buttonBar.cameraButton.setOnClickListener(this);
    }

    @Override public View getRootView() {
        return binding.rootLayout;
    }

    @Override public byte getBarType() {
        return 3;
    }

    @Override public int getLayoutId() {
        return R.layout.more_act_copy_material;
    }

    /**
     * Passes true as the last argument, where DoubleCopyAct passes false for the same CopyVm call.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        copyVm.onResult(this, resultCode, requestCode, data, true);
    }

    /**
     * Values must be Integers, since they are cast and unboxed; tags other than -5 and -6 are
     * ignored.
     */
    @Override public void onChanged(Object o) {
        int eventTag = (int) o;
        switch (eventTag) {
            case -5:
                showLoading();
                break;
            case -6:
                hideLoading();
                break;
        }
    }

    /**
     * Any view other than the album and camera buttons, which here is the back view, goes back.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();

        if (id == R.id.more_include_btn_album) {
            copyVm.openGallery(this);
        } else if (id == R.id.more_include_btn_camera) {
            copyVm.openCamera(this, true);
        } else {
            onBackPressed();
        }
    }
}
