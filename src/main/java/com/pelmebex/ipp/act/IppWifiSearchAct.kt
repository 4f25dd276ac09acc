/*
 * Lists printers found by Bonjour discovery on the current Wi-Fi and takes the user through
 * binding one as the local device. The first search runs half a second after the screen resumes,
 * and results fill a RecyclerView and set the data-bound state field: 1 while searching, 2 once
 * devices arrive, 3 when nothing is found. Picking a device stops discovery and calls
 * gcpVm.checkSupport, with a confirmation first if a different device is already bound. Later
 * steps arrive as numeric message codes in WifiSearchHandler, which chain attribute loading,
 * support checks, saving the printer and a server update, then open the success page. That page's
 * result becomes this activity's result.
 */
package com.pelmebex.ipp.act

import android.app.Activity
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.github.druk.rx2dnssd.BonjourService
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.work.AppLogTask
import com.pelmebex.base.work.PingsTask
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.ipp.R
import com.pelmebex.ipp.databinding.IppActDeviceListBinding
import com.pelmebex.ipp.tools.IppHandler
import com.pelmebex.ipp.vm.AppServerVm
import com.pelmebex.ipp.vm.BonjourVm
import com.pelmebex.base.work.GcpTokenVm
import com.pelmebex.ipp.vm.GcpVm
import com.pelmebex.ipp.vm.IppVm
import com.pelmebex.ipp.vm.LocalPrinterVm
import com.pelmebex.ipp.vm.WifiCheckVm
import dagger.hilt.android.AndroidEntryPoint
import shared.app.common.util.ChannelHelper
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.view.decoration.LinearItemDecoration
import shared.app.network.info.NetworkInfoHelper
import shared.app.printer.adapter.DeviceListAdapter
import com.pelmebex.widget.toast.ToastHelper
import javax.inject.Inject
import kotlinx.coroutines.delay

@AndroidEntryPoint
@Route(path = "/ipp/IppDeviceListAct")
class IppWifiSearchAct : Hilt_IppWifiSearchAct<IppActDeviceListBinding>() {

    /**
     * Filled by Hilt injection; loadData attaches it to the list and registers the connect
     * listener on it.
     */
    @Inject
    lateinit var adapter: DeviceListAdapter

    private val pings: PingsTask by lazy { PingsTask() }
    private val wifiVm: WifiCheckVm by viewModels()
    private val bonjourVm: BonjourVm by viewModels()
    private val gcpVm: GcpVm by viewModels()
    private val gcpTokenVm: GcpTokenVm by viewModels()
    private val ippVm: IppVm by viewModels()
    private val printerVm: LocalPrinterVm by viewModels()
    private val serverVm: AppServerVm by viewModels()
    /**
     * Non-null only while the search icon is spinning, so repeated results never start a second
     * animator.
     */
    var anim: ObjectAnimator? = null

    /**
     * Inner class, so its cases can reach this activity's view models, binding and loading dialog.
     */
    private val handler = WifiSearchHandler()

    /**
     * Built once; its view and click listeners are set again on each pick, so the text and the
     * device bound come from the latest selection.
     */
    private val switchHintDialog: CommonAskDialog by lazy {
        val dialog = CommonAskDialog().apply {
            setContentLayout(R.layout.dlg_dialog_text_tip)
            setPositiveStringId(R.string.ipp_device_list_act_switch)
            setNegativeStringId(R.string.ipp_device_list_act_un_switch)
        }
        dialog
    }

    private val appLog = AppLogTask.get()

