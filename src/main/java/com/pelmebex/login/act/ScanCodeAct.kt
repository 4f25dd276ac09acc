/*
 * Hosts the device-scan fragment. When data loads, it adds that fragment to the container of a
 * layout shared with ShareDeviceAct and commits through commitSafely.
 */
package com.pelmebex.login.act

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.fragment.commitSafely
import com.app.login.databinding.ActivityBinding
import com.growingio.android.sdk.autoburry.VdsAgent
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.login.R
import com.pelmebex.login.fragment.ScanDeviceFrag

@Route(path = "/lg/ScanCodeAct")
class ScanCodeAct : BaseActivity<ActivityBinding>() {
    override fun initResource(): Byte = 1

    override fun setLayoutId(): Int = R.layout.lg_act_share

    override fun loadData(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = ScanDeviceFrag.getFragment()
        transaction.add(R.id.print_shareact_content, fragment)
        // The GrowingIO agent is handed the same transaction and fragment after the add and before
        // the commit.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.print_shareact_content, fragment, transaction)
        transaction.commitSafely(this)
    }
}
