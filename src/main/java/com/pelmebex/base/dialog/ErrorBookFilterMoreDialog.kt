/*
 * Shows a bottom sheet of error-book filters and reports the chosen values. The caller fills the
 * current* selections and the option lists before the view is built; initView copies them into the
 * filter widgets, and each widget's click writes its choice back into the matching field. sure
 * then passes those fields to sureBtnClick, with filters hidden by the settings switches nulled,
 * and dismisses. reset clears the widgets, and the grade row hands its text to gradeClick, while
 * setGradeContent2View writes a new grade back.
 */
package com.pelmebex.base.dialog

import android.view.Gravity
import android.view.View
import com.pelmebex.base.R
import com.pelmebex.base.databinding.DialogErrorBookFilterMoreBinding
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import com.pelmebex.settings.config.SwitchConfig
import app.ui.system.bar.WindowHelper
import javax.inject.Inject

class ErrorBookFilterMoreDialog @Inject constructor() : BaseDialogBindingFragment<DialogErrorBookFilterMoreBinding>() {

    /**
     * These are the current selections: initView reads them to preselect the widgets, their click
     * callbacks update them, and sure reports them.
     */
    var currentReasonContent: String? =null
    var currentNumContent: String? =null
    var currentTypeContent: String? =null
    var currentSourceContent: String? =null
    var currentDifficultContent: String? =null
    var currentImportanceValue: Int? =null
    var currentGradeContent: String? = null

    /**
     * These are the option lists for each filter; they must be set before initView, which is the
     * only place they reach the widgets.
     */
    var numList: List<String>? =null
    var reasonList: List<String>? =null
    var typeList: List<String>? =null
    var sourceList: List<String>? =null
    var difficultList: List<String>? =null

    /**
     * Receives reason, review count, type, source, difficulty and importance, in that order.
     */
    var sureBtnClick: ((reason: String?, num: String?, type: String?, source: String?, difficulty: String?, importance: Int?) -> Unit)? =null
    var gradeClick: ((content: String) -> Unit)? =null

    /**
     * A true switch hides its filter: each widget shows only when its setting is not enabled, and
     * the importance label and bar switch together between visible and gone.
     */
    private fun refreshSettingShow() {
        mDataBind.typeFilter.setShowBySettingSwitch(!SwitchConfig.isEnabled("error_switch_type"))
        mDataBind.difficultyFilter.setShowBySettingSwitch(!SwitchConfig.isEnabled("error_switch_difficult"))
        mDataBind.sourceFilter.setShowBySettingSwitch(!SwitchConfig.isEnabled("error_switch_source"))
        if (!SwitchConfig.isEnabled("error_switch_importance")) {
            mDataBind.importanceLabel.visibility = View.VISIBLE
            mDataBind.importanceBar.visibility = View.VISIBLE
        } else {
            mDataBind.importanceLabel.visibility = View.GONE
            mDataBind.importanceBar.visibility = View.GONE
        }
    }

