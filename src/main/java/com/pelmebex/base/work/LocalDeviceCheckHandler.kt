/*
 * Keeps the user's current local printer up to date by running two repeating loops on this
 * handler's message queue. One loop pings the device, marks it online or offline and notifies two
 * event channels. The other loop browses DNS-SD to find the device's current IPv4 address and
 * saves any change to the database. Both loops read the printer objects held in UserSession.
 * Scanner services seen during discovery are cached by hostname in supportScan. sendCheckMsg
 * starts both loops and release stops them.
 */
package com.pelmebex.base.work

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.room.Room
import com.pelmebex.base.bus.EventBus
import app.core.base.util.PrinterTypes
import app.base.printer.ScanSaver
import com.pelmebex.base.user.UserSession
import com.pelmebex.bridge.config.AppConfig
import com.pelmebex.common.log.Logger2
import app.common.network.NetworkStateHelper
import app.common.util.HostUtils
import com.github.druk.rx2dnssd.BonjourService
import com.github.druk.rx2dnssd.Rx2Dnssd
import com.pelmebex.base.app.UnKnowException
import com.pelmebex.base.bean.BonjourConfig
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.LocalPrinterBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A single instance, reached through default, is bound to the looper of the thread that first
 * reads default, so every message and retry below runs on that thread.
 */
class LocalDeviceCheckHandler private constructor() : Handler() {
    // 检查局域网打印机状态
    private val pings: PingsTask by lazy {
        PingsTask()
    }

    //保存scan类型
    var supportScan: HashMap<String, BonjourService> = HashMap<String, BonjourService>()

    //局域网检查日志
    private val ippL = AppLogTask.get()

    // 搜索局域网打印机服务
    var observerLog: Disposable? = null
    /**
     * Holds the one running ping coroutine; checkDeviceState cancels it before launching a new
     * one, so pings never overlap.
     */
    var pingJob: Job? = null
    /**
     * Blocks a second discovery while one is active; it goes back to false only in the discovery
     * error callback or in release.
     */
    private var deviceSearch = false
    /**
     * Clears the flag so that a later sendCheckMsg can start discovery again after the pending
     * messages and running work are dropped.
     */
    fun release() {
        Logger2.log("LocalDeviceCheckHandler release")
        removeMessages(CHECK_LOCAL_DEVICE_STATE)
        removeMessages(SEARCH_LOCAL_DEVICE)
        pingJob?.cancel()
        observerLog?.dispose()
        deviceSearch = false
    }

    /**
     * Each call queues one message for each loop; after that, each loop schedules its own next
     * run.
     */
    fun sendCheckMsg() {
        sendEmptyMessageDelayed(CHECK_LOCAL_DEVICE_STATE, 1000)
        sendEmptyMessageDelayed(SEARCH_LOCAL_DEVICE, 1000)
    }


    /**
     * The state loop polls every 2 s until there is a current printer of a local type with a
     * matching local device, and the search loop polls every 10 s until a local device exists.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            CHECK_LOCAL_DEVICE_STATE -> {
                val printer = UserSession.currentPrinter
                if (printer == null) {
                    sendEmptyMessageDelayed(CHECK_LOCAL_DEVICE_STATE, 2000)
                    return
                }
                if (!PrinterTypes.isLocalType(printer.type)) {
                    sendEmptyMessageDelayed(CHECK_LOCAL_DEVICE_STATE, 2000)
                    return
                }
                val localPrinter = UserSession.mCurrentLocalDevice
                if (localPrinter == null) {
                    sendEmptyMessageDelayed(CHECK_LOCAL_DEVICE_STATE, 2000)
                    return
                }
                checkDeviceState(printer, localPrinter)
            }
            SEARCH_LOCAL_DEVICE -> {
                val printer = UserSession.mCurrentLocalDevice
                if (printer == null) {
                    Logger2.log("LocalDeviceCheckHandler startDiscovery 局域网打印机失效 $printer ")
                    sendEmptyMessageDelayed(SEARCH_LOCAL_DEVICE, 10000)
                    return
                }
                startDiscovery(printer)
            }
            else -> {

            }
        }
    }

    /**
     * Coroutines start on the main dispatcher; only the ping itself moves to IO.
     */
    var mainScope: CoroutineScope = MainScope()
    /**
     * A delay of 0 or less means offline. For example, a result of 12.5 marks the device online
     * and checks again after 4 s, while 0 marks it offline and checks again after 2 s.
     */
    private fun checkDeviceState(printer: PrinterBean, local: LocalPrinterBean) {
        pingJob?.cancel()
        pingJob = mainScope.launch {
            ippL.stateLog(
                "LocalDeviceCheckHandler",
                "Wi-Fi state：" + NetworkStateHelper.getDefault().getWifiState() + ", ssid：" + NetworkStateHelper.getDefault().getWifiSSID() + ", ip=" + NetworkStateHelper.getDefault().getIpAddress() + ", ip2=" + NetworkStateHelper.getDefault().getWifiAddress() + ", gateway=" + pings.getGatewayIp())
            // The blocking ping runs on IO, and the coroutine resumes on main to update state and
            // reschedule.
            val delay = withContext(Dispatchers.IO) {
                pings.pingCMDDelay(local.ip, 3000)
            }
            if (delay <= 0.0f) {
                //离线
                local.delay = delay
                local.isState = false
                printer.state = "offline"
            } else {
                local.isState = true
                local.delay = delay
                printer.state = "online"
            }
            ippL.stateLog(
                "LocalDeviceCheckHandler",
                "make=" + local.make + "，model=" + local.model + "， host=" + local.host + "，ip=" + local.ip + "，" + " protocol=" + local.protocol + "，" + " online=" + local.isState + "，" + " delay=" + local.delay
            )
            // Set to 3 after every check, whether the ping succeeded or failed.
            local.secondState = 3
            //通知首页状态更新
            sendHomeFrag()
            //通知ippPrintFragment打印机更新
            sendIppPrint()
            //在线4秒、离线2秒后再次检查
            if (local.isState) {
                // Rescheduling happens inside the coroutine, so if the job is cancelled before
                // this point, the loop stays stopped until another CHECK message is sent.
                sendEmptyMessageDelayed(CHECK_LOCAL_DEVICE_STATE, 4000)
            } else {
                sendEmptyMessageDelayed(CHECK_LOCAL_DEVICE_STATE, 2000)
            }
        }
    }

