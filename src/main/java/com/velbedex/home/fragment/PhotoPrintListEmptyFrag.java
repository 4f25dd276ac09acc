/*
 * Empty-state page for the photo print list that shares PhotoListVm with its activity. initViews
 * fetches the view model from the activity scope, binds itself into the layout, and picks the hint
 * image from the view model's pageType. Album and camera are both opened with request code 0, and
 * their results are passed back to the view model.
 */
package com.velbedex.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.velbedex.home.R;
import com.velbedex.home.viewmodel.PhotoListVm;

import dagger.hilt.android.AndroidEntryPoint;

import app.home.main.databinding.HomeFragPhoto2docEmptyBinding;

/**
 * 图片打印列表空页面
 */
@AndroidEntryPoint
public class PhotoPrintListEmptyFrag extends Hilt_PhotoPrintListEmptyFrag<HomeFragPhoto2docEmptyBinding> {
    /**
     * Assigned in initViews, so the result handler and the open methods rely on initViews having
     * run.
     */
    public PhotoListVm viewModel;


    /**
     * A cancelled picker or camera does nothing. A result without data is also ignored. Otherwise
     * the loading dialog stays up while the view model processes the photos.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) return;
        if (data != null) {
            showLoadingDialog();
            setLoadingText(R.string.home_common_process_photo);
            // Only the intent and the two codes are passed on; the other arguments are null.
            viewModel.handleActivityResult(null, data, requestCode, resultCode, null);
        }
    }

    public void openAlbum(View view) {
        viewModel.openImagePicker(this, 0);
    }

    @Override
    public void initViews() {
        // Scoped to mActivity rather than this fragment, so it is the instance shared with
        // anything else using the activity as owner, including the pageType read below.
        viewModel = new ViewModelProvider(mActivity).get(PhotoListVm.class);
        binding.setEmptyFrag(this);
        // Only a pageType of pic2doc gets the document hint; any other value, null included, gets
        // the other-photo hint.
        if (TextUtils.equals("pic2doc", viewModel.pageType)) {
            binding.emptyHintImage.setImageResource(R.mipmap.home_img_photo_empty_hint);
        } else {
            binding.emptyHintImage.setImageResource(R.mipmap.home_img_other_photo_empty_hint);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_frag_photo2doc_empty;
    }

    public void openCamera() {
        viewModel.openCamera(mActivity, 0);
    }
}
