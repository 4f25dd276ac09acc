/*
 * Opens a local document whose path arrives in the "preview_key" intent extra and shows it in a
 * PDFView, closing at once with a toast when the file is absent. initView configures the viewer
 * and registers this activity on the configurator, so the later callbacks q and n keep the page
 * counter text in "current/total" form. onDestroy calls the viewer's z() before the base class
 * teardown.
 */
package com.velbedex.home.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.pelmebex.base.base.BaseActivity;

import com.pelmebex.widget.toast.ToastHelper;
import com.pelmebex.common.log.Logger2;
import app.shared.common.util.EventLogger;
import app.home.module.databinding.DocPreviewBinding;
import f.i.a.a.g.d;

import java.io.File;

@Route(path = "/home/DocPreviewAct")
public class DocPreviewAct extends BaseActivity<DocPreviewBinding> implements View.OnClickListener, f.i.a.a.g.b, d, f.i.a.a.g.c {
    @Override
    public View getTopView() {
        return binding.topView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_docpreview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        binding.titleBar.backView.setOnClickListener(this);
        binding.titleBar.titleText.setText(R.string.home_docpreviewact_title);

        String previewPath = getIntent().getStringExtra("preview_key");
        Logger2.log("DocPreviewAct loadData path " + previewPath);
        File previewFile = new File(previewPath);
        // The return after finish() matters because finish only schedules closing; without it the
        // configurator would still try to load a file that does not exist.
        if (!previewFile.exists()){
            ToastHelper.getHelper().show("文件不存在",17,false);
            finish();
            return;
        }

        // 配置文档显示参数并加载，本页同时作为各监听
        PDFView.Configurator configurator = binding.pdfView.fromFile(previewFile);
        configurator.c = true;
        configurator.i = false;
        configurator.d = true;
        configurator.j = true;
        configurator.h = 0;
        configurator.f = this;
        configurator.g = this;
        configurator.e = this;
        // load() comes last, after every field and listener has been set on the configurator.
        configurator.load();
    }

    /**
     * 加载成功回调
     * @param nbPages 一共多少页
     */
    @Override
    public void q(int nbPages) {
        EventLogger.log("DocPreviewAct loadComplete nbPages:", nbPages);
        // Load completion always starts the counter on the first page, so a 5-page file shows 1/5.
        binding.pageText.setText("1/" + nbPages);
    }

    /**
     * 翻页监听
     * @param page     当前页码  从0开始
     * @param pageCount  总页面数
     */
    @Override
    public void n(int page, int pageCount) {
        EventLogger.log("DocPreviewAct onPageChanged page:", page);
        // page is zero-based and the + operators run left to right, so page + 1 is added as
        // numbers before any string joining: page 0 of 5 shows 1/5, page 4 shows 5/5.
        binding.pageText.setText(page + 1 + "/" + pageCount);
    }

    /**
     * 加载错误回调，不做处理
     * @param error 具体的错误
     */
    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public byte getStatusBarMode() {
        return 3;
    }

    @Override
    public void onDestroy() {
        // The null check guards only the z() call; super.onDestroy runs either way.
        if (binding != null)
            binding.pdfView.z();
        super.onDestroy();
    }
}
