/*
 * Hosts ShareDeviceFrag for a single printer. The Serializable "printer" extra must be a
 * PrinterBean, which is passed on in the fragment's arguments under the same key. Any other value,
 * including a missing extra, closes the screen through onBackPressed.
 */
package com.velbedex.ecprint.activity

import android.os.Bundle
import android.view.View
import app.print.main.databinding.ContentActBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.velbedex.ecprint.R
import com.velbedex.ecprint.fragment.ShareDeviceFrag
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.datasql.bean.PrinterBean

@Route(path = "/print/ShareAct")
class ShareDeviceAct : BaseActivity<ContentActBinding>() {

    override fun initData(savedInstanceState: Bundle?) {
        when (val data = intent.getSerializableExtra("printer")) {
            is PrinterBean -> supportFragmentManager.beginTransaction()
                .add(R.id.content_container, ShareDeviceFrag().apply {
                    arguments = Bundle().apply {
                        putSerializable("printer", data)
                    }
                }).commit()
            else -> onBackPressed()
        }
    }

    /**
     * The base class is given the binding's printShareactContent view as the content view.
     */
    override fun getContentView(): View = mDataBind.printShareactContent

    override fun getTitleBarMode(): Byte = 11

    override fun getLayoutId() = R.layout.content_act
}
