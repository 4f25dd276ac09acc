/*
 * Preview screen for a converted PDF, which also opens print settings and submits the print job.
 * initView reads the print settings and the file path from the launching Intent, and leaves at
 * once if either is missing or the file does not exist. Otherwise it loads the file into the PDF
 * view and listens on the "docprint_list_observer" bus channel. The title-bar button opens print
 * settings, whose result replaces viewModel.printBean. The print button submits through
 * DocPrintVm, and success or failure comes back as a bus event. Back returns RESULT_CANCELED, and
 * the return of request 11 returns RESULT_OK.
 */
package com.pelmebex.link.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.viewmodel.DocPrintVm;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.link.R;
import com.pelmebex.link.base.BaseViewActivity;
import com.pelmebex.link.databinding.ActPdfViewBinding;
import com.pelmebex.link.vm.PdfViewVm;
import com.pelmebex.common.log.Logger2;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;

/**
 * pdf 预览界面
 */
@AndroidEntryPoint
@Route(path = "/link/PdfViewAct")
public class PdfViewAct extends Hilt_PdfViewAct<ActPdfViewBinding> implements View.OnClickListener, OnErrorListener, OnPageChangeListener, OnLoadCompleteListener, Observer<PrintEventBean> {

    @Override
    public int getLayoutId() {
        return R.layout.link_act_pdf_view;
    }

    @Override
    public View getRootView() {
        return binding.rootView;
    }

    public PdfViewVm viewModel;
    public DocPrintVm docPrintVm;

    @Override
    public void initView(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(PdfViewVm.class);
        docPrintVm = new ViewModelProvider(this).get(DocPrintVm.class);
        // 读取打印参数和pdf文件路径
        Intent intent = getIntent();
        // exists stays false unless both extras are present and the file exists, so one check
        // covers all three failure cases.
        boolean exists = false;
        viewModel.printBean = (DocPrintBean) intent.getSerializableExtra("print_bean");
        if (viewModel.printBean != null) {
            String pdfPath = intent.getStringExtra("pdf");
            if (!TextUtils.isEmpty(pdfPath)) {
                viewModel.file = new File(pdfPath);
                exists = viewModel.file.exists();
            }
        }
        if (!exists) {
            showMessage(R.string.link_pdf_view_act_pdf_null, false);
            onBackPressed();
            // The return is needed because onBackPressed only calls finish(). Without it this
            // method would go on to configure the PDF view with a null or missing file.
            return;
        }
        binding.titleBar.titleText.setText(R.string.link_pdf_view_act_title);
        binding.titleBar.rightButton.setVisibility(View.VISIBLE);
        binding.titleBar.backButton.setOnClickListener(this);
        // 设置点击
        PrintSetClickHandler clickHandler = new PrintSetClickHandler();
        binding.printButton.setOnTouchListener(clickHandler);
        binding.titleBar.rightButton.setOnTouchListener(clickHandler);
        // 配置并加载pdf
        PDFView.Configurator configurator = binding.pdfView.fromFile(viewModel.file);
        configurator.enableSwipe(true);
        configurator.swipeHorizontal(false);
        configurator.enableDoubletap(true);
        configurator.enableAntialiasing(true);
        // Pages are zero-based here. loadComplete sets the first indicator text and onPageChanged
        // updates it.
        configurator.defaultPage(0);
        configurator.onLoad(this);
        configurator.onPageChange(this);
        configurator.onError(this);
        configurator.load();
        // 初始化liveData
        docPrintVm.initLiveData();
        // 设置livedata更新ui
        EventBus.getDefault()
                .with("docprint_list_observer", PrintEventBean.class)
                .observe(this, this);
    }

    /**
     * 页码改变
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        // page is zero-based, so page 0 of 5 shows "1/5".
        binding.pageIndicator.setText((page + 1) + "/" + pageCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the screen opened after a successful submission. Its return, with any
        // result code, closes this preview with RESULT_OK. For request 10, null data leaves the
        // previous printBean in place.
        if (11 == requestCode) {
            setResult(RESULT_OK);
            finish();
        } else if (10 == requestCode && data != null) {
            // 打印设置返回
            viewModel.printBean = (DocPrintBean) data.getSerializableExtra("print_key");
            Logger2.log("PdfViewVm processActivityResult " + viewModel.printBean);
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit through back, including the title button and the error paths, reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onChanged(PrintEventBean printEventBean) {
        final int eventTag = printEventBean.getEventTag();
        // Tag 18 is a submission failure and 19 a success; any other tag is ignored. On success
        // the event carries the Postcard to open, which is launched with request 11 and the review
        // flag from docPrintVm.
        if (eventTag == 18) { // 失败
            hideLoading();
            showMessage(printEventBean.getErrorMsg(), false);
        } else if (eventTag == 19) {// 成功
            hideLoading();
            printEventBean.getPostcard()
                    .withBoolean("print_type", false)
                    .withBoolean("print_result", docPrintVm.hasNeedReview)
                    .navigation(this, 11);
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (binding != null) {
            // recycle releases the PDF view's rendering resources. The bus channel is then removed
            // by name.
            binding.pdfView.recycle();
        }
        EventBus.getDefault().remove("docprint_list_observer");
        super.onDestroy();
    }

    @Override
    public byte getPageType() {
        return 3;
    }

    /**
     * 加载pdf失败
     */
    @Override
    public void onError(Throwable t) {
        // A load failure shows a message and leaves through onBackPressed, so the caller sees
        // RESULT_CANCELED.
        showMessage(R.string.link_pdf_view_act_pdf_error, false);
        onBackPressed();
    }

    /**
     * 加载pdf完成
     */
    @Override
    public void loadComplete(int nbPages) {
        // Sets the initial indicator, for example "1/5" for a five-page file.
        binding.pageIndicator.setText("1/" + nbPages);
    }

    /**
     * 打印设置和提交打印的点击
     */
    public class PrintSetClickHandler extends PostcardTouchListener {

        @Override
        public String getRoutePath(View view) {
            // The print button routes to the apply-print screen; any other view, here the title
            // right button, routes to print settings.
            if (view.getId() == R.id.link_pdf_view_act_print) {
                return "/home/ApplyPrintAct";
            }
            return "/home/DocPrintSetAct";
        }

        @Override
        public void onLinkClick(View view, Postcard postcard) {
            // The settings screen receives the current printBean under request 10. The submit path
            // shows loading, and the outcome arrives later in onChanged as tag 18 or 19.
            if (view.getId() == R.id.base_title_tv_right_printset) {
                postcard.withSerializable("print_key", viewModel.printBean).navigation(PdfViewAct.this, 10);
            } else {
                showLoading();
                setLoadingText(R.string.link_pdf_view_act_pdf_commit);
                docPrintVm.commitLinkFile(PdfViewAct.this, postcard, viewModel.printBean, "链接打印");
            }
        }
    }


}
