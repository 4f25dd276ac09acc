/*
 * Saves the chosen printer to the local printer table and as the session's current local device,
 * then posts 11 on the Handler from setLiveData, or -6 if the database work fails. Make and model
 * come from the back end's DeviceMsg when it has them, otherwise from the DNS-SD record. The
 * database work runs on the io scheduler. The session, localPrinter and the message are set on the
 * main thread only after that work succeeds.
 */
package com.pelmebex.ipp.vm

import android.app.Application
import android.os.Handler
import androidx.hilt.lifecycle.ViewModelInject
import com.github.druk.rx2dnssd.BonjourService
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.BonjourConfig
import com.pelmebex.base.user.UserSession
import com.pelmebex.common.log.Logger2
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.LocalPrinterBean
import com.pelmebex.ipp.data.DeviceMsg
import com.pelmebex.ipp.data.LocalPrinter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the chosen printer as the phone's one local printer (table local_printer, and the
 * session's current local device), then posts step 11 (tell the back end).
 */
class LocalPrinterVm @ViewModelInject constructor(application: Application) : BaseViewModel(application) {
    private var handler: Handler? = null

    var localPrinter: LocalPrinter? = null
        private set

    fun setLiveData(handler: Handler) {
        this.handler = handler
    }

    fun saveLocalPrinter(bs: BonjourService, deviceMsg: DeviceMsg?) {
        val make = deviceMsg?.make ?: BonjourConfig.getMake(bs)
        val model = deviceMsg?.model ?: BonjourConfig.getModel(bs, make)
        val protocol = BonjourConfig.getProtocol(bs.regType)
        val printer = LocalPrinter(
            make, model, bs.serviceName, bs.hostname, bs.inet4Address?.hostAddress, bs.port, protocol,
            bs.txtRecords["rp"]
        )
        val bean = LocalPrinterBean(null, printer.ip, printer.host, true, protocol, printer.rp)
        observerLog = Observable.fromCallable {
            val dao = AppDataBase.getInstance(getApplication()).localPrinterDao()
            // The table is cleared before the insert in the same io task, and the id that insert
            // returns is written back into the bean before the bean is handed on.
            dao.clear()
            bean.id = dao.insert(bean)
            bean
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                UserSession.mCurrentLocalDevice = it
                localPrinter = printer
                handler?.sendEmptyMessage(11)
            }, { error ->
                Logger2.log("LocalPrinterVm saveLocalPrinter $error")
                handler?.sendEmptyMessage(-6)
            })
    }
}
