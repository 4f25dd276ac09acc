/*
 * Shows a sheet's question page images with a toggle to its answer images, and hands a chosen set
 * of PDF addresses to the print route through ARouter. loadData reads every value from the
 * launching intent, wires the title bar, answer toggle, include-answer box and print button, then
 * shows the questions first. The showingAnswer flag and the box's check state together decide what
 * is previewed, how many pages are counted and which addresses are printed.
 */
package com.pelmebex.tools.ui.kousuan

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.beauty.StateImageView
import com.pelmebex.tools.R
import com.pelmebex.tools.databinding.ToolActKousaunPreviewBinding

import dagger.hilt.android.AndroidEntryPoint

@Route(path = "/tools/KousuanPreviewAct")
@AndroidEntryPoint
class KousuanPreviewAct : Hilt_KousuanPreviewAct<ToolActKousaunPreviewBinding>() {

    /**
     * True while the answer images are previewed.
     */
    private var showingAnswer = false

    var pdfUrl: String? = null

    var images: List<String>? = null

    var answerPdfUrl: String? = null

    var answerImages: List<String>? = null

    var kousuanId: String? = null

    var title: String? = null

    override fun setLayoutId(): Int {
        return R.layout.tool_act_kousaun_preview
    }

    override fun setTopView(): View {
        return mDataBind.tpActkpActionBar.baseTitleRoot
    }

    override fun loadData(savedInstanceState: Bundle?) {


        // A missing name falls back to a string resource and a missing print sn to an empty
        // string; the PDF and image extras stay null when absent.
        title = intent?.getStringExtra("key_resource_name") ?: getString(R.string.tool_kmact_tip1)
        pdfUrl = intent?.getStringExtra("key_resource_pdfurl")
        images = intent?.getStringArrayListExtra("key_resource_images")
        answerPdfUrl = intent?.getStringExtra("key_resource_answer_pdfurl")
        answerImages = intent?.getStringArrayListExtra("key_resource_answer_images")
        kousuanId = intent?.getStringExtra("key_print_sn") ?: ""

        mDataBind.tpActkpActionBar.baseTitleText.text = title
        mDataBind.tpActkpActionBar.baseTitleBack.setOnClickListener {
            mActivity?.onBackPressed()
        }

        mDataBind.imagePreview.indicatorView = mDataBind.pageIndicator

        mDataBind.resourceName.text = title

        showQuestionImages()

        mDataBind.answerToggle.setOnClickListener {
            showingAnswer = !showingAnswer
            if (showingAnswer) {
                // The toggle shows the content icon while answers are visible; showQuestionImages
                // puts back the answer icon.
                mDataBind.answerToggle.setImageResource(R.mipmap.base_icon_topic_detail_view_content)
                mDataBind.imagePreview.setData(answerImages)
            } else {
                showQuestionImages()
            }
        }

        mDataBind.includeAnswer.setOnClickListener {
            // Flips the check state by hand from the current isChecked value.
            mDataBind.includeAnswer.setState(if (mDataBind.includeAnswer.isChecked) {
                StateImageView.State.UNCHECKED
            } else {
                StateImageView.State.CHECKED
            })
        }

        mDataBind.printButton.setOnClickListener {

            // Null lists count as 0: answers only while viewing answers, otherwise questions plus
            // answers when the box is checked. E.g. 3 question and 2 answer images with the box
            // checked give 5.
            val pageCount =
                if (showingAnswer) {
                    answerImages?.size ?: 0
                } else {
                    if (mDataBind.includeAnswer.isChecked) {
                        (answerImages?.size ?: 0) + (images?.size ?: 0)
                    } else {
                        (images?.size ?: 0)
                    }
                }

            // The question PDF goes before the answer PDF, and a null address is skipped, so the
            // list may be empty. only_answer is sent true whenever answers are shown or included,
            // and key_question is true while questions are previewed.
            ArrayList<String>().apply {
                if (showingAnswer) {
                    answerPdfUrl?.let {
                        add(it)
                    }
                } else {
                    if (mDataBind.includeAnswer.isChecked) {
                        pdfUrl?.let {
                            add(it)
                        }
                        answerPdfUrl?.let {
                            add(it)
                        }
                    } else {
                        pdfUrl?.let {
                            add(it)
                        }
                    }
                }
            }.let { urls ->

                ARouter.getInstance().build("/app/ResourcePrintAct")
                    .withString("print_type", "lib_kousuan")
                    .withInt("page_count", pageCount)
                    .withStringArrayList(
                        "print_url_list",
                        urls
                    ).withBoolean("only_answer", showingAnswer || mDataBind.includeAnswer.isChecked)
                    .withBoolean(
                        "key_question",
                        !showingAnswer
                    ).withStringArrayList(
                        "print_name_list",
                        arrayListOf(
                            title
                        )
                    ).withString("key_print_sn", kousuanId)
                    .navigation()

            }
        }
    }

    /**
     * Resets the toggle icon and the preview to the questions; callers flip showingAnswer
     * themselves.
     */
    fun showQuestionImages() {
        mDataBind.answerToggle.setImageResource(R.mipmap.base_icon_topic_detail_view_anwser)
        mDataBind.imagePreview.setData(images)
    }
}
