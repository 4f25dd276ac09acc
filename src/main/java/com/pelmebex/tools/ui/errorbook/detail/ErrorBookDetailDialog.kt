/*
 * Shows a bottom sheet for editing an error-book entry's reason, topic type, source and
 * difficulty, plus an importance star rating and an understanding level. The caller fills the
 * current* fields and the four option lists before the view is created. initView copies them into
 * the widgets and wires each widget's callback to write the user's pick back into the matching
 * current* field. Sure hands all six values to sureBtnClick and dismisses; cancel dismisses
 * without calling it.
 */
package com.pelmebex.tools.ui.errorbook.detail

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import com.app.tools.databinding.ToolDialogErrorBookDetailBinding
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import com.pelmebex.tools.R
import app.ui.system.bar.WindowHelper

class ErrorBookDetailDialog :
    BaseDialogBindingFragment<ToolDialogErrorBookDetailBinding>() {
    /**
     * Receives reason, type, source, difficulty, importance and understanding level, in that
     * order; if it is left null, sure only dismisses.
     */
    var sureBtnClick: ((String?, String?, String?, String?, Int?, Int?) -> Unit)? = null

    /**
     * Seed values are read once in initView and then overwritten by the widget callbacks, so
     * whatever they hold when sure runs is reported, including seeds the user never touched.
     */
    var currentReasonContent: String? = null
    var currentTypeContent: String? = null
    var currentSourceContent: String? = null
    var currentDifficultContent: String? = null
    var currentImportanceValue: Int? = null
    var currentUnderstandValue: Int? = null

    /**
     * Options for the four selectors; they must be assigned before initView, which reads them only
     * once.
     */
    var reasonList: List<String>? = null
    var typeList: List<String>? = null
    var sourceList: List<String>? = null
    var difficultList: List<String>? = null

    override fun setLayoutId(): Int = R.layout.tool_dialog_error_book_detail

    override fun setDialogStyle(): Int = R.style.dlg_ActionSheetDialogStyle

    override fun setParams() {
        dialog?.window?.let {
            WindowHelper.setStatusBarColor(0, it)

            val wlp: WindowManager.LayoutParams =
                it.attributes
            wlp.gravity = Gravity.BOTTOM
            wlp.width = DensityUtils.getScreenWidth(context)
            // Height is three quarters of the screen, so a 2000 px tall screen gives a 1500 px
            // sheet.
            wlp.height = (DensityUtils.screenHeight(context) * 0.75).toInt()
            it.attributes = wlp
        }
    }

    override fun initView(view: View?) {

        mDataBind.dialog = this

        mDataBind.fsReason.setEnableAll(false)
        mDataBind.fsReason.setTitle(getString(R.string.base_error_reason))
        // Each selector follows the same order of title, seeded selection, option list and click
        // callback, and is drawn only by showContent at the end.
        mDataBind.fsReason.currentSelectContent = currentReasonContent
        mDataBind.fsReason.setContentList(reasonList)

        mDataBind.fsReason.setFelxClick {
            currentReasonContent = it
        }

        mDataBind.fsType.setEnableAll(false)
        mDataBind.fsType.setTitle(getString(R.string.base_topic_type))
        mDataBind.fsType.currentSelectContent = currentTypeContent
        mDataBind.fsType.setContentList(typeList)

        mDataBind.fsType.setFelxClick {
            currentTypeContent = it
        }

        mDataBind.fsSource.setEnableAll(false)
        mDataBind.fsSource.setTitle(getString(R.string.base_error_source))
        mDataBind.fsSource.currentSelectContent = currentSourceContent
        mDataBind.fsSource.setContentList(sourceList)

        mDataBind.fsSource.setFelxClick {
            currentSourceContent = it
        }

        mDataBind.fsDifficult.setEnableAll(false)
        mDataBind.fsDifficult.setTitle(getString(R.string.base_topic_difficult))
        mDataBind.fsDifficult.currentSelectContent = currentDifficultContent
        mDataBind.fsDifficult.setContentList(difficultList)

        mDataBind.fsDifficult.setFelxClick {
            currentDifficultContent = it
        }

        mDataBind.tvImportance.text = getString(R.string.base_topic_importance)
        mDataBind.rbImportance.setOnStarChangeListener {
            currentImportanceValue = it
        }
        // A null importance is shown as zero lit stars, but currentImportanceValue stays null
        // unless the user changes it.
        mDataBind.rbImportance.setLightStar(currentImportanceValue ?: 0)
        mDataBind.rbUnderstandLevel.levelTextList =
            ErrorBookDictionary.getInstance().emotionLevelStrings
        mDataBind.rbUnderstandLevel.onStarChooseListener = {
            currentUnderstandValue = it
        }
        // Likewise, a null understanding value shows level 0 but is still reported as null.
        mDataBind.rbUnderstandLevel.setLevel(currentUnderstandValue ?: 0)

        mDataBind.fsReason.showContent()
        mDataBind.fsType.showContent()
        mDataBind.fsSource.showContent()
        mDataBind.fsDifficult.showContent()
    }

    fun cancel(view: View) {
        dismiss()
    }

    fun sure(view: View) {
        sureBtnClick?.invoke(
            currentReasonContent, currentTypeContent, currentSourceContent, currentDifficultContent,
            currentImportanceValue, currentUnderstandValue
        )
        dismiss()
    }
}
