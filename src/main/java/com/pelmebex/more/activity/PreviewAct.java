/*
 * Previews one photo before printing and lets the user pick the colour mode and the number of
 * copies. initView reads the photo path and title from the intent into PreviewVm, loads the photo
 * once the PhotoView is laid out, and sets colorMode, grayMode and the summary text from the
 * current printer's capability. Printing starts from either the print button or the settings
 * dialog's print action. Both show loading and give PhotoPrintVm.uploadAndPrint a postcard for
 * /home/ApplyPrintAct. PhotoPrintVm reports back through printEvent, which PrintEventObserver
 * turns into a toast or a navigation under request code 103.
 */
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
import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.home.viewmodel.PhotoPrintVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.dialog.PrintSetDialog;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.more.R;
import com.pelmebex.more.databinding.MorePreviewBinding;
import com.pelmebex.more.vm.PreviewVm;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.listener.PostcardTouchListener;
import lib.app.more.base.BasePreviewActivity;
import core.tools.kit.text.check.ValueUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 打印设置界面,预览手机叫照片界面
 */
@Route(path = "/more/PreviewAct")
@AndroidEntryPoint
public class PreviewAct extends Hilt_PreviewAct<MorePreviewBinding>
        implements View.OnClickListener, PrintSetDialog.OnSetDialogDismissListener,
        PrintSetDialog.OnSetDialogPrintListener {

    public PreviewVm previewVm;
    public PhotoPrintVm photoPrintVm;
    /**
     * Created on the first showSetPop call and reused after that, so the colour mode handed to it
     * is the one previewVm held at that first call.
     */
    public PrintSetDialog printSetDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        //初始化vm对象
        previewVm = new ViewModelProvider(this).get(PreviewVm.class);
        photoPrintVm = new ViewModelProvider(this).get(PhotoPrintVm.class);
        //初始化布局内容
        binding.toolbar.titleText.setText(R.string.more_preview_act_title);
        binding.toolbar.backView.setOnClickListener(this);
        //初始化布局数据
        binding.setPreview(previewVm);
        //监听点击打印事件
        binding.printButton.setOnTouchListener(new PostcardTouchListener() {
            @Override
            public String getRoutePath(View v) {
                return "/home/ApplyPrintAct";
            }

            @Override
            public void onLinkClick(View v, Postcard postcard) {
                showLoading();
                setLoadingText(R.string.home_print_photo_doc_act_print);
                // The photo sent is whatever previewVm.getPrintPic returns at click time. The
                // postcard built from getRoutePath is passed along, and the -16 branch of
                // PrintEventObserver later navigates with the postcard taken from the event.
                photoPrintVm.uploadAndPrint(PreviewAct.this, null, postcard, previewVm.getPrintPic());
            }
        });

        //读取传入的照片信息
        Intent intent = getIntent();
        previewVm.photoUrl = intent.getStringExtra("photo_url");
        previewVm.photoTitle = intent.getStringExtra("photo_title");
        //布局完成后加载照片
        PhotoView photoView = binding.photoView;
        // Posting to the view queues the load behind layout, so loadPhoto works against the
        // laid-out PhotoView.
        photoView.post(() -> previewVm.loadPhoto(photoView, this));
        //根据打印机能力设置默认颜色
        PrinterBean printer = UserSession.currentPrinter;
        String colorText;
        if (printer != null && printer.getCapability() != null) {
            // The assignment copies the printer's colour capability into colorMode. Only a value
            // of 1 selects grayMode 1 with the colour label. Any other value, for example 0 or 2,
            // gives grayMode 2 and the other label. With no printer or no capability, both modes
            // fall back to 1.
            if ((previewVm.colorMode = printer.getCapability().getColor()) != 1) {
                //黑白
                previewVm.grayMode = 2;
                colorText = "\u9ed1\u767d";
            } else {
                //彩色
                previewVm.grayMode = 1;
                colorText = "\u5f69\u8272";
            }
        } else {
            //彩色
            previewVm.colorMode = 1;
            previewVm.grayMode = 1;
            colorText = "\u5f69\u8272";
        }
        // The format string takes the colour label and then printNum. onSetDialogDismiss rebuilds
        // the same text, so both places must keep this argument order.
        String setValue = String.format(previewVm.getString(R.string.more_preview_act_title_set_value),
                colorText, previewVm.printNum);
        previewVm.setValueText.set(setValue);
        //监听打印事件
        photoPrintVm.setSizeType("copy");
        // Observing with this activity as owner ties the delivery of print events to its
        // lifecycle.
        photoPrintVm.printEvent.observe(PreviewAct.this, new PrintEventObserver());
    }

    @Override
    public View getRootView() {
        return binding.contentLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.more_act_preview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request code or result code, returning from any started activity, such as
        // the ApplyPrintAct navigation with 103, reports RESULT_OK and closes this screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The file at photoUrl is deleted before the screen finishes, so the caller gets
        // RESULT_CANCELED after the previewed file has been removed.
        new File(previewVm.photoUrl).delete();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    /**
     * 显示底部弹窗
     *
     * @param v 点击的view
     */
    public void showSetPop(View v) {
        if (printSetDialog == null) {
            printSetDialog = new PrintSetDialog();
            printSetDialog.setColorMode(previewVm.colorMode);
            printSetDialog.setOnSetDialogDismissListener(this);
            printSetDialog.setOnSetDialogPrintListener(this);
        }
        printSetDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onSetDialogDismiss(int grayMode, int copies) {
        previewVm.grayMode = grayMode;
        previewVm.printNum = copies;
        previewVm.setValueText.set(String.format(previewVm.getString(R.string.more_preview_act_title_set_value),
                grayMode == 1 ? "\u5f69\u8272" : "\u9ed1\u767d", copies));
    }

    @Override
    public void onSetDialogPrint(int grayMode, int copies) {
        // Applying the dialog values first means previewVm holds the chosen gray mode and copies
        // before the upload starts. Unlike the button path, the postcard here is built directly
        // with ARouter.
        onSetDialogDismiss(grayMode, copies);
        showLoading();
        setLoadingText(R.string.home_print_photo_doc_act_print);
        photoPrintVm.uploadAndPrint(this, null, ARouter.getInstance().build("/home/ApplyPrintAct"), previewVm.getPrintPic());
    }

    @Override
    public byte getPageType() {
        return 3;
    }

    /**
     * 跳转支付界面打印事件
     */
    public class PrintEventObserver implements Observer<PrintEventBean> {

        @Override
        public void onChanged(PrintEventBean bean) {
            // Tags other than -6 and -16 are ignored. -6 hides loading and shows a toast only when
            // the error message is non-empty. -16 hides loading and opens the event's postcard
            // with print_type true and print_result taken from the event value, expecting a result
            // under request code 103.
            switch (bean.getEventTag()) {
                //打印失败
                case -6: {
                    hideLoading();
                    if (!TextUtils.isEmpty(bean.getErrorMsg())) {
                        showToast(bean.getErrorMsg());
                    }
                    break;
                }
                case -16: {
                    hideLoading();
                    bean.getPostcard()
                            .withBoolean("print_type", true)
                            .withBoolean("print_result", ValueUtils.toBoolean(bean.getValue()))
                            .navigation(PreviewAct.this, 103);
                    break;
                }
            }
        }
    }
}
