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
import com.pelmebex.more.databinding.MoreActSingleCopyBinding;
import com.pelmebex.more.vm.BuildPhotoVm;
import com.pelmebex.more.vm.CopyVm;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.listener.PostcardTouchListener;
import lib.app.more.base.BaseCopyActivity;
import lib.app.sheet.SheetDialog;
import lib.app.sheet.adapter.SheetAdapter;
import lib.app.sheet.listener.SheetSelectListener;
import core.print.base.thread.ThreadPoolManager;

/**
 * 证件复印界面
 */
@Route(path = "/more/SingleCopyAct")
@AndroidEntryPoint
public class SingleCopyAct extends BaseCopyActivity<MoreActSingleCopyBinding>
        implements View.OnClickListener, Observer<Object>, SheetSelectListener {

    public CopyVm copyVm;
    public BuildPhotoVm buildPhotoVm;
    public DocSetVm docSetVm;
    public SheetDialog sheetDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        //初始化类
        copyVm = new ViewModelProvider(this).get(CopyVm.class);
        buildPhotoVm = new ViewModelProvider(this).get(BuildPhotoVm.class);
        docSetVm = new ViewModelProvider(this).get(DocSetVm.class);
        //初始化布局
        binding.toolbar.titleText.setText(copyVm.loadFromIntent(getIntent()));
        binding.toolbar.backView.setOnClickListener(this);
        binding.setCopy(copyVm);
        //设置正反面大小
        binding.photoView.post(() -> binding.photoView.setRatio(copyVm.photoRatio));
        //加载要打印的照片
        binding.photoView.post(() -> copyVm.loadFrontImage(this, binding.photoView));
        //设置监听
        copyVm.liveData.observe(this, this);
        // buildPhotoVm publishes to the same LiveData, so onChanged receives events from both view
        // models.
        buildPhotoVm.setLiveData(copyVm.liveData);
        //初始化拍照弹窗
        SheetAdapter adapter = new SheetAdapter<>(context);
        adapter.setItemList(copyVm.getSheetData());
        SheetDialog sheet = new SheetDialog(context);
        sheet.init();
        sheet.adapter = adapter;
        sheet.listener = this;
        String title = getString(com.velbedex.home.R.string.home_piclistact_picfrom);
        sheet.titleView.setText(title);
        sheet.titleGravity = 1;
        sheetDialog = sheet;
        //未检测到打印机
        if (UserSession.currentPrinter == null || UserSession.currentPrinter.getCapability() == null) {
            docSetVm.noPrinter = true;
            docSetVm.setPrinterMode(false);
        }
        //点击打印的操作
        binding.printButton.setOnTouchListener(new PostcardTouchListener() {
            @Override
            public String getRoutePath(View v) {
                return "/more/PreviewAct";
            }

            @Override
            public void onLinkClick(View v, Postcard postcard) {
                showLoading();
                setLoadingText(R.string.more_common_build_photo);
                // getPrintPics is passed true for this single-sided copy. The second image
                // argument is null.
                buildPhotoVm.startBuild(SingleCopyAct.this, postcard,
                        copyVm.getEditedPath(true),
                        null,
                        copyVm.photoTitle);
            }
        });
    }

    @Override
    public View getRootView() {
        return binding.contentLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.more_act_single_copy;
    }

    /**
     * 添加正面照片
     *
     * @param v 点击的view
     */
    public void addTopPhoto(View v) {
        sheetDialog.showDialog();
        // Marks the front side as the target for the picture picked from the sheet.
        copyVm.dualSide = true;
    }

    /**
     * 编辑正面照片
     *
     * @param v 点击的view
     */
    public void editTopPhoto(View v) {
        copyVm.editPic(this, true);
    }

    @Override
    public void onItemSelected(int position, int itemId) {
        sheetDialog.dialog.dismiss();
        // One picture per pick. Sheet position 0 opens the gallery; any other position opens the
        // camera.
        copyVm.selectLimit = 1;
        if (position == 0) {
            copyVm.openGallery(this);
        } else {
            copyVm.openCamera(this, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both view models, build first and then copy.
        buildPhotoVm.onResult(this, resultCode, requestCode, copyVm.frontPic, copyVm.backPic);
        copyVm.onResult(this, resultCode, requestCode, data, false);
    }

    @Override
    public void onBackPressed() {
        // The page is closed first. Deleting the cached pictures runs afterwards on the executor,
        // off the main thread.
        super.onBackPressed();
        //在线程池中删除缓存文件
        CopyVm vm = copyVm;
        ThreadPoolManager.getInstance();
        ThreadPoolManager.executor.execute(() -> vm.deleteAllPics());
    }

    @Override
    public void onChanged(Object obj) {
        // The LiveData must carry only Integer values. Any other type fails the cast, and null
        // fails unboxing. Codes not listed are ignored.
        switch ((Integer) obj) {
            case -5: {
                showLoading();
                break;
            }
            case -6: {
                hideLoading();
                //图片制作失败
                if (!TextUtils.isEmpty(buildPhotoVm.title)) {
                    showToast(buildPhotoVm.title);
                }
                break;
            }
            case 3: {
                // Success also ends the loading that -5 started. Code 4 only reloads the image.
                hideLoading();
                //证件制作成功
                copyVm.loadFrontImage(this, binding.photoView);
                break;
            }
            case 4: {
                copyVm.loadFrontImage(this, binding.photoView);
                break;
            }
            //没有图片
            case 1: {
                // Code 1 means there is no picture, so the front placeholder is shown instead.
                binding.photoView.setImageResource(copyVm.frontHintRes);
                break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public byte getPageType() {
        return 3;
    }
}
