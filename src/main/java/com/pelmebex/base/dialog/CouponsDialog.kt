/*
 * Shows a full-screen coupon alert. The caller hands a CouponsAlertBean to setData, and when the
 * view is built, initView creates the row adapter and wires the close button and list; showUI then
 * loads the image and the coupons. setData must therefore come before the view is created, since
 * showUI runs only from initView. Closing by the button, by tapping a coupon row or by any other
 * dismissal ends in onDismiss, which then runs onDismissListener.
 */
package com.pelmebex.base.dialog

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelmebex.base.R
import com.pelmebex.base.bean.CouponsAlertBean
import com.pelmebex.base.databinding.DialogCouponsBinding
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.user.UserSession
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import javax.inject.Inject

class CouponsDialog @Inject constructor() : BaseDialogBindingFragment<DialogCouponsBinding>() {
    var adapter: CouponsAdapter? = null
    private var couponsAlertBean: CouponsAlertBean? = null
    var onDismissListener: (() -> Unit)? = null

    override fun setLayoutId(): Int {
        return R.layout.base_dialog_coupons
    }

    private fun showUI() {
        var alertImage: String?
        // Pick the dialog image by the user's school stage
        alertImage = when {
            UserSession.isPreschool(UserSession.user?.stageRoot) -> {
                couponsAlertBean?.preschoolCouponDialogImg
            }
            UserSession.isSchoolAge(UserSession.user?.stageRoot) -> {
                couponsAlertBean?.schoolAgeCouponDialogImg
            }
            else -> {
                couponsAlertBean?.alertImage
            }
        }
        GlideImageLoader.get().load(context, alertImage, mDataBind.ivCoupon)
        adapter?.setData(couponsAlertBean?.coupons)
    }


    override fun initView(view: View?) {
        // The adapter exists only when the fragment is attached to an activity; otherwise it stays
        // null and showUI sets no rows.
        adapter = activity?.let { CouponsAdapter(it) { dismiss() } }
        mDataBind.btnClose.setOnClickListener { dismiss() }
        mDataBind.rvCoupons.layoutManager = LinearLayoutManager(activity)
        mDataBind.rvCoupons.adapter = adapter
        showUI()
    }

    override fun setDialogStyle(): Int {
        return R.style.dlg_LoadingDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.let { it() }
    }


    override fun setParams() {
        val window = dialog?.window
        val params = window?.attributes
        params?.width = DensityUtils.screenWidth(context)
        params?.height = DensityUtils.screenHeight(context)
        window?.attributes = params

    }

    fun setData(couponsAlertBean: CouponsAlertBean) {
        this.couponsAlertBean = couponsAlertBean
    }

}
