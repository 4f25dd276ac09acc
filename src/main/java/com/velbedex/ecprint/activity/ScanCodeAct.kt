/*
 * Hosts ScanDeviceFrag: initData adds the fragment into content_container of the content_act
 * layout, and the activity has no other logic.
 */
package com.velbedex.ecprint.activity

import android.os.Bundle
import app.print.main.databinding.ContentActBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.velbedex.ecprint.R
import com.velbedex.ecprint.fragment.ScanDeviceFrag
import com.pelmebex.base.base.BaseActivity

@Route(path = "/print/ScanCodeAct")
class ScanCodeAct : BaseActivity<ContentActBinding>() {

    override fun initData(savedInstanceState: Bundle?) {
        supportFragmentManager.beginTransaction()
            .add(R.id.content_container, ScanDeviceFrag.getFragment())
            .commit()
    }

    override fun getTitleBarMode(): Byte = 1

    override fun getLayoutId() = R.layout.content_act
}
