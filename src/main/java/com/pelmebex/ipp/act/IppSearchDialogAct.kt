/*
 * Hosts the IPP printer search dialog inside an activity and runs the binding flow once the user
 * picks a discovered service. Five view models report progress by posting codes to one shared
 * handler, and each code starts the next step: support check, attribute load, local save, server
 * upload, then a device list refresh. An event tagged 60 on the print_record_observer channel ends
 * the flow: it tells the main screen to refresh and closes with RESULT_OK. Dismissing the dialog
 * without a choice, or pressing back, closes with RESULT_CANCELED.
 */
package com.pelmebex.ipp.act

import android.os.Bundle
import android.os.Message
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.velbedex.personal.bean.BoxEventBean
import com.pelmebex.base.bean.PrintEventBean
import com.velbedex.personal.viewmodel.DeviceVm
import com.pelmebex.base.work.AppLogTask
import com.pelmebex.ipp.R
import com.pelmebex.ipp.dialog.IppSearchDialog
import com.pelmebex.ipp.tools.IppHandler
import com.pelmebex.ipp.vm.AppServerVm
import com.pelmebex.ipp.vm.BonjourVm
import com.pelmebex.base.work.GcpTokenVm
import com.pelmebex.ipp.vm.GcpVm
import com.pelmebex.ipp.vm.IppVm
import com.pelmebex.ipp.vm.LocalPrinterVm
import com.pelmebex.ipp.vm.WifiCheckVm
import dagger.hilt.android.AndroidEntryPoint
import app.shared.base.helper.UserHelper
import com.pelmebex.base.bus.EventBus
import com.pelmebex.common.log.Logger2
import core.print.base.prefs.PreferenceUtil
import com.pelmebex.device.wifi.WifiSettingsHelper
import app.shared.ipp.databinding.IppSearchDialogBinding
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * IPP 设备搜索对话框
 */
@AndroidEntryPoint
@Route(path = "/ipp/IppSearchDialogAct")
class IppSearchDialogAct: Hilt_IppSearchDialogAct() {
    private val deviceVm: DeviceVm by viewModels()
    //wifi 连接状态
    private val wifiVm: WifiCheckVm by viewModels()
    //打印机发现服务
    private val bonjourVm: BonjourVm by viewModels()
    private val gcpVm: GcpVm by viewModels()
    private val gcpTokenVm: GcpTokenVm by viewModels()
    private val ippVm: IppVm by viewModels()
    private val printerVm: LocalPrinterVm by viewModels()
    private val serverVm: AppServerVm by viewModels()

    /**
     * A single instance is handed to every view model below, so all their step results arrive in
     * ActionHandler.handleMessage and run in that one place.
     */
    private val messageHandler: ActionHandler = ActionHandler()

    //日志工具
    private val appLog: AppLogTask = AppLogTask.get()

    @Inject
    lateinit var searchDialog: IppSearchDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handlers are registered before any listener can start a check, so no step result is
        // posted while the handler is still unset.
        wifiVm.setLiveData(messageHandler)
        gcpVm.setLiveData(messageHandler)
        ippVm.setLiveData(messageHandler)
        printerVm.setLiveData(messageHandler)
        serverVm.setLiveData(messageHandler)
        EventBus.getDefault().getChannel("print_record_observer",BoxEventBean::class.java)
            .observe(this){
                // Only tag 60 is acted on; any other tag on this channel is ignored.
                if(it.eventTag == 60) {
                    hideLoading()
                    searchDialog.finishByActivityBack()
                    //通知主页刷新
                    val liveData =
                        EventBus.getDefault().getChannel("main_observer", PrintEventBean::class.java)
                    // Reuses the channel's current bean when one exists, so only eventTag changes,
                    // and creates a new bean only when the channel holds nothing.
                    val pet = liveData.value ?: PrintEventBean()
                    pet.eventTag = 102
                    liveData.value = pet
                    setResult(RESULT_OK)
                    finishDelayed(200L)
                }

            }
        // The listeners are wired and the dialog shown 200 ms after creation inside
        // lifecycleScope, so this block is dropped if the activity is destroyed first.
        lifecycleScope.launch {
            delay(200)
            // False means the user closed the dialog without choosing and cancels the activity;
            // true leaves it running.
            searchDialog.onDialogDismissListener = {
                if(!it){
                    //用户取消选择
                    setResult(RESULT_CANCELED)
                    finishDelayed(200L)
                }
            }
            searchDialog.searchListener = {
                startSearch()
            }
            searchDialog.openWifiListener = {
                WifiSettingsHelper.getDefault().openWifiSettings(this@IppSearchDialogAct)
            }
            // Discovery is stopped before the support check, so no new scan results arrive while a
            // printer is being bound; checkSupport starts the chain that comes back as handler
            // codes.
            searchDialog.onConnectedListener = { bonjourService ->
                appLog.bindLog(
                    "IppSearchDialogAct",
                    "loadData 开始绑定流程 $bonjourService",true
                )
                showLoading()
                setLoadingText(R.string.ipp_device_list_act_device_checking)
                //连接打印机停止搜索
                bonjourVm.stopDiscovery()
                appLog.bindLog(
                    "IppSearchDialogAct",
                    "loadData 连接的Wi-Fi: ${wifiVm.wifiState.get()}"
                )
                gcpVm.checkSupport(bonjourService,gcpTokenVm)
            }
            searchDialog.show(supportFragmentManager, null)
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().removeChannel("print_record_observer")
        super.onDestroy()
        Logger2.log("IppSearchDialogAct onDestroy")
    }

