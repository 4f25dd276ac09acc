/*
 * Shows a sharing screen for a printer passed in the "printer" argument. It exposes the fragment
 * itself to data binding and wires the title bar's back button and title text.
 */
package com.pelmebex.login.fragment

import com.pelmebex.base.base.BaseFragmentX
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.login.R
import com.pelmebex.login.databinding.LgFragSharedeviceBinding

class ShareDeviceFrag() : BaseFragmentX<LgFragSharedeviceBinding>() {
    lateinit var printer: PrinterBean

    override fun setLayoutId(): Int {
        return R.layout.lg_frag_sharedevice
    }

    override fun initView() {
        // 传递过来的打印机数据
        arguments?.getSerializable("printer")?.let {
            printer = it as PrinterBean
        } ?: run {
            mActivity?.onBackPressed()
            return
        }

        //databinding,动态设置值
        mDatabind.shareFrag = this
        val mTitleShare = mDatabind.printSharefragToptitle.baseTitleTvMiddle
        mTitleShare.text = getString(R.string.lg_shareact_share)
        mDatabind.printSharefragToptitle.baseTitleIvBack.setOnClickListener {
            mActivity?.onBackPressed()
        }

    }
}
