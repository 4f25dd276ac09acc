/*
 * Entry screen for appending photos: the user picks the A4 or the 6-inch size, a multi-select
 * image picker limited to nine images opens, and the picked images go to PhotoAppendVm.onResult
 * while a loading indicator is shown. The view model reports back through resultLiveData, and a
 * value of -1 hides the indicator. When the screen starts, earlier append files are cleared on a
 * pool thread.
 */
package com.velbedex.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.velbedex.home.viewmodel.PhotoAppendVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.imagepicker.ui.ImageGridActivity;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.imagepicker.ImagePicker;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.router.ActivityStarter;
import core.print.base.thread.ThreadPoolManager;
import app.feature.home.databinding.PhotoAppendBinding;

@Route(path = "/home/PhotoAppendAct")
@AndroidEntryPoint
public class PhotoAppendAct extends Hilt_PhotoAppendAct
        implements View.OnClickListener, Observer {
    public PhotoAppendVm viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.home_act_photo_append;
    }

    @Override
    public View getContentView() {
        return ((PhotoAppendBinding) binding).photoAppendContent;
    }

    @Override
    public byte getPageType() {
        return 3;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory defaultViewModelProviderFactory = getDefaultViewModelProviderFactory();
        viewModel = new ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)
                .get(PhotoAppendVm.class);
        // The activity itself is the observer, handled in onChanged.
        viewModel.resultLiveData.observe(this, this);
        ((PhotoAppendBinding) binding).toolbar.titleText.setText(R.string.home_photo_append_act_title);
        ((PhotoAppendBinding) binding).toolbar.backView.setOnClickListener(this);
        PhotoAppendItemClick itemClick = new PhotoAppendItemClick();
        ((PhotoAppendBinding) binding).photoAppendA4.setOnTouchListener(itemClick);
        ((PhotoAppendBinding) binding).photoAppend6.setOnTouchListener(itemClick);
        PhotoAppendVm vm = viewModel;
        //在线程池中预加载
        ThreadPoolManager.getInstance();
        Runnable runnable = () -> vm.clearAppendFiles();
        ThreadPoolManager.executor.execute(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The picker is a shared instance, so multi-select mode is set again on every resume in
        // case another screen changed it.
        ImagePicker.getInstance().setMultiMode(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including a cancelled pick, shows loading; only a -1 from resultLiveData
        // hides it again.
        showLoading();
        setLoadingText(R.string.home_common_process_photo);
        viewModel.onResult(requestCode, data);
    }

    @Override
    public void onChanged(Object o) {
        // Any other emitted value leaves the loading indicator visible.
        if (((int) o) == -1) {
            hideLoading();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    public class PhotoAppendItemClick extends PostcardTouchListener {
        @Override
        public String getRoutePath(View v) {
            return "/home/PhotoAppendEditAct";
        }

        @Override
        public void onLinkClick(View v, Postcard routerConfig) {
            // Stores the title, the file suffix for the chosen size and the route postcard in the
            // view model, where they are kept for handling the picker result.
            String pageTitle, prefix;
            if (v.getId() == R.id.home_photo_append_act_a4) {
                pageTitle = getString(R.string.home_photo_append_list_act_title_a4);
                prefix = "_a4_append";
            } else {
                pageTitle = getString(R.string.home_photo_append_list_act_title_6);
                prefix = "_6inch_append";
            }
            viewModel.extra = pageTitle;
            viewModel.sizeType = prefix;
            viewModel.appendPostcard = routerConfig;
            ImagePicker.getInstance().setSelectLimit(9);
            ActivityStarter navigator = new ActivityStarter(PhotoAppendAct.this);
            navigator.target(ImageGridActivity.class);
            // Request code 100 comes back through onActivityResult and is passed on to
            // viewModel.onResult.
            navigator.startForResult(100);
        }
    }
}
