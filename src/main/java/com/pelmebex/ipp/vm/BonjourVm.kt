package com.pelmebex.ipp.vm

import android.app.Application
import android.text.TextUtils
import androidx.hilt.lifecycle.ViewModelInject
import com.github.druk.rx2dnssd.BonjourService
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.BonjourConfig
import com.pelmebex.base.work.DnssdTools
import com.pelmebex.common.log.Logger2
import core.print.base.prefs.PreferenceUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Finds the printers of the Wi-Fi over DNS-SD, as SearchPrinterTask does: the supported TCP
 * service types (ipp, ipps, pdl-datastream), their instances resolved to an IPv4 address, kept
 * one per host name and passed by the name filter (BonjourConfig.whiteList). Each find reports the
 * whole list; the search ends with an error once no printer came for SEARCH_SECONDS.
 */
class BonjourVm @ViewModelInject constructor(application: Application) : BaseViewModel(application) {
    private val printerList = ArrayList<BonjourService>()
    private val printerPdlList = ArrayList<BonjourService>()
    private var discovery: Disposable? = null

    var searching = false
        private set

    fun startDiscovery(onFound: (ArrayList<BonjourService>) -> Unit, onError: (Throwable) -> Unit) {
        if (searching) return
        searching = true
        val app = getApplication<Application>()
        val dnssd = DnssdTools.getDefault(app).mRxDnssd
        discovery = dnssd.browse(BonjourConfig.SERVICES_DOMAIN, BonjourConfig.LOCAL_DOMAIN)
            .filter {
                !it.isLost && BonjourConfig.supportProtocol(it.serviceName) &&
                        BonjourConfig.TCP_REG_TYPE_SUFFIX == it.regType.split(BonjourConfig.REG_TYPE_SEPARATOR)[0]
            }
            .flatMap {
                val types = it.regType.split(BonjourConfig.REG_TYPE_SEPARATOR)
                dnssd.browse(it.serviceName + BonjourConfig.REG_TYPE_SEPARATOR + types[0], types[1])
                    .compose(dnssd.resolve())
                    .compose(dnssd.queryIPRecords())
                    .filter { service -> !TextUtils.isEmpty(service.inet4Address?.hostAddress) }
            }
            .filter { BonjourConfig.whiteList(app, it.serviceName) }
            .timeout(SEARCH_SECONDS, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ service ->
                if (service.txtRecords.isEmpty()) return@subscribe
                val list = if (service.regType.contains(BonjourConfig.PRINTER_TYPE_PDL)) printerPdlList else printerList
                if (list.none { it.hostname == service.hostname }) list.add(service)
                onFound(printers())
            }, { error ->
                Logger2.log("BonjourVm startDiscovery error $error")
                searching = false
                onError(error)
            })
    }

    /** The IPP printers first, then the PDL ones whose host has no IPP service. */
    private fun printers(): ArrayList<BonjourService> {
        val all = ArrayList<BonjourService>(printerList)
        printerPdlList.filterTo(all) { pdl -> printerList.none { it.hostname == pdl.hostname } }
        return all
    }

    fun stopDiscovery() {
        discovery?.dispose()
        discovery = null
        searching = false
    }

    /** The PDL (port 9100) service of the host, or null. */
    fun getPdlPrinter(hostname: String): BonjourService? = printerPdlList.firstOrNull { it.hostname == hostname }

    /** The host names of the printers bound from this phone before, each mapped to true. */
    fun getPrinterUsedMap(): HashMap<String, Boolean> {
        val map = HashMap<String, Boolean>()
        PreferenceUtil.getString(KEY_USED)?.split(",")?.filter { it.isNotEmpty() }?.forEach { map[it] = true }
        return map
    }

    /** Remembers that the printer of the host was bound. */
    fun saveScanState(hostname: String?) {
        if (hostname.isNullOrEmpty()) return
        val used = getPrinterUsedMap().keys + hostname
        PreferenceUtil.putString(KEY_USED, used.joinToString(","))
    }

    override fun onCleared() {
        super.onCleared()
        stopDiscovery()
    }

    companion object {
        const val SEARCH_SECONDS = 15L
        private const val KEY_USED = "ipp_used_printer_hosts"
    }
}
