/*
 * Displays the PDF whose path arrives in the "preview_key` intent extra, scrolling vertically with
 * swipe and double-tap. A page counter of the form "current/total" is kept up to date. The
 * activity is its own load, page-change and error listener. A missing file shows a toast and
 * closes the screen before the viewer is set up.
 */
package com.pelmebex.appfile.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.appfile.R
import com.pelmebex.appfile.databinding.AppActDocpreviewBinding
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.common.log.Logger2
import com.pelmebex.widget.toast.ToastHelper as Helper
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import java.io.File

/**
 * pdf preview page.
 */
@Route(path = "/app/DocPreviewAct")
class DocPreviewAct : BaseActivity<AppActDocpreviewBinding>(), View.OnClickListener, OnErrorListener,
    OnLoadCompleteListener, OnPageChangeListener {

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.includeTitle.titleBack.setOnClickListener(this)
        mDataBind.includeTitle.titleText.setText(R.string.home_docpreviewact_title)

        val path = intent.getStringExtra("preview_key")
        Logger2.log("DocPreviewAct loadData path $path")
        val file = File(path)
        // Returning here skips all viewer configuration after `finish()`.
        if (!file.exists()) {//assert exists
            Helper.getHelper().show("文件不存在", 17, false)
            finish()
            return
        }

        mDataBind.appDocpreviewactPdfview.fromFile(file).run {
            enableSwipe(true)
            swipeHorizontal(false)
            enableDoubletap(true)
            enableAntialiasing(true)
            // Opens on page 0, which matches the "1/N" that `loadComplete` writes.
            defaultPage(0)
            onLoad(this@DocPreviewAct)
            onPageChange(this@DocPreviewAct)
            onError(this@DocPreviewAct)
            load()
        }
    }

    override fun setLayoutId(): Int = R.layout.app_act_docpreview

    override fun initResource(): Byte = 1

    override fun setAnimView(): View = mDataBind.appDocpreviewactRoot

    override fun onClick(v: View) {
        onBackPressed()
    }

    override fun onError(t: Throwable) {
        Logger2.log("DocPreviewAct onError ${t.message}")
        // A load error only logs and shows a toast; the screen stays open.
        Helper.getHelper().show("文件加载失败", 17, false)
    }

    override fun loadComplete(nbPages: Int) {//loadComplete
        Logger2.log("DocPreviewAct loadComplete nbPages:${nbPages}")
        // For example, a 5-page file shows "1/5".
        mDataBind.appDocpreviewactPages.text = "1/${nbPages}"
    }

    override fun onPageChanged(page: Int, pageCount: Int) {//onPageChanged
        Logger2.log("DocPreviewAct onPageChanged page:${page}")
        // `page` is zero-based, so page 2 of 5 displays "3/5".
        mDataBind.appDocpreviewactPages.text = "${page + 1}/${pageCount}"
    }

    override fun onDestroy() {
        // Releases the PDF view's resources before the base teardown.
        if (mDataBind != null) mDataBind.appDocpreviewactPdfview.recycle()
        super.onDestroy()
    }
}
