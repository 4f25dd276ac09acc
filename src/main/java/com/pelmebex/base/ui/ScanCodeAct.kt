/*
 * Activity opened by ARouter path that hosts the device scanning fragment inside a shared layout
 * container.
 */
package com.pelmebex.base.ui

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.databinding.ScanCodeBinding
import com.pelmebex.base.ui.frag.ScanDeviceFrag
import com.pelmebex.base.util.AppUtils

@Route(path = "/base/ScanCodeAct")
class ScanCodeAct : BaseActivity<ScanCodeBinding>() {
    override fun initResource(): Byte = 1

    override fun setLayoutId(): Int = R.layout.base_act_share

    override fun loadData(savedInstanceState: Bundle?) {
        // The fragment is added only on a fresh start, because after recreation the restored
        // fragment manager already holds the earlier one and a second add would duplicate it.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.print_shareact_content, ScanDeviceFrag.getFragment()).also { AppUtils.commitTransaction(it, this) }
    }
}
