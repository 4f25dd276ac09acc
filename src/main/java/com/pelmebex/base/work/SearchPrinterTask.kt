/*
 * Finds network printers over DNS-SD and keeps one list of them with each hostname at most once.
 * startSearch first lists the service types in the local domain and keeps the supported TCP ones.
 * For each such type it browses the instances, resolves them and queries their IP records. Results
 * arrive on the main thread, where each printer goes into the PDL or the non-PDL list and tempList
 * is rebuilt from both. The search ends through the timeout error, which posts an event if
 * anything was found.
 */
package com.pelmebex.base.work

import android.text.TextUtils

import com.github.druk.rx2dnssd.BonjourService
import com.github.druk.rx2dnssd.Rx2Dnssd
import com.pelmebex.base.app.UnKnowException
import com.pelmebex.base.base.BaseApplication
import com.pelmebex.base.bean.BonjourConfig
import com.pelmebex.base.bean.PrintEventBean

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.pelmebex.base.bus.EventBus
import com.pelmebex.permission.PermissionHelper
import shared.core.infra.config.getConfig
import com.pelmebex.common.log.Logger2

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class SearchPrinterTask @Inject constructor() {

    var printerList = ArrayList<BonjourService>() //非pdl打印机
    var printerPdlList = ArrayList<BonjourService>() //pdl打印机
    /**
     * Rebuilt after each accepted service: all of printerList, then each PDL service whose
     * hostname has no non-PDL entry.
     */
    val tempList = ArrayList<BonjourService>() //打印机缓存 排序
    private val mRxDnssd: Rx2Dnssd by lazy {
        val application = getConfig().applicationContext
        DnssdTools.getDefault(application).mRxDnssd
    }

    fun startSearch() {
        val application = getConfig().applicationContext
        // Returns if any required permission is missing or the shared flag is already set; this
        // method sets the flag and never clears it, so while it stays true later calls do nothing.
        if (!PermissionHelper.hasPermissions(application, *PermissionHelper.requiredPermissions) || BaseApplication.showSearchDialogAtMain) return
        BaseApplication.showSearchDialogAtMain = true

        // In this type listing, serviceName holds the type label and regType holds the protocol
        // and domain. If the listing goes 5 seconds without a new item, the fallback publisher
        // signals UnKnowException, which ends the whole chain, cancels the inner browses and runs
        // the error handler.
        observerLog = mRxDnssd
            .browse("_services._dns-sd._udp", "local.")
            .filter { bonjourService ->
                !bonjourService.isLost &&
                        BonjourConfig.supportProtocol(bonjourService.serviceName) &&
                        "_tcp" == bonjourService.regType.split(".")[0]
            }
            .timeout(5, TimeUnit.SECONDS) { emitter ->
                emitter.onError(UnKnowException("time out"))
            }
            .flatMap(
                { bonjourService: BonjourService ->
                    val regType = bonjourService.regType
                    // For regType "_tcp.local." the split gives ["_tcp", "local", ""], so a type
                    // named "_ipp" becomes fullName "_ipp._tcp", browsed in domain "local".
                    val types = regType.split(".")
                    val serviceType = types[0]
                    val domainType = types[1]
                    val fullName = bonjourService.serviceName + "." + serviceType
                    // These inner streams run concurrently and errors are not delayed; instances
                    // without an IPv4 address are dropped.
                    mRxDnssd
                        .browse(fullName, domainType)
                        .compose(mRxDnssd.resolve())
                        .compose(mRxDnssd.queryIPRecords())
                        .filter { service ->
                            val address = service.inet4Address?.hostAddress
                            !TextUtils.isEmpty(address)
                        }
                },
                false,
                Flowable.bufferSize(),
                Flowable.bufferSize()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bonjourService ->
                    val txtRecord = bonjourService.txtRecords
                    // A service is skipped if it has no TXT records, or if all three printer keys
                    // below are empty.
                    if (txtRecord.isEmpty()) {
                        Logger2.log("BonjourVm startDiscovery subscribe txtRecords 空")
                        return@subscribe
                    }
                    val manufacturer = txtRecord["usb_MFG"]
                    val model = txtRecord["usb_MDL"]
                    val product = txtRecord["product"]
                    if (TextUtils.isEmpty(manufacturer)
                        && TextUtils.isEmpty(model)
                        && TextUtils.isEmpty(product)
                    ) {
                        return@subscribe
                    }
                    // Services are split by whether regType names the PDL datastream type, and
                    // each list takes a hostname once; a repeat keeps the first entry.
                    if (bonjourService.regType.contains("_pdl-datastream")) {
                        var isContain = false
                        for (find in printerPdlList) {
                            if (bonjourService.hostname == find.hostname) {
                                isContain = true
                            }
                        }
                        if (!isContain) printerPdlList.add(bonjourService)
                    } else {
                        var isContain = false
                        for (find in printerList) {
                            if (bonjourService.hostname == find.hostname) {
                                isContain = true
                            }
                        }
                        if (!isContain) {
                            printerList.add(bonjourService)
                        }
                    }
                    // A printer seen under both kinds appears once, as its non-PDL entry; e.g.
                    // printerList [A] and printerPdlList [A, B] give tempList [A, B-pdl].
                    var temp = ArrayList<BonjourService>(printerPdlList)
                    tempList.clear()
                    tempList.addAll(printerList)
                    //tempList和temp同一打印机过滤掉pdl
                    val iterator = temp.iterator()
                    while (iterator.hasNext()) {
                        val pdl = iterator.next()
                        for (self in tempList) {
                            if (pdl.hostname == self.hostname){
                                iterator.remove()
                            }
                        }
                    }
                    tempList.addAll(temp)
                    Logger2.log("SearchPrinterTask startDiscovery ${tempList.size}")
                },
                { error ->
                    Logger2.log("SearchPrinterTask error startDiscovery " + "${tempList.size}, e=$error")
                    // Nothing is posted when no printer was found; otherwise the current
                    // main_observer value, or a new bean, gets tag 95 and is posted.
                    if (tempList.isEmpty()) return@subscribe
                    val data =
                        EventBus.getDefault().with("main_observer", PrintEventBean::class.java)
                    val value = data.value ?: PrintEventBean()
                    value.eventTag = 95
                    data.value = value
                }
            )
    }

    /**
     * Handle for the running search; disposing it stops all browsing.
     */
    var observerLog: Disposable? = null

}
