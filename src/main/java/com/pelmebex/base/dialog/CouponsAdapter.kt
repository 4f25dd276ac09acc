/*
 * Binds each coupon of an alert list to a row, showing the amount's whole part, title and end
 * date; tapping any row opens the member center route through ARouter and then runs the onDismiss
 * callback given by the owning dialog.
 */
package com.pelmebex.base.dialog

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.R
import com.pelmebex.base.adapter.DataListAdapter
import com.pelmebex.base.bean.AlertCouponBean
import com.pelmebex.base.databinding.BaseItemCouponsAlertDialogBinding

class CouponsAdapter(val mContext: Activity, val onDismiss: () -> Unit) :
    DataListAdapter<AlertCouponBean,BaseItemCouponsAlertDialogBinding>() {
    override fun getLayoutId(position: Int): Int {
        return R.layout.base_item_coupons_alert_dialog
    }

    override fun convert(viewHolder: DataListAdapter.ViewHolder<*>, item: AlertCouponBean, position: Int) {

        val dataBinding: BaseItemCouponsAlertDialogBinding =
                viewHolder.binding as BaseItemCouponsAlertDialogBinding

        // A null amount shows as "0", and a decimal is cut at its first dot, so "12.50" becomes
        // "12" while "5" stays unchanged.
        var s: String = item.denominations ?: "0"
        // Show only the integer part of the amount
        if (s.contains(".")) {
            s = s.substring(0, s.indexOf("."))
        }
        dataBinding.tvDenominations.text = s
        dataBinding.tvTitle.text = item.title
        dataBinding.tvValidity.text = "有效期至" + item.endTime
        dataBinding.root.setOnClickListener {
            ARouter
                    .getInstance()
                    .build("/pay/MemberCenterAct")
                    .navigation()
            onDismiss()
        }
    }
}
