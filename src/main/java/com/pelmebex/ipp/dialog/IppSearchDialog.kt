/*
 * Bottom-sheet dialog that lists printers found on the current Wi-Fi and shows a rotating icon
 * while a search runs. Building the view starts a search through searchListener. The owner then
 * calls setSearching to switch between searching and finished, which drives both searchState and
 * the animator. Taps on a device are forwarded through onConnectedListener. On dismissal,
 * onDialogDismissListener receives activityBack, which is true only after finishByActivityBack.
 */
package com.pelmebex.ipp.dialog

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableInt
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.druk.rx2dnssd.BonjourService
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import com.pelmebex.ipp.R
import shared.app.printer.adapter.DeviceListAdapter
import common.app.printer.databinding.IppDialogSearchBinding
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.base.view.decoration.LinearItemDecoration
import common.ext.ui.window.WindowUtils
import javax.inject.Inject

/**
 * 搜索同一个wifi下的ipp打印机
 */
class IppSearchDialog @Inject constructor(): BaseDialogBindingFragment<IppDialogSearchBinding>(){
    // 0: searching, 2: search finished
    var searchState = ObservableInt(0)
    var adapter: DeviceListAdapter? = null
    /**
     * A non-null value means the rotation is running. startRotation checks it so repeated calls
     * never stack animators.
     */
    private var rotateAnimator: ObjectAnimator?=null
    var onConnectedListener :((BonjourService)->Unit)? = null
    var searchListener :(() -> Unit)? = null
    var onDialogDismissListener: ((Boolean) -> Unit)? = null
    var openWifiListener: (() -> Unit)? = null
    /**
     * initView resets this to false, so a reused instance reports a plain dismissal unless
     * finishByActivityBack runs again.
     */
    var activityBack = false
    override fun setParams() {
        dialog?.window?.let {
            WindowUtils.setWindowBackground(Color.TRANSPARENT ,it)
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            //设置弹框宽度占屏幕的比例
            params.width = DensityUtils.getScreenWidth(context)
            it.attributes = params

        }
    }

    override fun setDialogStyle(): Int = R.style.dlg_ActionSheetDialogStyle

    override fun setLayoutId(): Int = R.layout.ipp_dialog_search

    override fun initView(view: View) {
        // With no context the method returns before the binding, adapter and first search are set
        // up.
        if(context == null) return
        activityBack = false
        mDataBind.dialog = this
        adapter = DeviceListAdapter()
        mDataBind.recyclerView.layoutManager = LinearLayoutManager(context)
        LinearItemDecoration(context!!).apply {
            paint.color = ContextCompat.getColor(requireContext(), R.color.base_transparent)
            setSpace(12)
            mDataBind.recyclerView.addItemDecoration(this)
        }
        mDataBind.recyclerView.adapter = adapter
        // The first search starts as soon as the view is built, without waiting for
        // setSearching(true).
        searchListener?.invoke()
        adapter?.setConnectDeviceListener {
            onConnectedListener?.invoke(it)

        }
    }

    fun setSearching(searching: Boolean) {
       // Calls made while the binding is null do nothing, so neither the state nor the animation
       // changes.
       if(mDataBind == null) return
        // Passing true restarts the spinner, sets state 0 and triggers another search. Passing
        // false stops the spinner and sets state 2.
        if(searching) {
            startRotation()
            searchState.set(0)
            searchListener?.invoke()
        }else {
            stopRotation()
            searchState.set(2)
        }
    }

    /**
     * Takes a View so that it fits a click-handler signature. The dialog is dismissed first and
     * the rotation is stopped afterwards.
     */
    fun cancel(view: View){
        super.dismiss()
        stopRotation()
    }

    fun search(view: View){
        searchListener?.invoke()
    }

    fun startRotation() {
        if (rotateAnimator!= null) return
        // The icon turns from 0 to 360 degrees every 1400 ms and starts again from 0 without end,
        // until stopRotation runs.
        val animator = ObjectAnimator.ofFloat(
            mDataBind.searchIcon, "rotation",
            0F, 360F
        )
        animator.duration = 1400
        animator.repeatMode = ObjectAnimator.RESTART
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
        rotateAnimator = animator
    }

    fun stopRotation() {
        rotateAnimator?.end()
        rotateAnimator?.cancel()
        // Clearing the reference lets the next startRotation build a new animator.
        rotateAnimator = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogDismissListener?.invoke(activityBack)
    }

    /**
     * Every dismissal path also stops the rotation, so the animator does not outlive the dialog.
     */
    override fun dismiss() {
        super.dismiss()
        stopRotation()
    }

    fun finishByActivityBack(){
        // This is the value onDismiss hands to onDialogDismissListener; true marks a dismissal
        // caused by the activity's back handling. Set first: dismiss runs onDismiss at once.
        activityBack = true
        super.dismiss()
        stopRotation()
    }
}
