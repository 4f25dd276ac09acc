/*
 * A bottom dialog with up and down tabs that switch a help image and bold the selected tab's
 * label. The selection is held in the binding's showUp value. initView resets dismissFlag and
 * opens on the up tab. On dismissal the dismiss listener receives dismissFlag. The view-taking
 * methods ignore their View? argument, which matches the shape of a click handler.
 */
package com.pelmebex.appfile.print_set.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.appfile.R
import com.pelmebex.appfile.databinding.AppDialogTopBottomFeedHelpBinding
import com.pelmebex.bridge.dialog.BottomDialogImpl
import com.pelmebex.base.util.AppUtils
import javax.inject.Inject

class TopBottomFeedDialog @Inject constructor() : BottomDialogImpl<AppDialogTopBottomFeedHelpBinding>() {


    var onDismissListener: ((dismissFlag: Boolean) -> Unit)? = null
    var onConfirmListener: ((confirm: Boolean) -> Unit)? = null

    var dismissFlag = false

    override fun initView(view: View) {
        dismissFlag = false
        mDataBind.dialog = this
        // Select the up tab at start; null is passed because no clicked view is involved.
        showUp(null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(dismissFlag)
    }

    override fun setLayoutId() = R.layout.app_dialog_top_bottom_feed_help

    fun showUp(view: View?) {
        mDataBind.showUp = true
        mDataBind.tabFeedUp.typeface = Typeface.DEFAULT_BOLD
        mDataBind.tabFeedDown.typeface = Typeface.DEFAULT
        updateHelpImage()
    }

    fun showDown(view: View?) {
        mDataBind.showUp = false
        mDataBind.tabFeedDown.typeface = Typeface.DEFAULT_BOLD
        mDataBind.tabFeedUp.typeface = Typeface.DEFAULT
        updateHelpImage()
    }

    fun displayVideo(v: View?){

        // The video opens only when the down tab is selected; a null showUp also counts as down
        // here.
        if (mDataBind.showUp != true) {
            ARouter.getInstance().build("/base/CommonVideoPlayAct").withString(
                "key_url_video",
                "https://cdn.app.example/Leviathan/backend/vedio/1587361249361832.mp4"
            )
                .navigation()
        }
    }

    fun updateHelpImage() {
        // Only an explicit true picks the up image, so a null showUp shows the down image.
        val imageUrl = if (mDataBind.showUp == true) {
            "https://assets.app.example/kfb/app/image/appfile/app_img_manual_double_print_help_up_simple.png"
        } else {
            "https://assets.app.example/kfb/app/image/appfile/app_img_manual_double_print_help_down_simple.png"
        }
        AppUtils.loadImage(mDataBind.ivHelp, imageUrl)
    }
}
