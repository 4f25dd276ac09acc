/*
 * Shows a dialog listing locally discovered printers and runs a binding flow for the one the user
 * picks, as long as a user is logged in and no printer is set yet. Each view model gets the same
 * ActionHandler through setLiveData, and the message code the handler receives picks the next
 * step. The steps share state through the view models: gcpVm.bs and deviceMsg, ippVm.attrHexValue,
 * printerVm.localPrinter and gcpTokenVm.deviceSn. The flow ends by dismissing the dialog, posting
 * a main-screen event and closing the activity.
 */
package com.pelmebex.ipp.act

import android.os.Bundle
import android.os.Message
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.pelmebex.base.bus.EventBus
import app.core.base.config.AppSettings
import com.pelmebex.base.user.UserSession
import core.print.base.prefs.PreferenceUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.druk.rx2dnssd.BonjourService
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.work.AppLogTask
import com.pelmebex.ipp.R
import com.pelmebex.ipp.dialog.ShowPrinterDialog
import com.pelmebex.ipp.tools.IppHandler
import com.pelmebex.ipp.vm.AppServerVm
import com.pelmebex.base.work.GcpTokenVm
import com.pelmebex.ipp.vm.GcpVm
import com.pelmebex.ipp.vm.IppVm
import com.pelmebex.ipp.vm.LocalPrinterVm
import com.pelmebex.ipp.vm.WifiCheckVm
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay

@Route(path = "/ipp/ShowPrinterDialogAct")
@AndroidEntryPoint
class ShowPrinterDialogAct : Hilt_ShowPrinterDialogAct() {
    private val handler: ActionHandler = ActionHandler()
    private val log = AppLogTask.get()

    @Inject
    lateinit var printerDialog: ShowPrinterDialog

    private var deviceList = arrayListOf<BonjourService>()

    private val wifiVm: WifiCheckVm by viewModels()
    private val gcpVm: GcpVm by viewModels()
    private val gcpTokenVm: GcpTokenVm by viewModels()
    private val ippVm: IppVm by viewModels()
    private val printerVm: LocalPrinterVm by viewModels()
    private val serverVm: AppServerVm by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flow runs only when no printer is bound and a user is logged in; in every other case
        // the activity closes at once.
        if (UserSession.currentPrinter == null && UserSession.userInfo != null) {
            deviceList =
                intent.getParcelableArrayListExtra<BonjourService>("key_local_printer_list")!!
            // An empty discovery list leaves nothing to pick, so the activity closes before any
            // dialog or view model is set up.
            if (deviceList.isEmpty()) {
                finish()
                return
            }
            // The dialog is shown only after the activity is resumed and a short 100 ms delay has
            // passed, so it is added to a fragment manager that is already running.
            lifecycleScope.launchWhenResumed {
                delay(100L)
                // The handler must be attached before the dialog appears, because a device picked
                // in the dialog starts calls whose replies arrive through it.
                wifiVm.setLiveData(handler)
                gcpVm.setLiveData(handler)
                ippVm.setLiveData(handler)
                printerVm.setLiveData(handler)
                serverVm.setLiveData(handler)
                printerDialog.apply {
                    wifiVm = this@ShowPrinterDialogAct.wifiVm
                    this.deviceList = this@ShowPrinterDialogAct.deviceList
                    connectDeviceListener = {
                        loadDevice(it)
                    }
                    // A dismissal that passes false closes the activity 300 ms later; a dismissal
                    // that passes true keeps it open.
                    onDismissListener = {
                        if (!it) {
                            finishDelayed(300L)
                        }
                    }
                    show(supportFragmentManager, null)
                }
            }
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        printerDialog.isSaveInState = true
    }

    /**
     * Starts the chain with a support check on the chosen service; the later steps run in
     * ActionHandler as messages arrive.
     */
    private fun loadDevice(service: BonjourService) {
        log.bindLog("IppDeviceListAct", "loadData 开始绑定流程 $service", true)
        showLoading()
        setLoadingText(R.string.ipp_device_list_act_device_checking)
        log.bindLog("IppDeviceListAct", "loadData 连接的Wi-Fi: ${wifiVm.wifiState.get()}")
        gcpVm.checkSupport(service, gcpTokenVm)
    }

    inner class ActionHandler : IppHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                -6 -> {
                    hideLoading()
                }
                // Loads IPP attributes for gcpVm.bs, the service now held by the GCP view model
                // rather than the argument to loadDevice.
                1 -> {
                    setLoadingText(R.string.ipp_device_list_act_device_load_msg)
                    ippVm.loadPrinterAttributes(gcpVm.bs)
                }
                -1 -> {
                    setLoadingText(R.string.ipp_device_list_act_device_adaptation)
                    gcpVm.autoSupport(ippVm.attrHexValue)
                }
                // Goes straight to the real support check and skips attribute loading.
                4 -> {
                    log.bindLog("IppDeviceListAct", "ipp请求失败，跳过检测，直接适配")
                    gcpVm.realCheckSupport(gcpVm.bs, gcpTokenVm)
                }
                2 -> {
                    setLoadingText(R.string.ipp_device_list_act_device_commit)
                    printerVm.saveLocalPrinter(gcpVm.bs, gcpVm.deviceMsg)
                }
                // Sends the printer saved under code 2 to the server together with the device
                // serial held by the token view model.
                11 -> {
                    serverVm.updateLocalDevice(
                        printerVm.localPrinter,
                        gcpTokenVm.deviceSn
                    )
                }
                21 -> {
                    // Returns early when no default settings exist, so the flag, the dismissal and the
                    // main-screen event are all skipped in that case.
                    AppSettings.getDefault() ?: return
                    PreferenceUtil.put("isLocalDevice", true)
                    hideLoading()
                    printerDialog.dismiss()
                    // Reuses any event already held on main_observer, or creates a new one, then
                    // sets tag 102 before posting it.
                    EventBus.getDefault().with("main_observer", PrintEventBean::class.java).apply {
                        val value = value ?: PrintEventBean()
                        value.eventTag = 102
                        setValue(value)
                    }
                    finishDelayed(300L)
                }
            }
        }
    }
}
