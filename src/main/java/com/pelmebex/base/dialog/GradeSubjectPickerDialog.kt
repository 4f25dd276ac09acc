/*
 * A bottom-sheet picker with two linked wheels: the first lists the entries of data and the second
 * lists the children of whichever entry is selected. initView wires the buttons, preselects the
 * first entry and its first child, and installs listeners that keep currGrade and currSubject in
 * step with the wheels. Confirm passes both to onConfirmCallBack and then dismisses. Assigning
 * data while the dialog is showing runs initView again, which resets the selection to the first
 * entry.
 */
package com.pelmebex.base.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.View
import app.core.base.databinding.GradeSubjectPickerBinding
import com.pelmebex.common.utils.DensityUtils
import app.ui.system.bar.WindowHelper
import com.pelmebex.base.R
import com.pelmebex.base.bean.ProvinceBean
import com.pelmebex.beauty.timepick.WheelAdapter
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import javax.inject.Inject

class GradeSubjectPickerDialog @Inject constructor() : BaseDialogBindingFragment<GradeSubjectPickerBinding>() {
    /**
     * Current selection read by the confirm button; each is null when its list is null or empty.
     */
    private var currGrade: ProvinceBean? = null
    private var currSubject: ProvinceBean? = null

    // Rebuilds the wheels when new data arrives while the dialog is showing
    var data: MutableList<ProvinceBean>? = null
        set(value) {
            field = value
            if (dialog?.isShowing == true) {
                initView(view)
            }
        }
    var onConfirmCallBack: ((grade: ProvinceBean?, subject: ProvinceBean?) -> Unit)? = null

    override fun setLayoutId() = R.layout.base_dialog_grade_subject_picker

    override fun setDialogStyle() = R.style.dlg_ActionSheetDialogStyle

    /**
     * Pins the window to the bottom edge at full screen width, with a transparent status bar.
     */
    override fun setParams() {
        val wind = dialog?.window
        wind?.run {
            WindowHelper.setStatusBarColor(Color.TRANSPARENT, this)
        }
        val params = wind?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = DensityUtils.getScreenWidth(context)
        wind?.attributes = params
    }

    override fun initView(v: View?) {
        mDataBind.cancelButton.setOnClickListener {
            dismiss()
        }
        mDataBind.confirmButton.setOnClickListener {
            onConfirmCallBack?.invoke(currGrade, currSubject)
            dismiss()
        }

        val textSize = resources.getDimensionPixelSize(R.dimen.sp_17)
        mDataBind.gradeWheel.TEXT_SIZE = textSize
        mDataBind.subjectWheel.TEXT_SIZE = textSize

        mDataBind.gradeWheel.visibleItems = 3
        mDataBind.subjectWheel.visibleItems = 5

        // With data empty or null both selections become null and both wheels show no items;
        // otherwise index 0 and its first child are chosen.
        currGrade = if (data.isNullOrEmpty()) null else data?.get(0)
        val children = currGrade?.children
        currSubject = if (children.isNullOrEmpty()) null else children[0]

        mDataBind.gradeWheel.adapter = AddressWheelAdapter(data)
        mDataBind.gradeWheel.label = ""
        // currGrade is data[0] here, so this is 0 unless data is null, which also yields 0.
        mDataBind.gradeWheel.currentItem = data?.indexOf(currGrade) ?: 0
        mDataBind.gradeWheel.cyclic = false
        mDataBind.subjectWheel.adapter = AddressWheelAdapter(currGrade?.children)
        mDataBind.subjectWheel.label = ""
        mDataBind.subjectWheel.currentItem = currGrade?.children?.indexOf(currSubject) ?: 0
        mDataBind.subjectWheel.cyclic = false

        // On each grade change the subject wheel gets a new adapter over that entry's children and
        // snaps to index 0. currSubject becomes the first child, or null when there are none.
        mDataBind.gradeWheel.addChangingListener { _, _, newValue ->
            currGrade = data?.get(newValue)
            val student = currGrade?.children
            mDataBind.subjectWheel.adapter = AddressWheelAdapter(student)
            if (student.isNullOrEmpty().not()) {
                mDataBind.subjectWheel.currentItem = 0
                currSubject = student?.get(mDataBind.subjectWheel.currentItem)
            } else {
                currSubject = null
            }

        }
        // newValue indexes into the children of the grade chosen at that moment.
        mDataBind.subjectWheel.addChangingListener { _, _, newValue ->
            currSubject = currGrade?.children?.get(newValue)
        }

    }

    inner class AddressWheelAdapter(val dataList: MutableList<ProvinceBean>?) : WheelAdapter {
        override fun getMaximumLength() = 12

        override fun getItemsCount(): Int {
            return dataList?.size ?: 0
        }

        override fun getItem(pos: Int): String? {
            // A position at or past the end returns "" instead of throwing; a null list counts as
            // size 0, so every position gives "".
            return if (pos >= (dataList?.size ?: 0)) {
                ""
            } else {
                dataList?.get(pos)?.name
            }
        }

    }
}
