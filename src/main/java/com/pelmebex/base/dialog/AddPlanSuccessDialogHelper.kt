package com.pelmebex.base.dialog

import androidx.databinding.ViewDataBinding
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseActivity
import javax.inject.Inject

/** Tells the user that the plan [itemId] joined their study plans. */
class AddPlanSuccessDialogHelper @Inject constructor() {
    fun showDialog(activity: BaseActivity<out ViewDataBinding>?, itemId: String) {
        activity?.tipYes(R.string.base_add_plan_success, false)
    }
}