    private fun sendHomeFrag() {
        // Posts a new bean with tag 378 on "home_observer"; postValue hands delivery to the main
        // thread.
        val liveData = EventBus.getDefault().getChannel("home_observer", PrintEventBean::class.java)
        val bean = PrintEventBean()
        bean.eventTag = 378
        liveData.postValue(bean)
    }

    private fun sendIppPrint() {
        // Same as sendHomeFrag, but posts tag -30 on "ipp_print_observer".
        val liveData = EventBus.getDefault().getChannel("ipp_print_observer", PrintEventBean::class.java)
        val bean = PrintEventBean()
        bean.eventTag = -30
        liveData.postValue(bean)
    }

    @SuppressLint("CheckResult")
    private fun startDiscovery(localPrinter: LocalPrinterBean?) {
        if (deviceSearch || localPrinter == null) {
            return
        }
        deviceSearch = true
        val old = observerLog
        // Disposes any earlier subscription before replacing it, so only one browse stays active.
        old?.dispose()
        observerLog = mRxDnssd
            .browse("_services._dns-sd._udp", "local.")
            .filter { bonjourService ->
                if (!bonjourService.isLost) {
                    // In meta-query results, regType holds protocol and domain; for example,
                    // "_tcp.local." gives "_tcp" first.
                    val split = bonjourService.regType.split("\\.".toRegex()).toTypedArray()
                    val protocol = split[0]
                    return@filter if ("_tcp" == protocol) {
                        if (!BonjourConfig.supportProtocol(bonjourService.serviceName) && !BonjourConfig.supportScan(bonjourService.serviceName)) {
                            return@filter false
                        }
                        true
                    } else {
                        false
                    }
                }
                false
            }
            .timeout(20, TimeUnit.SECONDS) {
                //超时：若之前记录过该设备的扫描服务，先保存扫描信息，再报超时错误
                if (!TextUtils.isEmpty(localPrinter.host) && HostUtils.isValidHost(localPrinter.host)) {
                    val bonjourService = synchronized(supportScan) { supportScan[localPrinter.host] }
                    if (bonjourService != null) {
                        ippL.stateLog(
                            "LocalDeviceCheckHandler",
                            "startDiscovery save scan info service=$bonjourService"
                        )
                        // The profile falls back to "eSCL" when the "rs" TXT record is missing;
                        // the scheme is https only when supportScans accepts the cached regType.
                        val profile = bonjourService.txtRecords["rs"] ?: "eSCL"
                        val scheme =
                            if (BonjourConfig.supportScans(bonjourService.regType)) "https" else "http"
                        ScanSaver.instance
                            .save(bonjourService.hostname, scheme, bonjourService.port, profile)
                    }
                }
                it.onError(UnKnowException("time out"))
            }
            .flatMap<BonjourService>({ bonjourService ->
                val result = bonjourService.regType.split("\\.".toRegex()).toTypedArray()
                val protocol = result[0]
                val domain = result[1]
                val serviceType = bonjourService.serviceName + "." + protocol
                mRxDnssd
                    .browse(serviceType, domain)
                    .compose(mRxDnssd.resolve())
                    .compose(mRxDnssd.queryIPRecords())
                    .filter { bonjourService ->
                        //只保留有ipv4地址且与当前打印机匹配的设备
                        ippL.stateLog(
                            "LocalDeviceCheckHandler",
                            "startDiscovery flatMap device ip=" + bonjourService.inet4Address
                                ?.hostAddress + ", host=" + bonjourService.hostname + ", local host=" + localPrinter.host
                        )
                        //根据打印机的名字查询到的bonjourService需要判断ip=xxx如果非法过滤掉
                        val make = BonjourConfig.getMake(bonjourService)
                        val model = BonjourConfig.getModel(bonjourService, make)
                        val tag = make + model
                        // A service whose make and model text contains the stored host is accepted
                        // with any IPv4 address. Otherwise its hostname must equal the host
                        // exactly. A null host is replaced by a fixed marker before the contains
                        // check.
                        if (tag.contains(localPrinter.host ?: "%$")) {
                            return@filter !TextUtils.isEmpty(bonjourService.inet4Address?.hostAddress)
                        }
                        return@filter !TextUtils.isEmpty(bonjourService.inet4Address
                            ?.hostAddress) && TextUtils.equals(bonjourService.hostname,
                            localPrinter.host)
                    }
            }
                , false
                , Flowable.bufferSize(),
                Flowable.bufferSize())
            .filter { bonjourService ->
                if (BonjourConfig.containsScan(bonjourService.regType)) {
                    //扫描类型过滤
                    ippL.stateLog(
                        "LocalDeviceCheckHandler", "startDiscovery filter found scanner，it=$bonjourService")
                    // Replaces the entry unless the existing one already passes supportScans, so
                    // an entry that passes supportScans is never replaced by a later service.
                    // Returning false keeps scanners away from the IP update below.
                    synchronized(supportScan) {
                        val old = supportScan[bonjourService.hostname]
                        val oldRegType = old?.regType ?: ""
                        //如果之前添加的没有https，则添加
                        if (!BonjourConfig.supportScans(oldRegType)) {
                            supportScan[bonjourService.hostname] = bonjourService
                        }
                    }
                    return@filter false
                }
                true
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                var ip: String? = null
                // localPrinter is the UserSession.mCurrentLocalDevice object read when the search
                // started. If that is still the current device, setting its ip here also makes
                // later pings use the new address.
                if (TextUtils.equals(it.inet4Address?.hostAddress, localPrinter.ip)) {
                    ippL.stateLog(
                        "LocalDeviceCheckHandler", "startDiscovery found device，same ip " + localPrinter.ip)
                } else {
                    //更新db里面ip
                    ip = it.inet4Address?.hostAddress
                    ippL.stateLog(
                        "LocalDeviceCheckHandler",
                        "startDiscovery: update ip=$ip, local ip=" + localPrinter.ip)
                    localPrinter.ip = ip
                    val context = AppConfig.getConfig().applicationContext
                    var dataBase = AppDataBase.instance
                    // Double-checked creation under the AppDataBase class lock, so only the first
                    // caller builds the Room instance with its three migrations.
                    if (dataBase == null) {
                        synchronized(AppDataBase::class.java) {
                            AppDataBase.instance = AppDataBase.instance ?: Room.databaseBuilder(
                                context.applicationContext,
                                AppDataBase::class.java, "xbxxhz"
                            )
                                .allowMainThreadQueries()
                                .addMigrations(
                                    AppDataBase.FirstMigration(),
                                    AppDataBase.SecondMigration(),
                                    AppDataBase.ThirdMigration()
                                )
                                .build()
                        }
                        dataBase = AppDataBase.instance
                    }
                    // Writes the changed ip back to the stored row for this device.
                    dataBase?.localPrinterDao()?.update(localPrinter)
                }
            }
            ) { e ->
                ippL.stateLog("LocalDeviceCheckHandler", "startDiscovery got Exception $e")
                // Every error, including the 20 s timeout, clears the flag and restarts discovery
                // after 60 s.
                deviceSearch = false
                sendEmptyMessageDelayed(SEARCH_LOCAL_DEVICE, 60000)
            }
    }

    companion object {
        /**
         * Message what codes that pick the branch in handleMessage.
         */
        const val CHECK_LOCAL_DEVICE_STATE = 1
        const val SEARCH_LOCAL_DEVICE = 2

        val default: LocalDeviceCheckHandler
            get() = Holder.INSTANCE
    }

    /**
     * INSTANCE is created when default is first read.
     */
    object Holder {
        val INSTANCE = LocalDeviceCheckHandler()
    }


    /**
     * Created on first use, which is the first call to startDiscovery.
     */
    private val mRxDnssd: Rx2Dnssd by lazy {
        DnssdTools.getDefault(AppConfig.getConfig().applicationContext).mRxDnssd
    }
}
