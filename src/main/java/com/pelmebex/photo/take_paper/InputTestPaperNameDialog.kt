/*
 * Collects a subject and stage choice plus a paper name, and reports confirm or cancel to the
 * caller without dismissing itself. Values set through subject, stage, pageName and setUpdate
 * before the view exists are applied in initView, so setUpdate must be called before showing.
 * Confirm fires the callback only when both the picker text and the name are non-empty; otherwise
 * it shows a toast naming the missing field. After confirmation the caller reads the name with
 * getPaperName.
 */
package com.pelmebex.photo.take_paper

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View

import com.pelmebex.base.bean.ProvinceBean
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import com.pelmebex.photo.R
import com.pelmebex.widget.toast.ToastHelper
import app.core.photo.databinding.InputTestPaperNameBinding

import javax.inject.Inject

class InputTestPaperNameDialog @Inject constructor() :
    BaseDialogBindingFragment<InputTestPaperNameBinding>() {

    var onPickerClickListener: (() -> Unit)? = null
    var onClickListener: ((confirm: Boolean) -> Unit)? = null

    var subject: ProvinceBean? = null
    var stage: ProvinceBean? = null

    var pageName: String? = null
    private var update = false

    fun setUpdate(update: Boolean) {
        this.update = update
    }

    override fun initView(view: View?) {
        // The update flag is passed to the layout binding and also chooses between the modify
        // title and the select title.
        mDataBind.setIsUpdate(update)
        mDataBind.phInputPaperTitle.text = getString(
            if (update) R.string.ph_miep_text_input_test_paper_modify
            else R.string.ph_miep_text_input_test_paper_selected
        )
        mDataBind.phInputPaperPicker.setOnClickListener {
            onPickerClickListener?.invoke()
        }
        mDataBind.phInputPaperCancel.setOnClickListener {
            onClickListener?.invoke(false)
        }
        mDataBind.phInputPaperConfirm.setOnClickListener {
            if (mDataBind.phInputPaperPicker.text.isNullOrEmpty()) {
                ToastHelper.getHelper().show(
                    getString(R.string.base_please)+getString(R.string.ph_miep_text_input_test_paper_selected)
                )
            } else if (mDataBind.phInputPaperName.text.isNullOrEmpty()) {
                ToastHelper.getHelper().show(
                    getString(R.string.base_please)+getString(R.string.base_input)+getString(R.string.ph_miep_text_test_paper_name)
                )
            } else {
                onClickListener?.invoke(true)
            }
        }
        updateSelection(subject, stage)
        setPaperName(pageName)
    }

    @SuppressLint("SetTextI18n")
    fun updateSelection(subject: ProvinceBean?, stage: ProvinceBean?) {
        this.subject = subject
        this.stage = stage
        // When either value is null, both are still stored, but the picker keeps its previous
        // text; a subject without a stage changes nothing on screen.
        if (this.subject == null || this.stage == null) {
            return
        }
        // The picker shows the two names joined by one space; for example, subject A and stage B
        // display as "A B".
        mDataBind.phInputPaperPicker.setText("${this.subject!!.name} ${this.stage!!.name}")
    }

    /**
     * Returns an empty string rather than null when the field has no text.
     */
    fun getPaperName() = mDataBind.phInputPaperName.text?.toString() ?: ""

    fun setPaperName(paperName: String?) {
        mDataBind.phInputPaperName.setText(paperName)
    }

    override fun setDialogStyle() = R.style.dlg_LoadingDialog

    override fun setLayoutId() = R.layout.ph_dialog_input_test_paper_name

    override fun setParams() {
        dialog?.window?.apply {
            this.setBackgroundDrawable(ColorDrawable(0))
            this.attributes.let {
                it.gravity = Gravity.CENTER
                attributes = it
            }
        }
    }
}