    /**
     * super is not called, so the result is always set to canceled before the delayed finish.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finishDelayed(200L)
    }

    override fun onStop() {
        super.onStop()
        // Discovery is not restarted when the activity returns, so the user has to search again.
        bonjourVm.stopDiscovery()
    }

    fun startSearch(){
        // searchState values used here: 2 means no Wi-Fi, 0 means searching, 3 means results
        // shown, 1 means the search finished with nothing found.
        if(!wifiVm.connected.get()){
            //Wi-Fi未连接
            searchDialog.searchState.set(2)
            return
        }
        searchDialog.startRotation()
        searchDialog.searchState.set(0)
        (searchDialog.mDataBind as IppSearchDialogBinding).searchTipText.setText(R.string.ipp_device_list_act_searching_tip)
        //发现打印机
        bonjourVm.startDiscovery({
            // Each result callback replaces the whole adapter list with the one it receives.
            searchDialog.adapter?.data = it
            searchDialog.searchState.set(3)
        },{_->
            searchDialog.stopRotation()
            // If results arrived earlier, the state stays 3; with a null adapter the check is
            // false and the state is left unchanged.
            if(searchDialog.adapter?.data?.isEmpty() == true){
                searchDialog.searchState.set(1)
            }
            (searchDialog.mDataBind as IppSearchDialogBinding).searchTipText.setText(R.string.ipp_device_list_act_searching_again)
        })
    }

    inner class ActionHandler: IppHandler() {

        /**
         * Codes -1, 1, 2, 11 and 21 form the binding chain in that order, each reading values
         * stored by the previous step; codes not listed here are ignored.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                -6->{
                    hideLoading()
                }
                //开始对设备进行适配
                -1->{
                    setLoadingText(R.string.ipp_device_list_act_device_adaptation)
                    // Uses the attribute value kept by ippVm to adapt the device after its support
                    // check reported code -1.
                    gcpVm.autoSupport(ippVm.attrHexValue)
                }
                1 ->{
                    //获取打印机属性
                    setLoadingText(R.string.ipp_device_list_act_device_load_msg)
                    ippVm.loadPrinterAttributes(gcpVm.bs)
                }
                //设备属性获取成功,保存到本地
                2 ->{
                    setLoadingText(R.string.ipp_device_list_act_device_commit)
                    printerVm.saveLocalPrinter(gcpVm.bs,gcpVm.deviceMsg)
                }
                //本地设备保存成功
                11->{
                    //提交到服务器
                    serverVm.updateLocalDevice(printerVm.localPrinter,gcpTokenVm.deviceSn)
                }
                21->{
                    UserHelper.getDefault()!!
                    PreferenceUtil.put("isLocalDevice", true)
                    //请求刷新设备列表
                    showLoading()
                    setLoadingText(getString(R.string.base_device_refresh))
                    // The loading view is shown again here because this refresh is the last step
                    // before the tag 60 event.
                    deviceVm.loadDeviceList(3)
                }
                100 ->{
                    //停止搜索
                    bonjourVm.stopDiscovery()
                    searchDialog.setSearching(false)
                }
                101 ->{
                    searchDialog.setSearching(true)
                }
            }
        }
    }
}
