package com.pelmebex.ipp.vm

import android.app.Application
import android.os.Handler
import android.view.Gravity
import androidx.hilt.lifecycle.ViewModelInject
import com.github.druk.rx2dnssd.BonjourService
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.BonjourConfig
import com.pelmebex.base.work.GcpTokenVm
import com.pelmebex.common.log.Logger2
import com.pelmebex.ipp.R
import com.pelmebex.ipp.data.DeviceMsg
import com.pelmebex.ipp.net.GcpApi
import com.pelmebex.network.ApiClient
import com.pelmebex.widget.toast.ToastHelper

/**
 * Checks with the back end whether a found printer can be used. An IPP printer first has its
 * attributes read (step 1), which come back here through autoSupport; a PDL printer is checked at
 * once (realCheckSupport). Supported: deviceMsg is kept, the device serial handed to the token
 * view model, and step 2 (save locally) posted; otherwise the user is told and -6 ends the bind.
 */
class GcpVm @ViewModelInject constructor(application: Application, val gcpApi: GcpApi) :
    BaseViewModel(application) {
    private var handler: Handler? = null
    private var tokenVm: GcpTokenVm? = null

    lateinit var bs: BonjourService

    var deviceMsg: DeviceMsg? = null
        private set

    fun setLiveData(handler: Handler) {
        this.handler = handler
    }

    fun checkSupport(bs: BonjourService, tokenVm: GcpTokenVm) {
        this.bs = bs
        this.tokenVm = tokenVm
        if (BonjourConfig.isIppProtocol(bs.regType)) {
            handler?.sendEmptyMessage(1)
        } else {
            realCheckSupport(bs, tokenVm)
        }
    }

    /** Checks the printer without IPP attributes, as for its PDL service. */
    fun realCheckSupport(printer: BonjourService, tokenVm: GcpTokenVm) {
        this.bs = printer
        this.tokenVm = tokenVm
        support("")
    }

    /** Checks the printer with the attributes it answered. */
    fun autoSupport(attrHexValue: String) {
        support(attrHexValue)
    }

    private fun support(attributes: String) {
        val make = BonjourConfig.getMake(bs)
        val model = BonjourConfig.getModel(bs, make)
        observerLog = ApiClient.transformRequest(
            gcpApi.checkSupport(make, model, BonjourConfig.getProtocol(bs.regType), attributes)
        ).subscribe({ msg ->
            if (msg.supported) {
                deviceMsg = msg
                tokenVm?.deviceSn = msg.deviceSn
                handler?.sendEmptyMessage(2)
            } else {
                tell(R.string.ipp_device_list_act_device_unsupported)
                handler?.sendEmptyMessage(-6)
            }
        }, { error ->
            Logger2.log("GcpVm support $error")
            tell(R.string.ipp_device_list_act_device_check_failed)
            handler?.sendEmptyMessage(-6)
        })
    }

    private fun tell(id: Int) {
        ToastHelper.getHelper().showAtGravity(getApplication<Application>().getString(id), Gravity.CENTER, false)
    }
}
