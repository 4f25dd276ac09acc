/*
 * Shows an error-book record as swipeable page images and sends it on to a print screen through
 * ARouter. loadData reads the name, PDF links and image lists from the launching intent, sets up
 * the banner and wires the buttons. The showAnswer flag is shared by the answer toggle, showImages
 * and onPrintClick, and it decides which pages are shown and what count goes to printing.
 */
package com.pelmebex.tools.ui.errorbook.record

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.banner.adapter.PaperBannerAdapter
import com.pelmebex.base.bean.Paper
import com.pelmebex.beauty.StateImageView
import com.pelmebex.tools.R
import com.pelmebex.tools.databinding.ToolActErrorRecordPrintBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@Route(path = "/tools/ErrorRecordPreviewAct")
class ErrorRecordPrintAct :Hilt_ErrorRecordPrintAct<ToolActErrorRecordPrintBinding>() {

    var pdfUrl: String? = null
    var images: List<String>? = null
    var answerPdfUrl: String? = null
    var answerImages: List<String>? = null
    var title: String? = null
    var sn: String? = null
    private var showAnswer: Boolean = false
    private val bannerAdapter: PaperBannerAdapter by lazy { PaperBannerAdapter(true) }

    override fun setTopView(): View {
       return mDataBind.tpErpactActionBar.baseTitleRoot
    }

    override fun setLayoutId(): Int {
        return R.layout.tool_act_error_record_print
    }

    override fun loadData(savedInstanceState: Bundle?) {

        // A missing name falls back to a string resource, so both title views get non-null text.
        title = intent?.getStringExtra("key_resource_name") ?: getString(R.string.tool_kmact_tip1)
        pdfUrl = intent?.getStringExtra("key_resource_pdfurl")
        images = intent?.getStringArrayListExtra("key_resource_images")
        answerPdfUrl = intent?.getStringExtra("key_resource_answer_pdfurl")
        answerImages = intent?.getStringArrayListExtra("key_resource_answer_images")
        // A missing sn is kept as an empty string and forwarded that way with the print request.
        sn = intent?.getStringExtra("key_print_sn")?:""

        mDataBind.tpErpactActionBar.baseTitleText.text=title
        mDataBind.tpErpactActionBar.baseTitleBack.setOnClickListener { onBackClick(it) }

        mDataBind.tpErpactBanner
            .setStartPosition(0)
            .isAutoLoop(false)
            .setBannerGalleryEffect(20, 1, 0.9f)
            .setAdapter(bannerAdapter, false)

        mDataBind.tpErpactTitle.text= title

        // Question pages are shown first, which matches showAnswer starting out false.
        showImages()

        mDataBind.tpErpactAnswer.setOnClickListener { onAnswerToggleClick(it) }
        mDataBind.tpErpactCheck.setOnClickListener { onStateToggleClick(it) }
        mDataBind.tpErpactPrint.setOnClickListener { onPrintClick(it) }

    }

    /**
     * Resets the answer button icon and loads the question images. If images is null, setData is
     * skipped and the banner keeps whatever pages it already held.
     */
    fun showImages(){
        mDataBind.tpErpactAnswer.setImageResource(R.mipmap.base_icon_topic_detail_view_anwser)
        images?.apply {
            // Pages are numbered from 1, so three URLs become pages 1, 2 and 3.
            bannerAdapter.setData(mapIndexed { index, s -> Paper("",s,index+1) })
        }
    }

    private fun onAnswerToggleClick(view: View) {
        // The flag flips first, so the branch below and any later print click both see the new
        // state.
        showAnswer = !showAnswer
        if (showAnswer) {
            mDataBind.tpErpactAnswer.setImageResource(R.mipmap.base_icon_view_error_question)
            answerImages?.apply {
                bannerAdapter.setData(mapIndexed { index, s -> Paper("",s,index+1) })
            }
        } else {
            showImages()
        }
    }

    private fun onStateToggleClick(view: View) {
        val selected = !mDataBind.tpErpactCheck.isChecked
        // Writes the inverse of the current checked state, so each click toggles it; onPrintClick
        // reads isChecked afterwards.
        mDataBind.tpErpactCheck.setState(if (selected) StateImageView.State.CHECKED else StateImageView.State.UNCHECKED)
    }

    private fun onPrintClick(view: View) {
        var listPrint = mutableListOf<String>()
        // The page count follows the same branches as the PDF selection. With answers shown, only
        // answer pages count. With the box checked, 4 question images plus 3 answer images give 7.
        // Otherwise only question images count, and a null list counts as 0.
        var item = if (showAnswer) {
            answerPdfUrl?.let { listPrint.add(it) }
            answerImages?.size ?: 0
        } else if (mDataBind.tpErpactCheck.isChecked) {
            pdfUrl?.let { listPrint.add(it) }
            answerPdfUrl?.let { listPrint.add(it) }
            (images?.size ?: 0) + ((answerImages?.size ?: 0))
        } else {
            pdfUrl?.let { listPrint.add(it) }
            images?.size ?: 0
        }

        // only_answer is true when answers are shown or the box is checked, and key_question is
        // true whenever question pages are on screen.
        ARouter.getInstance().build("/app/ResourcePrintAct")
            .withString("print_type", "error_book")
            .withInt("page_count", item)
            .withString("key_print_sn",sn)
            .withStringArrayList(
                "print_url_list",
                arrayListOf(pdfUrl)
            )
            .withStringArrayList(
                "print_name_list",
                arrayListOf(title)
            )
            .withBoolean("only_answer", showAnswer || mDataBind.tpErpactCheck.isChecked)
            .withBoolean("key_question", !showAnswer)
            .navigation()

    }

    private fun onBackClick(view: View) {
        mActivity?.onBackPressed()
    }



}
