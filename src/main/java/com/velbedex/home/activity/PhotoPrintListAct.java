/*
 * Shows a list of pictures to print and, when the launching Intent asks for it, lets the user mark
 * pictures for export. initData copies the title, page type and export flag from the Intent into a
 * PhotoListVm, shows the loading view, and starts an Rx Observable that runs viewModel.loadPicList
 * through a PhotoListSubscriber. Results come back as PrintEventBean values on the
 * "piclist_observer" bus channel, and onChanged turns them into a toast, a hidden loading view, or
 * a data or empty fragment in the content container. onClick switches export mode on the data
 * fragment's adapter and export bar, and onDestroy removes the bus channel.
 */
package com.velbedex.home.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.velbedex.home.fragment.PhotoPrintListEmptyFrag;
import com.velbedex.home.fragment.PhotoPrintListFrag;
import com.velbedex.home.viewmodel.PhotoListVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.PicPrintBean;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.bus.EventBus;
import app.base.rx.RxSchedulers;
import com.pelmebex.widget.toast.ToastHelper;
import com.pelmebex.common.log.Logger2;
import app.home.ui.adapter.PrintPhotoAdapter;
import app.home.core.base.ViewBindingActivity;
import app.home.core.databinding.PhotoPrintListBinding;
import app.home.core.viewmodel.PhotoListSubscriber;

import io.reactivex.Observable;

/**
 * @description : 图片打印列表
 */
@Route(path = "/home/PrintPhoto2DocAct")
@AndroidEntryPoint
public class PhotoPrintListAct extends ViewBindingActivity<PhotoPrintListBinding> implements View.OnClickListener, Observer<PrintEventBean> {
    /**
     * Holds the Intent values and the load subscription, and its loadPicList is the source of the
     * Observable started in initData.
     */
    public PhotoListVm viewModel;

    //编辑模式
    public boolean exportMode;