    override fun initView(view: View?) {
        // Gives the layout binding this dialog, through which the View-taking handlers reset, sure
        // and hide can be reached from the layout.
        mDataBind.dialog = this
        mDataBind.titleText.setText(R.string.base_filter_more_title)
        mDataBind.gradeText.text = currentGradeContent
        mDataBind.gradeText.isSelected = true
        mDataBind.gradeText.setOnClickListener{
            gradeClick?.invoke(mDataBind.gradeText.text.toString())
        }

        mDataBind.reasonFilter.setEnableAll(true)
        mDataBind.reasonFilter.setTitle(getString(R.string.base_error_reason))
        mDataBind.reasonFilter.setCurrentSelectContent(currentReasonContent)
        mDataBind.reasonFilter.setContentList(reasonList)
        // Each filter's callback stores the picked content in its field, so the fields, not the
        // widgets, hold what sure reports.
        mDataBind.reasonFilter.setFelxClick { currentReasonContent = it }

        mDataBind.numFilter.setTitle(getString(R.string.base_review_num))
        mDataBind.numFilter.setCurrentSelectContent(currentNumContent)
        mDataBind.numFilter.setContentList(numList)
        mDataBind.numFilter.setFelxClick { currentNumContent = it }

        mDataBind.typeFilter.setEnableAll(true)
        mDataBind.typeFilter.setTitle(getString(R.string.base_topic_type))
        mDataBind.typeFilter.setCurrentSelectContent(currentTypeContent)
        mDataBind.typeFilter.setContentList(typeList)
        mDataBind.typeFilter.setFelxClick { currentTypeContent = it }

        mDataBind.sourceFilter.setEnableAll(true)
        mDataBind.sourceFilter.setTitle(getString(R.string.base_error_source))
        mDataBind.sourceFilter.setCurrentSelectContent(currentSourceContent)
        mDataBind.sourceFilter.setContentList(sourceList)
        mDataBind.sourceFilter.setFelxClick { currentSourceContent = it }

        mDataBind.difficultyFilter.setEnableAll(true)
        mDataBind.difficultyFilter.setTitle(getString(R.string.base_topic_difficult))
        mDataBind.difficultyFilter.setCurrentSelectContent(currentDifficultContent)
        mDataBind.difficultyFilter.setContentList(difficultList)
        mDataBind.difficultyFilter.setFelxClick { currentDifficultContent = it }

        mDataBind.importanceLabel.text = getString(R.string.base_topic_importance)
        mDataBind.importanceBar.setOnStarChangeListener {
            currentImportanceValue = it
        }
        // A null importance shows as zero lit stars.
        mDataBind.importanceBar.setLightStar(currentImportanceValue ?: 0)
        // Content is shown only after every filter has its title, selection and list.
        mDataBind.reasonFilter.showContent()
        mDataBind.numFilter.showContent()
        mDataBind.typeFilter.showContent()
        mDataBind.sourceFilter.showContent()
        mDataBind.difficultyFilter.showContent()

        refreshSettingShow()
    }

    override fun setParams() {
        val window = dialog?.window
        if (window != null) {
            WindowHelper.setStatusBarColor(0, window)
        }
        val params = window?.attributes
        params?.let {
            it.gravity = Gravity.BOTTOM
        }
        params?.let {
            it.width = DensityUtils.screenWidth(context)
        }
        params?.let {
            // The sheet sits at the bottom, spans the screen width and takes 60% of the screen
            // height, e.g. 1200 px on a 2000 px screen.
            it.height = (DensityUtils.screenHeight(context) * 0.6).toInt()
        }
        window?.attributes = params
    }

    override fun setDialogStyle(): Int {
        return R.style.dlg_ActionSheetDialogStyle
    }

    override fun setLayoutId(): Int {
        return R.layout.base_dialog_error_book_filter_more
    }

    fun reset(view: View) {
        // Clears the five filter widgets and sets zero stars, and the dialog stays open.
        mDataBind.reasonFilter.clearSelection()
        mDataBind.numFilter.clearSelection()
        mDataBind.typeFilter.clearSelection()
        mDataBind.difficultyFilter.clearSelection()
        mDataBind.sourceFilter.clearSelection()
        mDataBind.importanceBar.setLightStar(0)
    }

    fun sure(view: View) {
        // Filters hidden by the settings switches are passed as null
        sureBtnClick?.let {
            // Reason and review count are always passed; type, source and difficulty go through
            // only when their widget is shown, and importance only while its switch is not
            // enabled.
            it(currentReasonContent, currentNumContent,
                    if (mDataBind.typeFilter.getShowBySettingSwitch()) currentTypeContent else null,
                    if (mDataBind.sourceFilter.getShowBySettingSwitch()) currentSourceContent else null,
                    if (mDataBind.difficultyFilter.getShowBySettingSwitch()) currentDifficultContent else null,
                    if (!SwitchConfig.isEnabled("error_switch_importance")) currentImportanceValue else null
            )
        }
        dismiss()
    }

    fun hide(view: View) {
        dismiss()
    }
    /**
     * Stores the grade as well as showing it, so a later initView shows the same text.
     */
    fun setGradeContent2View(result: String?) {
        currentGradeContent =result
        mDataBind.gradeText.setText(result)
    }

}
