/*
 * Shows a bottom sheet that collects a subject, a reason and a level for an error-book entry. Its
 * choices are filled from ErrorBookDictionary when the view is set up. The caller reads the
 * choices back through the getters and receives button presses through onActionOperateListener,
 * which also carries the print flag. print must be set before the view is initialised.
 */
package com.pelmebex.tools.ui.errorbook.fast_commit

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import app.core.feature.databinding.ToolDialogErrorBookFastCommitBinding
import com.pelmebex.common.utils.DensityUtils
import app.ui.system.bar.WindowHelper
import com.pelmebex.base.R as BaseR
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import com.pelmebex.tools.R
import javax.inject.Inject

class ErrorBookFastCommitDialog @Inject constructor() : BaseDialogBindingFragment<ToolDialogErrorBookFastCommitBinding>() {


    // 数据打印
    var print : Boolean = false

    /**
     * Reads the selector at call time, so it returns whatever the user has picked so far.
     */
    val subject : String?
        get() = mDataBind.layoutErrorInfo.subjectSelector.getCurrentSelectContent()

    val reason : String?
        get() = mDataBind.layoutErrorInfo.reasonSelector.getCurrentSelectContent()

    val level : Int
        get() = mDataBind.layoutErrorInfo.levelSelector.getLevel()

    var onDismissCallBack : (() -> Unit)? = null
    /**
     * isCommit is true for the commit button and false for the secondary button. Neither press
     * dismisses the dialog, so closing it is left to the listener.
     */
    var onActionOperateListener : ((print : Boolean, isCommit : Boolean) -> Unit)? = null

    override fun initView(view: View?) {
        mDataBind.setIsPrint(print)
        mDataBind.btnClose.setOnClickListener {
            dismiss()
        }
        mDataBind.btnCommit.setOnClickListener {
            onActionOperateListener?.invoke(print, true)
        }
        mDataBind.btnSecondary.setOnClickListener {
            onActionOperateListener?.invoke(print, false)
        }

        // The dictionary must hold at least one subject, because first() throws
        // NoSuchElementException on an empty list.
        val subList = ErrorBookDictionary.instance.subjectBeans.map {
            it.subjectName
        }
        mDataBind.layoutErrorInfo.subjectSelector.setTitle(getString(BaseR.string.base_error_subject))
        mDataBind.layoutErrorInfo.subjectSelector.setCurrentSelectContent(subList.first())
        mDataBind.layoutErrorInfo.subjectSelector.setContentList(subList)
        mDataBind.layoutErrorInfo.subjectSelector.showContent()

        // Only the second element of each reason pair is shown, and the list must not be empty for
        // first() below.
        val reasonList = ErrorBookDictionary.instance.errorReasons.map {
            it.second
        }
        mDataBind.layoutErrorInfo.reasonSelector.setTitle(getString(BaseR.string.base_error_reason))
        mDataBind.layoutErrorInfo.reasonSelector.setCurrentSelectContent(reasonList.first())
        mDataBind.layoutErrorInfo.reasonSelector.setContentList(reasonList)
        mDataBind.layoutErrorInfo.reasonSelector.showContent()

        // The level starts at 1 each time the view is initialised.
        mDataBind.layoutErrorInfo.levelSelector.setLevel(1)
        mDataBind.layoutErrorInfo.levelSelector.setLevelTextList(ErrorBookDictionary.instance.emotionLevelStrings)
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal for every way the dialog closes, including the close
        // button.
        onDismissCallBack?.invoke()
    }

    override fun setDialogStyle(): Int {
        return R.style.dlg_ActionSheetDialogStyle;
    }

    override fun setLayoutId(): Int {
        return R.layout.tool_dialog_error_book_fast_commit
    }

    /**
     * Anchors the window to the bottom at full screen width.
     */
    override fun setParams() {
        val windows = dialog?.window
        if (windows != null) {
            WindowHelper.setStatusBarColor(0, windows)
        }
        val params = windows?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = DensityUtils.getScreenWidth(context)
        windows?.attributes = params
    }
}
