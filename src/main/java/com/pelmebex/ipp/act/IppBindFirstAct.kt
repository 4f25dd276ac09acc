/*
 * Shows the first step of binding a printer, with per-model network setup pages and a next step
 * that opens the device hint page. The page ends only through its result. Back cancels it, and any
 * OK result from a page it started makes it finish with OK too, which passes success back to its
 * own caller.
 */
package com.pelmebex.ipp.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.base.BaseActWithCutOut
import com.pelmebex.ipp.R

import shared.app.base.util.ChannelChecker
import shared.app.ipp.databinding.IppActBindFirstBinding
import shared.support.common.calls.CallHelper

@Route(path = "/ipp/IppBindFirstAct")
class IppBindFirstAct : BaseActWithCutOut<IppActBindFirstBinding>() {
    override fun setLayoutId(): Int =R.layout.ipp_act_bind_first

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.ippBindFirstActTop.baseTitleBack.setOnClickListener { onBackPressed() }
        mDataBind.ippBindFirstActTop.baseTitleName.setText("")
    }

    override fun setTopView(): View =mDataBind.ippBindFirstActTop.baseTitleRoot

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked. next starts the hint page for a result with code 116,
        // and any OK result, whatever its code, is passed up before this page closes.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 打印机网络配置
     */
    fun hpNetSet(view: View) {
        // Both vendor routes open the same setup page. They differ only in the address and in
        // printer_net_set_type, which is 1 here and 2 in lenovoNetSet.
        ARouter.getInstance().build("/ipp/PrinterNetSetAct")
                .withString("url", "192.168.223.1")
                .withInt("printer_net_set_type", 1)
                .navigation()
    }

    fun lenovoNetSet(view: View) {
        ARouter.getInstance().build("/ipp/PrinterNetSetAct")
                .withString("url", "192.168.186.1")
                .withInt("printer_net_set_type", 2)
                .navigation()
    }

    fun xdNetSet(view: View) {
        CallHelper.navigateFromView(view, "view", "/ipp/XdNetSetAct")
    }


    fun ptNetSet(view: View) {
        // Channels other than the two checked get no navigation, so the tap does nothing.
        when {
            ChannelChecker.isJdChannel(this) -> {
                CallHelper.navigate("/ptjd/WriteWifiMsgAct")
            }
            ChannelChecker.isPtChannel(this) -> {
                CallHelper.navigate("/pt/WriteWifiMsgAct")
            }
        }
    }

    /**
     * Forwards this page's key_from_doc_set flag, false if absent, to the hint page.
     */
    fun next(view:View){
        CallHelper.buildRoute(view, "view", "/ipp/IppDeviceHintAct")
                .withBoolean("key_from_doc_set",intent.getBooleanExtra("key_from_doc_set",false))
                .navigation(this,116)
    }

}
