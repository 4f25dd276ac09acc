/*
 * Confirms that a printer was bound locally. On load it records a tracking event, puts the
 * printer_name extra into the hint text, loads a channel-specific image and sets the isLocalDevice
 * preference. The key_from_doc_set extra, read into fromDocPrintSet, decides where leaving goes:
 * back to the caller with OK, or on to the main page.
 */
package com.pelmebex.ipp.act

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.pelmebex.base.base.BaseActWithCutOut
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.ipp.R

import shared.app.base.core.DeviceRepository
import shared.app.base.core.PageRouter
import shared.app.base.util.ChannelChecker
import shared.app.ipp.databinding.IppActBindSuccessBinding
import core.print.base.prefs.PreferenceUtil
import shared.support.common.calls.CallHelper

@Route(path = "/ipp/IppBindSuccessAct")
class IppBindSuccessAct : BaseActWithCutOut<IppActBindSuccessBinding>() {

    /**
     * Set in loadData. When true it swaps in the hint4 text and makes back and goHome return OK
     * instead of opening the main page.
     */
    var fromDocPrintSet = false

    override fun setLayoutId(): Int = R.layout.ipp_act_bind_success

    override fun setTopView(): View =mDataBind.ippBindSuccessActTop.baseTitleRoot

    override fun initResource(): Byte = 1

    override fun loadData(savedInstanceState: Bundle?) {
        AbstractGrowingIO.getInstance().track("GIO_EVENT_ADD_DEVICE_LOCAL")
        fromDocPrintSet = intent.getBooleanExtra("key_from_doc_set", false)
        if (fromDocPrintSet) mDataBind.ippBindSuccessActHint.setText(R.string.ipp_bind_success_act_hint4)
        GlideImageLoader.get().loadImage(this@IppBindSuccessAct, if (ChannelChecker.isJdChannel(this@IppBindSuccessAct)) "https://cdn.example/app/image/device/ipp_icon_bind_success_hint_jd.png" else "https://cdn.example/app/image/device/ipp_icon_bind_success_hint.png", mDataBind.ippBindSuccessActImg)
        mDataBind.ippBindSuccessActTop.baseTitleName.setText(R.string.ipp_bind_success_act_title)
        mDataBind.ippBindSuccessActTop.baseTitleBack.setOnClickListener { onBackPressed() }
        val printerName = intent.getStringExtra("printer_name")
        mDataBind.name = String.format(getString(R.string.ipp_bind_success_act_hint), printerName)

        DeviceRepository.getDefault()
        // Set on every load of this page, whichever way the page is later left.
        PreferenceUtil.putBoolean("isLocalDevice", true)
    }

    /**
     * Uses the same exit as the back key, so fromDocPrintSet picks the destination.
     */
    fun goHome(view: View?) {
        onBackPressed()
    }

    override fun onBackPressed() {
        if (fromDocPrintSet) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            PageRouter.navigate("/lg/MainAct", true)
            finish()
        }

    }

    fun goVip(view: View) {
        CallHelper.navigateFromView(view, "view", "/pay/ActivateByCodeAct")
    }
}