    /**
     * Opens the no-printer route when Wi-Fi is connected, otherwise the system Wi-Fi settings.
     */
    fun help(view: View) {
        if (wifiVm.connected.get()) {
            ARouter.getInstance().build("/ipp/IppNoPrinterWayAct").navigation()
        } else {
            NetworkInfoHelper.getDefault().openWifiSettings(this)
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // Gives the same handler to these five view models; bonjourVm and gcpTokenVm are not given
        // it.
        wifiVm.setLiveData(handler)
        gcpVm.setLiveData(handler)
        ippVm.setLiveData(handler)
        printerVm.setLiveData(handler)
        serverVm.setLiveData(handler)
        mDataBind.isEc = ChannelHelper.isEc(this)
        mDataBind.isJd = ChannelHelper.isJd(this)
        mDataBind.wifiVM = wifiVm
        mDataBind.ippWifiSearchActTop.basicTitle.setText(R.string.ipp_device_list_act_title)
        mDataBind.ippWifiSearchActTop.basicTitleBack.setOnClickListener { onBackPressed() }
        GlideImageLoader.get().loadImage(
            this,
            if (ChannelHelper.isJd(this)) "https://cdn.example/app/image/device/ipp_icon_wifi_jd.png" else
                "https://cdn.example/app/image/device/ipp_icon_wifi.png",
            mDataBind.ivWifiIcon
        )

        mDataBind.rvDeviceList.layoutManager = LinearLayoutManager(this)
        val itemDecoration = LinearItemDecoration(this).apply {
            mPaint.color = ContextCompat.getColor(this@IppWifiSearchAct, R.color.base_transparent)
            setSpace(12)
        }
        mDataBind.rvDeviceList.addItemDecoration(itemDecoration)
        mDataBind.rvDeviceList.adapter = adapter

        // Asks first only when a local device exists and its host differs from the picked
        // hostname; TextUtils.equals treats two nulls as equal. For example, bound host "a.local"
        // with picked "b.local" shows the dialog, while no bound device or the same host binds at
        // once.
        adapter.setConnectDeviceListener {
            // 已有本地设备且与所选设备不同时，先询问是否切换
            if (UserSession.mCurrentLocalDevice != null &&
                !TextUtils.equals(UserSession.mCurrentLocalDevice?.host, it.hostname)
            ) {
                switchHintDialog.apply {
                    setGetViewListener { view ->
                        val text = view?.findViewById<TextView>(R.id.dlg_tipdialog_content)
                        // Fills the hint with the current printer's name and the picked device's
                        // service name.
                        val str = String.format(
                            this@IppWifiSearchAct.getString(R.string.ipp_device_list_act_switch_hint),
                            UserSession.currentPrinter?.name,
                            it.serviceName
                        )
                        text?.text = str
                    }
                    // Dismisses first, then binds only when the callback passes true.
                    setOnBottomClickListener { s ->
                        this.dismiss()
                        if (s) startBind(it)
                    }
                }.show(this.supportFragmentManager, null)
            } else startBind(it)
        }

        // The coroutine waits until the activity is resumed and pauses while it is not, so the
        // first search never runs on a hidden screen.
        lifecycleScope.launchWhenResumed {
            delay(500)
            search(null)
        }
    }

    /**
     * Without Wi-Fi it only shows a toast and leaves the state unchanged; otherwise it logs, sets
     * state 1 and starts discovery with success and error callbacks.
     */
    fun search(view: View?) {
        if (!wifiVm.connected.get()) {
            ToastHelper.getHelper().showAtGravity("请连接Wi-Fi再搜索打印机", Gravity.CENTER, false)
            return
        }
        appLog.searchLog(
            "IppDeviceListAct", "search 开始搜索打印机 Wi-Fi: ${wifiVm.wifiState.get()}",
            true
        )
        mDataBind.state = 1
        mDataBind.tvSearchTip.setText(R.string.ipp_device_list_act_searching_tip)
        bonjourVm.startDiscovery({ onDevicesFound(it) }) { onSearchError(it) }
    }

    fun reSearch(view: View) {
        // Taps are ignored while bonjourVm reports a search running, so discovery is not started
        // twice.
        if (bonjourVm.searching) return
        search(null)
    }

    fun manual(view: View) {
        // Passes the caller's flag on, defaulting to false when it is absent.
        val fromDocSet = intent.getBooleanExtra("key_from_doc_set", false)
        ARouter.getInstance().build("/ipp/AddLocalPrinter")
            .withBoolean("key_from_doc_set", fromDocSet)
            .navigation()
    }

    override fun onBackPressed() {
        // Back always reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Copies whatever result code comes back without checking the request code, then closes
        // this screen.
        setResult(resultCode)
        finish()
    }

    override fun onStop() {
        super.onStop()
        // Discovery and the spin stop whenever the screen is hidden; after the delayed first
        // search has run, only reSearch starts a new one.
        bonjourVm.stopDiscovery()
        stopAnimator()
    }

    private fun onDevicesFound(bs: ArrayList<BonjourService>) {
        // The usage map is set before the list so rows bind with the current map; each callback
        // replaces the whole list.
        adapter.setPrinterUsedMap(bonjourVm.getPrinterUsedMap())
        mDataBind.state = 2
        adapter.data = bs
        if (anim == null) {
            // One full turn every 1400 ms, restarting without end until stopAnimator runs.
            anim = ObjectAnimator.ofFloat(mDataBind.ivSearchAnim, "rotation", 0f, 360f)
            anim?.duration = 1400
            anim?.repeatMode = ObjectAnimator.RESTART
            anim?.repeatCount = ObjectAnimator.INFINITE
            anim?.start()
        }
    }

    /**
     * The throwable is only used to trigger this path; state 3 shows only when no devices were
     * found, otherwise the found list stays and only the hint changes.
     */
    private fun onSearchError(throwable: Throwable) {
        appLog.searchLog("IppDeviceListAct", "search 结束搜索打印机 ", errorTrack = true)
        stopAnimator()
        if (adapter.data.isEmpty()) {
            mDataBind.state = 3
        } else {
            // 已经发现设备，只更新提示文字
            mDataBind.tvSearchTip.setText(R.string.ipp_device_list_act_searching_again)
        }
    }

    fun stopAnimator() {
        // Clearing the field lets the next onDevicesFound create a fresh animator.
        anim?.end()
        anim?.cancel()
        anim = null
    }

    private fun startBind(bs: BonjourService) {
        appLog.bindLog("IppDeviceListAct", "开始绑定流程 $bs", true)
        // The loading dialog stays up through the handler chain until code -6 or 4 hides it, or
        // until the success route at code 21.
        showLoading()
        setLoadingText(R.string.ipp_device_list_act_device_checking)
        // Discovery is stopped so scanning does not keep running during the bind checks.
        bonjourVm.stopDiscovery()
        appLog.bindLog(
            "IppDeviceListAct", "Wi-Fi state：${NetworkInfoHelper.getDefault().wifiState}, " +
                    "ssid：${NetworkInfoHelper.getDefault().wifiSSID}, ip=${NetworkInfoHelper.getDefault().ipAddress}, " +
                    "ip2=${NetworkInfoHelper.getDefault().wifiAddress}, gateway=${pings.getGatewayIp()}"
        )
        // The remaining steps continue through the message codes handled in WifiSearchHandler.
        gcpVm.checkSupport(bs, gcpTokenVm)
    }

    override fun setTopView(): View {
        return mDataBind.ippWifiSearchActTop.baseTitleRoot
    }

    override fun setLayoutId() = R.layout.ipp_act_device_list

    inner class WifiSearchHandler : IppHandler() {
        override fun handleMessage(msg: Message) {
            // Codes not listed below get only IppHandler's own handling.
            super.handleMessage(msg)
            when (msg.what) {
                -6 -> {
                    hideLoading()
                }
                -1 -> {
                    setLoadingText(R.string.ipp_device_list_act_device_adaptation)
                    // Uses the attribute value held by ippVm to run gcpVm's automatic support
                    // step.
                    gcpVm.autoSupport(ippVm.attrHexValue)
                }
                1 -> {
                    setLoadingText(R.string.ipp_device_list_act_device_load_msg)
                    // Loads attributes for the device held in gcpVm.bs.
                    ippVm.loadPrinterAttributes(gcpVm.bs)
                }
                100 -> {
                    stopAnimator()
                    mDataBind.state = 3
                }
                // 根据主机名寻找对应的pdl协议的打印机
                4 -> {
                    // A null hostname is looked up as an empty string.
                    val printer = bonjourVm.getPdlPrinter(gcpVm.bs.hostname ?: "")
                    // 没有找到对应的设备，结束绑定
                    if (printer == null) {
                        hideLoading()
                        appLog.bindLog(
                            "IppDeviceListAct", "GCP_IPP_INVALID 不支持ipp/pdl，结束绑定 ",
                            errorTrack = true
                        )
                    } else {
                        appLog.bindLog(
                            "IppDeviceListAct", "GCP_IPP_INVALID 找到对应的pdl协议的设备 "
                        )
                        // Retries the support check with the matching pdl printer in place of the
                        // picked service.
                        gcpVm.realCheckSupport(printer, gcpTokenVm)
                    }
                }
                2 -> {
                    setLoadingText(R.string.ipp_device_list_act_device_commit)
                    // Saves the device in gcpVm.bs together with gcpVm's device message.
                    printerVm.saveLocalPrinter(gcpVm.bs, gcpVm.deviceMsg)
                }
                11 -> {
                    // Records the scan state for the bound hostname before updating the server
                    // with the saved printer and the token's device serial.
                    bonjourVm.saveScanState(gcpVm.bs.hostname)
                    serverVm.updateLocalDevice(printerVm.localPrinter, gcpTokenVm.deviceSn)
                }
                // 跳转绑定成功页
                21 -> {
                    hideLoading()
                    // Opens the success page for a result, so its result code reaches
                    // onActivityResult and closes this screen; the name joins make and model with
                    // a space, for example "M" and "X1" give "M X1".
                    val fromDocSet =
                        intent.getBooleanExtra("key_from_doc_set", false)
                    ARouter.getInstance()
                        .build("/ipp/IppBindSuccessAct")
                        .withBoolean("key_from_doc_set", fromDocSet)
                        .withString(
                            "printer_name",
                            "${printerVm.localPrinter?.make} ${printerVm.localPrinter?.model}"
                        )
                        .navigation(this@IppWifiSearchAct, 116)
                }
            }
        }
    }

}
