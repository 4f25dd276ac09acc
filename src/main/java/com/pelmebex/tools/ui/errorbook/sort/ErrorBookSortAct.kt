/*
 * Lets the user reorder and remove error-summary entries and returns the edited list to the
 * caller. loadData copies the parcelable list from the intent into SortVm and leaves at once if it
 * is null or empty; otherwise it fills the adapter and adds dividers and drag sorting to the
 * RecyclerView. One lazily built dialog serves both removal and saving. Each use sets its own
 * message and button listener before showing it, so only the latest listener runs.
 */
package com.pelmebex.tools.ui.errorbook.sort

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.common.log.Logger2
import com.pelmebex.tools.R
import com.pelmebex.tools.adapter.errorbook.sort.ErrorSortAdapter
import com.pelmebex.tools.databinding.ToolActErrorBookSortBinding
import com.pelmebex.base.util.AppUtils
import com.pelmebex.base.view.decoration.LinearItemDecoration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
@Route(path = "/tools/ErrorBookSortAct")
class ErrorBookSortAct : Hilt_ErrorBookSortAct<ToolActErrorBookSortBinding>() {

    private val sortVm: SortVm by viewModels()

    /**
     * The button labels are set once here, while the message text is supplied for each use through
     * setGetViewListener.
     */
    private val askDialog: CommonAskDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setPositiveStringId(R.string.base_sure)
            setNegativeStringId(R.string.base_cancle)
        }
    }

    @Inject
    lateinit var adapter: ErrorSortAdapter

    override fun setTopView(): View {
        return mDataBind.toolErrorSortActTitle.baseTitleRoot
    }

    override fun setLayoutId(): Int {
        return R.layout.tool_act_error_book_sort
    }

    override fun loadData(savedInstanceState: Bundle?) {

        sortVm.extraData = intent?.getParcelableArrayListExtra("error_summary_list")
        Logger2.logDebug("SortVm extraData=${sortVm.extraData}")
        // An absent or empty list ends the screen before any views are wired, and the return stops
        // the rest of setup.
        if (sortVm.extraData.isNullOrEmpty()) {
            onBackPressed()
            return
        }

        mDataBind.toolErrorSortActTitle.baseTitleBack.setOnClickListener {
            onBackClick(it)
        }
        mDataBind.toolErrorSortActTitle.baseTitleText.setText(R.string.tool_error_sort_act_title)
        mDataBind.toolErrorSortActTitle.baseTitleRight.visibility = View.VISIBLE
        mDataBind.toolErrorSortActTitle.baseTitleRight.setText(R.string.base_ok)
        mDataBind.toolErrorSortActTitle.baseTitleRight.setOnClickListener { onConfirmClick(it) }

        adapter.setData(sortVm.extraData)
        mDataBind.toolErrorSortActRv.run {
            layoutManager = LinearLayoutManager(this@ErrorBookSortAct)
            val itemDecoration = LinearItemDecoration(this@ErrorBookSortAct).apply {
                // The 14-unit dividers are painted transparent, so they add spacing between rows
                // without a visible line.
                setDividerHeight(14)
                paint.color = ContextCompat.getColor(this@ErrorBookSortAct, R.color.base_transparent)
            }
            addItemDecoration(itemDecoration)
            // Inside run, a bare adapter means the RecyclerView's own property, so the injected
            // field needs the activity qualifier.
            adapter = this@ErrorBookSortAct.adapter
            // Drag sorting is bound to this RecyclerView after its adapter has been set.
            AppUtils.bindDragSort(
                    this,
                    null,
                    ContextCompat.getDrawable(this@ErrorBookSortAct, R.drawable.base_shape_light_blue_alpha_33),
                    1)
        }

        // The position is captured when removal is requested, and the item is removed only on a
        // positive answer; cancelling just dismisses the dialog.
        adapter.setOnRemoveListener { position ->
            askDialog.setGetViewListener { view ->
                view?.findViewById<TextView>(R.id.base_tipdialog_content)?.setText(R.string.tool_error_sort_act_remove_hint)
            }
            askDialog.setOnBottomClickListener { isSure ->
                askDialog.dismiss()
                if (isSure) adapter.remove(position)
            }
            askDialog.show(supportFragmentManager, null)
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onConfirmClick(view: View) {
        askDialog.setGetViewListener { v ->
            v?.findViewById<TextView>(R.id.base_tipdialog_content)?.setText(R.string.tool_error_sort_act_save_hint)
        }
        // The dialog is dismissed before anything else, and a negative answer leaves both the list
        // and the screen unchanged.
        askDialog.setOnBottomClickListener { isSure ->
            askDialog.dismiss()
            if (isSure) {
                var resultIntent = Intent()
                resultIntent.putParcelableArrayListExtra("error_summary_list", ArrayList(adapter.getData()))
                // The adapter's current order, after drags and removals, goes back in a new
                // ArrayList under the key it was read from.
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
        askDialog.show(supportFragmentManager, null)
    }

    /**
     * Every back exit, including the empty-list exit, reports RESULT_CANCELED, so the caller
     * keeps its original order.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
