/*
 * Shows a Wi-Fi check screen before printer discovery. Setup binds the view model, loads
 * channel-specific images, starts a Wi-Fi permission request through ApiFactory with a
 * WifiCheckCallback, and wires the connect row. That row either opens the device list or opens
 * Wi-Fi settings. An OK result from any started activity is passed straight back to this screen's
 * caller. Back always returns a canceled result.
 */
package com.pelmebex.ipp.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.api.ApiFactory
import com.pelmebex.base.glide.GlideImageLoader
import core.print.common.platform.ChannelUtils
import com.pelmebex.common.utils.PermissionConstants
import com.pelmebex.device.wifi.WifiSettingsHelper
import com.pelmebex.dialog.TipDialog
import com.pelmebex.ipp.R
import com.pelmebex.ipp.databinding.IppActDeviceHintBinding
import com.pelmebex.ipp.callback.WifiCheckCallback
import com.pelmebex.ipp.vm.WifiCheckVm
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@Route(path = "/ipp/IppDeviceHintAct")
class IppWifiCheckAct : Hilt_IppWifiCheckAct<IppActDeviceHintBinding>() {
    private val wifiCheckVm: WifiCheckVm by viewModels()
    /**
     * Takes a View so it fits a click-handler signature; the view itself is ignored.
     */
    fun openWifiSet(view: View) {
        WifiSettingsHelper.getDefault().openWifiSettings(this)
    }
    ///wifi设置提示窗
    private val wifiHintDialog: TipDialog by lazy {
        val builder = TipDialog.Builder(true)
        builder.titleRes = R.string.ipp_wifi_check_act_wifi_connect_hint
        builder.params.setBtnTextId(R.string.ipp_wifi_check_act_wifi_change)
        builder.params.setOnBottomClickListener {
            WifiSettingsHelper.getDefault().openWifiSettings(this)
        }
        builder.build()
    }


    override fun initResource(): Byte = 1

    override fun setLayoutId(): Int = R.layout.ipp_act_device_hint


    override fun loadData(savedInstanceState: Bundle?) {
        // The view model is bound first so layout bindings can read its connection state.
        mDataBind.wifiVM = wifiCheckVm
        mDataBind.ippWifiCheckActTop.tvCenter.setText(R.string.ipp_wifi_check_act_title)
        mDataBind.ippWifiCheckActTop.ivLeft.setOnClickListener { onBackPressed() }

        // Each of the three images picks the partner URL when ChannelUtils reports a partner
        // channel, otherwise the default one.
        GlideImageLoader.get().loadImage(
            this,
            if (ChannelUtils.isPartnerChannel(this))
                "https://assets.example/app/image/device/ipp_icon_wifi_check_hint_partner.png"
            else
                "https://assets.example/app/image/device/ipp_icon_wifi_check_hint.png",
            mDataBind.ivBg
        )
        GlideImageLoader.get().loadImage(
            this,
            if (ChannelUtils.isPartnerChannel(this))
                "https://assets.example/app/image/device/ipp_img_wifi_printer_partner.png"
            else
                "https://assets.example/app/image/device/ipp_img_wifi_printer.png",
            mDataBind.ivDevice
        )
        GlideImageLoader.get().loadImage(
            this,
            if (ChannelUtils.isPartnerChannel(this))
                "https://assets.example/app/image/device/ipp_icon_wifi_partner.png"
            else
                "https://assets.example/app/image/device/ipp_icon_wifi.png",
            mDataBind.ivIcon
        )

        val f = ApiFactory.get()
        f._showErrorDialog = true
        f._errorText = getString(R.string.ipp_device_hint_act_wifi_apply_error)
        // copyOf gives the factory its own array, so changes to acts leave the shared WIFI
        // constant untouched.
        f.acts = PermissionConstants.WIFI.copyOf()
        f.onNext(WifiCheckCallback(this))

        mDataBind.connectLl.setOnClickListener {
            // The connection state is read at click time, so each tap reflects the current state.
            if (wifiCheckVm.connected.get()) {
                // The caller's key_from_doc_set extra is forwarded, defaulting to false when it is
                // absent.
                ARouter.getInstance().build("/ipp/IppDeviceListAct")
                    .withBoolean(
                        "key_from_doc_set",
                        this@IppWifiCheckAct.getIntent().getBooleanExtra("key_from_doc_set", false)
                    )
                    .navigation(this, 116)
            } else {
                WifiSettingsHelper.getDefault().openWifiSettings(this)
            }
        }



    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so an OK result from any started activity closes this screen
        // with OK; other results leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onBackPressed() {
        // The top-left arrow also routes here, so both exits report RESULT_CANCELED.
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun setTopView(): View = mDataBind.ippWifiCheckActTop.baseTitleRoot
}