    @Override
    public void initData(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(PhotoListVm.class);
        // Observing with the activity as both lifecycle owner and Observer sends every event on
        // this channel to onChanged.
        EventBus.getDefault().with("piclist_observer", PrintEventBean.class).observe(this, this);
        Intent intent = getIntent();
        viewModel.title = intent.getStringExtra("key_title");
        viewModel.pageType = intent.getStringExtra("key_size_type");
        // When the extra is absent this defaults to false, so the right button gets no listener
        // and is never made visible.
        viewModel.flag = intent.getBooleanExtra("export", false);
        binding.titleBar.tvTitle.setText(viewModel.title);
        binding.titleBar.backView.setOnClickListener(this);
        if (viewModel.flag) {
            binding.titleBar.tvRightSave.setOnClickListener(this);
        }
        showLoading();
        setLoadingText(R.string.home_print_photo_doc_act_loading);
        // The returned subscriber is kept in viewModel.observerLog; the list arrives only through
        // bus events, not through a return value here.
        viewModel.observerLog = Observable.create(viewModel::loadPicList)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new PhotoListSubscriber(viewModel));
    }

    @Override
    public View getLoadingView() {
        return binding.loadingContainer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_print_photo_doc;
    }

    /**
     * Uses add rather than replace, so any fragment already in the container stays beneath the new
     * one; the -3 and -1 events use this path.
     */
    public final void showFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.home_photo2docact_content, fragment, tag);
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.home_photo2docact_content, fragment, tag, fragmentTransaction);
        fragmentTransaction.commit();
    }

    @Override
    public void onChanged(PrintEventBean bean) {
        // Tags are checked in order, and an unmatched tag does nothing: -17 also toasts the error
        // message, -6 only hides loading, -2 and -4 replace the container and reuse a fragment
        // found by tag, and -3 and -1 add a new fragment.
        if (-17 == bean.getEventTag()) {
            hideLoading();
            ToastHelper.getHelper().showAtGravity(bean.getErrorMsg(), 17, true);
        } else if (-6 == bean.getEventTag()) {
            hideLoading();
        } else if (-2 == bean.getEventTag()) {
            hideLoading();
            FragmentManager mg = getSupportFragmentManager();
            Fragment frag = mg.findFragmentByTag("data");
            FragmentTransaction fragmentTransaction = mg.beginTransaction();
            // Reusing the fragment already tagged "data" keeps the existing instance instead of
            // building a second list.
            if (frag == null) frag = new PhotoPrintListFrag();
            // Only the entering fragment gets the scale-in animation; the zeros mean no animation
            // for exit, pop-enter and pop-exit.
            fragmentTransaction.setCustomAnimations(R.anim.base_set_scale_in, 0, 0, 0);
            fragmentTransaction.replace(R.id.home_photo2docact_content, frag, "data");
            VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.home_photo2docact_content, frag, "data", fragmentTransaction);
            fragmentTransaction.commit();
            // The export button is labelled and shown only when the Intent enabled export.
            if (viewModel.flag) {
                binding.titleBar.tvRightSave.setText(R.string.home_common_export);
                binding.titleBar.tvRightSave.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(binding.titleBar.tvRightSave, View.VISIBLE);
            }
        } else if (-4 == bean.getEventTag()) {
            FragmentManager mg2 = getSupportFragmentManager();
            Fragment frag2 = mg2.findFragmentByTag("empty");
            FragmentTransaction fragmentTransaction2 = mg2.beginTransaction();
            if (frag2 == null) {
                frag2 = new PhotoPrintListEmptyFrag();
            }
            Logger2.log("PhotoPrintListAct showEmptyFrag " + frag2);
            fragmentTransaction2.replace(R.id.home_photo2docact_content, frag2, "empty");
            VdsAgent.onFragmentTransactionReplace(fragmentTransaction2, R.id.home_photo2docact_content, frag2, "empty", fragmentTransaction2);
            fragmentTransaction2.commit();
            // The empty state hides the export button whatever the flag, since there is nothing to
            // export.
            binding.titleBar.tvRightSave.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(binding.titleBar.tvRightSave, View.GONE);
        } else if (-3 == bean.getEventTag()) {
            hideLoading();
            showFragment(new PhotoPrintListFrag(), "data");
            if (viewModel.flag) {
                binding.titleBar.tvRightSave.setText(R.string.home_common_export);
                binding.titleBar.tvRightSave.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(binding.titleBar.tvRightSave, View.VISIBLE);
            }
        } else if (-1 == bean.getEventTag()) {
            hideLoading();
            showFragment(new PhotoPrintListEmptyFrag(), "empty");
            binding.titleBar.tvRightSave.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(binding.titleBar.tvRightSave, View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the right title-bar button enters this branch; every other clicked view, such as
        // the back view, leads to onBackPressed.
        if (v.getId() == R.id.base_title_tv_right_save) {
            Fragment f = getSupportFragmentManager().findFragmentByTag("data");
            // If no data fragment is present, as in the empty state, the click changes nothing and
            // exportMode stays as it was.
            if (f instanceof PhotoPrintListFrag) {
                PhotoPrintListFrag frag = (PhotoPrintListFrag) f;
                exportMode = !exportMode;
                if (exportMode) {
                    binding.titleBar.tvRightSave.setText(R.string.home_common_cancel_export);
                    PrintPhotoAdapter adapter = frag.mPhotoPrintAdapter;
                    for (PicPrintBean picBean : adapter.getData()) {
                        picBean.setShowCheckBox(true);
                    }
                    adapter.notifyDataSetChanged();
                    frag.binding.setShowExport(true);
                    // Each frame's value, rising from 1 to 56 over 300 ms, goes to the fragment's
                    // showExportAnimUpdate to reveal the export bar.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 56);
                    valueAnimator.setDuration(300);
                    valueAnimator.addUpdateListener(animation -> frag.showExportAnimUpdate(valueAnimator, animation));
                    valueAnimator.start();
                } else {
                    binding.titleBar.tvRightSave.setText(R.string.home_common_export);
                    // Leaving export mode disables export and unchecks every item, so the next
                    // time export mode is entered nothing is selected.
                    frag.binding.setCanExport(false);
                    PrintPhotoAdapter adapter = frag.mPhotoPrintAdapter;
                    for (PicPrintBean picBean : adapter.getData()) {
                        picBean.setShowCheckBox(false);
                        picBean.setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                    // Reverses the reveal, running from 56 down to 1 through hideExportAnimUpdate.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(56, 1);
                    valueAnimator.setDuration(300);
                    valueAnimator.addUpdateListener(animation -> frag.hideExportAnimUpdate(valueAnimator, animation));
                    valueAnimator.start();
                }
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the channel by name ends the subscription registered in initData before the
        // activity is torn down.
        EventBus.getDefault().remove("piclist_observer");
        super.onDestroy();
    }

    @Override
    public byte getStatusBarType() {
        return 3;
    }
}
