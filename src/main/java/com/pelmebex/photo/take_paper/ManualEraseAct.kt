/*
 * Lets the user paint over a photo, whose path arrives in the "key_path" extra, to hide
 * handwriting, and returns the saved result to the caller. The view model loads and saves the
 * image and reports progress as integer codes on its liveData, which this activity turns into
 * loading, drawing and finishing. Saving starts from the title bar's right button, or from the
 * dialog shown when the user goes back with strokes on the canvas. The mode and size pickers set
 * the scratch view's stroke color and width, and undo moves strokes between its undo and redo
 * stacks.
 */
package com.pelmebex.photo.take_paper

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.base.BaseActWithCutOut
import com.pelmebex.base.ext.notEmpty
import com.pelmebex.beauty.CirclePickerView
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.common.log.Logger2
import com.pelmebex.photo.R
import com.pelmebex.photo.databinding.PhActManulEraseBinding

@Route(path = "/ph/ManualEraseAct")
class ManualEraseAct : BaseActWithCutOut<PhActManulEraseBinding>() {

    private val vm by viewModels<EraseHandwritingVm>()

    override fun setLayoutId(): Int = R.layout.ph_act_manul_erase

    override fun setTopView(): View = mDataBind.titleBar.bind.baseTitleRoot

    override fun loadData(savedInstanceState: Bundle?) {
        // The path goes to the view model before the observer is attached at the end of this
        // method, and loading results come back only through that observer.
        vm.extraIntent(intent.getStringExtra("key_path") ?: "")
        mDataBind.actionErasePaper.isSelected = true
        mDataBind.actionPaintSize.isSelected = false
        // Selecting the first size picker at start sets the scratch view's stroke width from that
        // picker's diameter.
        actionPickerPaintSize(mDataBind.cpv1)
        mDataBind.titleBar.bind.baseTitleTvRight.visibility = View.VISIBLE
        mDataBind.titleBar.bind.baseTitleTvRight.setOnClickListener(onSaveClick)
        // Any stroke left on the undo stack counts as unsaved work, so leaving then needs a choice
        // in the dialog.
        mDataBind.titleBar.onBackPressedListener = {
            // unsaved strokes: ask before leaving
            if (notEmpty(mDataBind.scratchView.undoPaths)) {
                saveTipDialog.show(supportFragmentManager, null)
            } else {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        vm.liveData.observe(this, onLiveDataChanged)
    }

    /**
     * The dialog is built lazily, on the first back press with strokes. Its positive button saves,
     * and the activity closes later through code 2. Its negative button cancels at once.
     */
    private val saveTipDialog by lazy {
        CommonAskDialog().apply {
            isShowIcon = true
            setContentLayout(R.layout.base_dialog_text_tip)
            setNegativeStringId(R.string.ph_text_give_up_modify)
            setPositiveStringId(R.string.base_common_save)
            setGetViewListener { view ->
                view?.findViewById<TextView>(R.id.base_tipdialog_content)?.text =
                    this@ManualEraseAct.getString(R.string.ph_text_erase_handwriting_save_tip)
            }
            setOnBottomClickListener {
                if (it) vm.save(mDataBind.zoomLayout, mDataBind.scratchView)
                else {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    /**
     * Code -5 shows the loading indicator. Code 1 puts the view model's originBitmap into the
     * scratch view as both its bitmap and its srcBitmap, then redraws. Code 2 returns
     * synthesisPath with RESULT_OK and finishes. Any other code is ignored.
     */
    private val onLiveDataChanged = Observer<Int> {
        when (it) {
            //start handle vm live data
            -5 -> {
                showLoading()
                setLoadingText(R.string.base_common_process_photo)
            }
            1 -> {
                hideLoading()
                mDataBind.scratchView.setBitmap(vm.originBitmap)
                val scratchView = mDataBind.scratchView
                scratchView.srcBitmap = vm.originBitmap
                scratchView.invalidate()
            }
            2 -> {
                hideLoading()
                Logger2.log("synthesis path = ${vm.synthesisPath}")
                val result = Intent().apply {
                    putExtra("key_path", vm.synthesisPath)
                }
                setResult(Activity.RESULT_OK, result)
                finish()
            }
            //end handle vm live data///
        }
    }

    private val onSaveClick = View.OnClickListener {
        vm.save(mDataBind.zoomLayout, mDataBind.scratchView)
    }

    /**
     * Only the tapped button stays selected. The erase button paints white, the paint-size button
     * paints black, and any other id falls back to white.
     */
    fun actionPickerMode(view: View) {
        mDataBind.actionErasePaper.isSelected = mDataBind.actionErasePaper.id == view.id
        mDataBind.actionPaintSize.isSelected = mDataBind.actionPaintSize.id == view.id
        val color = when (view.id) {
            R.id.action_erase_paper -> Color.WHITE
            R.id.action_paint_size -> Color.BLACK
            else -> Color.WHITE
        }
        mDataBind.scratchView.setEraseColor(color)
    }

    /**
     * Views that are not a CirclePickerView are ignored. Only the tapped picker is checked, and
     * its diameter is truncated to a whole width, so 12.7 becomes 12.
     */
    fun actionPickerPaintSize(view: View) {
        if (view is CirclePickerView) {
            mDataBind.cpv1.setCheckState(view.id == R.id.cpv_1)
            mDataBind.cpv2.setCheckState(view.id == R.id.cpv_2)
            mDataBind.cpv3.setCheckState(view.id == R.id.cpv_3)
            mDataBind.cpv4.setCheckState(view.id == R.id.cpv_4)
            mDataBind.scratchView.setPathWidth(view.circleDiameter.toInt())
        }
    }

    fun actionUndo(view: View) {
        val scratchView = mDataBind.scratchView
        // With an empty undo stack this does nothing.
        if (scratchView.undoPaths.size != 0) {
            // The in-progress path is cleared so it is not drawn after the stroke is moved.
            scratchView.currentPath = null
            // move the last stroke from the undo stack to the redo stack
            scratchView.redoPaths.add(scratchView.undoPaths[scratchView.undoPaths.size - 1])
            scratchView.undoPaths.removeAt(scratchView.undoPaths.size - 1)
            // Both listeners get the new stack sizes. For example, 3 undo and 0 redo become 2 and
            // 1.
            scratchView.undoCountListener?.onUndoCountChanged(scratchView.undoPaths.size)
            scratchView.redoCountListener?.onRedoCountChanged(scratchView.redoPaths.size)
            scratchView.invalidate()
        }
    }

}
