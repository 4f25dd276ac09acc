/*
 * Shows one of several injected dialogs, chosen by an integer code. The update dialog also needs
 * updateAppVm assigned beforehand, since it reads the version result from that view model. A
 * private helper builds a coroutine block that runs the view model's channel check at most once
 * per view model.
 */
package com.pelmebex.login.act

import android.text.TextUtils
import com.app.common.config.MetaDataUtils
import com.app.common.update.UpdateDialog
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.dialog.controller.CouponsAlertDialog
import com.pelmebex.base.dialog.controller.PreferentialDialog
import com.pelmebex.base.dialog.controller.VipReceiveHintDialog
import com.pelmebex.base.update.UpdateAppVm
import com.pelmebex.bridge.dialog.impl.MemberCountdownDialog
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.login.R
import kotlinx.coroutines.CoroutineScope
import javax.inject.Inject

class MainActDialogHelper @Inject constructor() {
    /**
     * Assigned from outside; while it is null, code 104 does nothing.
     */
    var updateAppVm: UpdateAppVm? = null

    @Inject
    lateinit var updateAppDialog: UpdateDialog

    @Inject
    lateinit var preferentialDialog: PreferentialDialog

    @Inject
    lateinit var couponsAlertDialog: CouponsAlertDialog

    @Inject
    lateinit var vipReceiveHintDialog:VipReceiveHintDialog

    @Inject
    lateinit var memberCountdownDialog: MemberCountdownDialog

    /**
     * Built on first use and then reused; the bottom-click listener only dismisses it.
     */
    private val installDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setGetViewListener { }
            setPositiveStringId(R.string.lg_mainact_install)
            setNegativeStringId(R.string.base_think_later)
            setOnBottomClickListener { dismiss() }
        }
    }

    /**
     * A null integer, or any code other than the five listed, shows nothing.
     */
    fun showDialog(activity: BaseActivity<*>, integer: Int?) {
        when (integer) {
            //直接安装
            97->{
                installDialog.show(activity.supportFragmentManager,null)
            }
            104 -> {
                updateAppVm?.let { vm ->
                    val verRes = vm.res
                    // Nothing happens either until the view model holds a version result.
                    if (verRes != null)
                        updateAppDialog.show(activity, verRes)
                }
            }

            //领取电子券
            98 -> {
                couponsAlertDialog.init(activity.supportFragmentManager)
            }

            //  注册赠送会员
            96->{
                vipReceiveHintDialog.onShow(activity.supportFragmentManager)
            }

            //优惠券
            108 -> {
                preferentialDialog.init(activity.supportFragmentManager)
            }
        }
    }

    //检查渠道（只检查一次）
    private fun initInstallDialog(vm: UpdateAppVm): suspend CoroutineScope.() -> Unit = {
        val channel = MetaDataUtils.getMetaValue("UMENG_CHANNEL")
        if (!vm.checkedChannel && !TextUtils.isEmpty(channel)) {
            // The flag is set before the check runs, so later calls skip it whatever its outcome;
            // the !! below holds because isEmpty is true for null.
            vm.checkedChannel = true
            vm.processMain(block = vm.checkExist(channel!!))
        }
    }
}
