/*
 * Opens the device-sharing screen for one printer: the PrinterBean from the intent extra "printer"
 * is forwarded to a new ShareDeviceFrag under the same key. Without a valid printer, the screen
 * backs out at once.
 */
package com.pelmebex.login.act

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.fragment.commitSafely
import com.app.login.databinding.ActivityBinding
import com.growingio.android.sdk.autoburry.VdsAgent
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.login.R
import com.pelmebex.login.fragment.ShareDeviceFrag

//分享打印机
@Route(path = "/lg/ShareAct")
class ShareDeviceAct : BaseActivity<ActivityBinding>() {
    override fun setLayoutId(): Int = R.layout.lg_act_share

    override fun loadData(savedInstanceState: Bundle?) {
        val printer = intent.getSerializableExtra("printer")
        // A missing extra, or one of another type, fails this check and leads to onBackPressed
        // instead of an empty fragment.
        if (printer is PrinterBean) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = ShareDeviceFrag().also {
                it.arguments = Bundle().apply {
                    putSerializable("printer", printer)
                }
            }
            transaction.add(R.id.print_shareact_content, fragment)
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.print_shareact_content, fragment, transaction)
            transaction.commitSafely(this)
        } else
            onBackPressed()
    }
}
