package com.pelmebex.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.viewmodel.DocSetVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.more.R;
import com.pelmebex.more.databinding.MoreActDoubleCopyBinding;
import com.pelmebex.more.vm.BuildPhotoVm;
import com.pelmebex.more.vm.CopyVm;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.user.UserSession;
import lib.app.sheet.SheetDialog;
import lib.app.sheet.adapter.SheetAdapter;
import lib.app.sheet.listener.SheetSelectListener;
import lib.app.more.base.BaseDoubleCopyActivity;
import core.print.base.thread.ThreadPoolManager;

/**
 * 双面复印编辑页
 *
 */
@Route(path = "/more/DoubleCopyAct") @AndroidEntryPoint public class DoubleCopyAct extends BaseDoubleCopyActivity<MoreActDoubleCopyBinding> implements View.OnClickListener, Observer, SheetSelectListener {
    public CopyVm copyVm;
    public SheetDialog sheetDialog;
    public DocSetVm docSetVm;
    public BuildPhotoVm buildPhotoVm;

    @Override public void initView(Bundle savedInstanceState) {
        copyVm = new ViewModelProvider(this).get(CopyVm.class);
        buildPhotoVm = new ViewModelProvider(this).get(BuildPhotoVm.class);
        docSetVm = new ViewModelProvider(this).get(DocSetVm.class);

        binding.setCopy(copyVm);
        binding.titleBar.titleText.setText(copyVm.loadFromIntent(getIntent()));
        binding.titleBar.backView.setOnClickListener(this);
        // Loading is shown before the build starts. The end of the build reaches onChanged as tag
        // -6 through the shared liveData.
        binding.buildButton.setOnTouchListener(new PostcardTouchListener() {
            @Override public String getRoutePath(View v) {
                return "/more/PreviewAct";
            }

            @Override public void onLinkClick(View v, Postcard postcard) {
                showLoading();
                setLoadingText(R.string.more_common_build_photo);
                buildPhotoVm.startBuild(DoubleCopyAct.this, postcard, copyVm.getEditedPath(true),
                        copyVm.getEditedPath(false), copyVm.photoTitle);
            }
        });
        // post waits until the views are laid out. Each view's posts run in order, so the aspect
        // ratio is set before its image loads.
        binding.topPhoto.post(() -> binding.topPhoto.setRatio(copyVm.photoRatio));
        binding.bottomPhoto.post(() -> binding.bottomPhoto.setRatio(copyVm.photoRatio));
        binding.topPhoto.post(() -> copyVm.loadFrontImage(this, binding.topPhoto));
        binding.bottomPhoto.post(() -> copyVm.loadBackImage(this, binding.bottomPhoto));
        copyVm.liveData.observe(this, this);
        // BuildPhotoVm shares copyVm.liveData so that its -5/-6 events arrive in onChanged.
        buildPhotoVm.setLiveData(copyVm.liveData);
        // Without a known device or capability, the default capability is loaded.
        if (UserSession.device == null || UserSession.device.getCapability() == null) {
            docSetVm.useDefaultCapability = true;
            docSetVm.loadCapability(false);
        }
        SheetAdapter sheetAdapter = new SheetAdapter<>(context);
        sheetAdapter.setItemList(copyVm.getSheetData());
        SheetDialog sheet = new SheetDialog(context);
        sheet.init();
        sheet.adapter = sheetAdapter;
        sheet.listener = this;
        String sheetTitle = getString(com.velbedex.home.R.string.home_piclistact_picfrom);
        sheet.titleView.setText(sheetTitle);
        sheet.titleGravity = 1;
        sheetDialog = sheet;
    }

    @Override public View getRootView() {
        return binding.rootLayout;
    }

    @Override public byte getBarType() {
        return 3;
    }

    @Override public int getLayoutId() {
        return R.layout.more_act_double_copy;
    }

    /**
     * dualSide records the side a chosen photo goes to: true for the front, false for the back.
     * Tag 3 in onChanged reads it.
     */
    public void addTopPhoto(View v) {
        sheetDialog.showDialog();
        copyVm.dualSide = true;
    }

    public void addBottomPhoto(View v) {
        sheetDialog.showDialog();
        copyVm.dualSide = false;
    }

    public void editTopPhoto(View v) {
        copyVm.editPic(this, true);
    }

    public void editBottomPhoto(View v) {
        copyVm.editPic(this, false);
    }

    @Override public void onItemSelected(int selectResult, int photoCount) {
        sheetDialog.dialog.dismiss();
        //限制为1，直接选取
        copyVm.selectLimit = 1;
        // 0 means gallery. Any other value opens the camera.
        if (selectResult == 0) {
            copyVm.openGallery(this);
        } else {
            copyVm.openCamera(this, false);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both view models see every result. buildPhotoVm goes first and reads frontPic and
        // backPic before copyVm handles the same result.
        buildPhotoVm.onResult(this, resultCode, requestCode, copyVm.frontPic, copyVm.backPic);
        copyVm.onResult(this, resultCode, requestCode, data, false);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Copied to a local so the background task holds the view model. Deletion runs on the
        // executor after the activity has begun to finish.
        CopyVm vm = copyVm;
        ThreadPoolManager.getInstance();
        ThreadPoolManager.executor.execute(() -> vm.deleteAllPics());
    }

    /**
     * Tags 1 and 2 show a hint image. Tag 3 reloads the side picked by dualSide and 4 reloads
     * both. -5 shows loading, and -6 hides it and shows buildPhotoVm.title if it is not empty.
     */
    @Override public void onChanged(Object o) {
        int eventTag = (int) o;
        switch (eventTag) {
            case 1:
                binding.topPhoto.setImageResource(copyVm.frontHintRes);
                break;
            case 2:
                binding.bottomPhoto.setImageResource(copyVm.backHintRes);
                break;
            case 3:
                hideLoading();
                if (copyVm.dualSide) {
                    copyVm.loadFrontImage(this, binding.topPhoto);
                } else {
                    copyVm.loadBackImage(this, binding.bottomPhoto);
                }
                break;
            case 4:
                copyVm.loadFrontImage(this, binding.topPhoto);
                copyVm.loadBackImage(this, binding.bottomPhoto);
                break;
            case -6:
                hideLoading();
                if (!TextUtils.isEmpty(buildPhotoVm.title)) {
                    showToast(buildPhotoVm.title);
                }
                break;
            case -5:
                showLoading();
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }
}
