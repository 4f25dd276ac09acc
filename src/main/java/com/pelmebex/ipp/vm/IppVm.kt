/*
 * Fetches a printer's IPP attributes and reports through the Handler set by setLiveData.
 * loadPrinterAttributes runs the blocking request on the io scheduler and handles its outcome on
 * the main thread. On success it keeps the printer-make-and-model string and the whole response
 * re-encoded as lowercase hex, then posts -1. On any failure it logs, shows an offline toast and
 * posts 4. request sends a Get-Printer-Attributes packet by HTTP POST to the address and port that
 * DNS-SD resolved.
 */
package com.pelmebex.ipp.vm

import android.app.Application
import android.os.Handler
import android.view.Gravity
import androidx.hilt.lifecycle.ViewModelInject
import com.github.druk.rx2dnssd.BonjourService
import com.hp.jipp.encoding.IppPacket
import com.hp.jipp.encoding.Tag
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.common.log.Logger2
import com.pelmebex.ipp.R
import com.pelmebex.widget.toast.ToastHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/**
 * Asks the found printer for its attributes over IPP (Get-Printer-Attributes). On an answer the
 * attributes are kept, their bytes as hex in attrHexValue, and step -1 (adaptation) is posted; when
 * the printer cannot be reached the user is told and step 4 (look for its PDL service) is posted.
 */
class IppVm @ViewModelInject constructor(application: Application) : BaseViewModel(application) {
    private var handler: Handler? = null

    var attrHexValue: String = ""
        private set

    /** The printer's make and model, as it names itself. */
    var makeAndModel: String? = null
        private set

    fun setLiveData(handler: Handler) {
        this.handler = handler
    }

    fun loadPrinterAttributes(bs: BonjourService) {
        observerLog = Observable.fromCallable { request(bs) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ packet ->
                val printer = packet[Tag.printerAttributes]
                // This is null when the response has no printer attributes group or no such
                // attribute; only the first value is kept.
                makeAndModel = printer?.get("printer-make-and-model")?.strings()?.firstOrNull()
                val bytes = ByteArrayOutputStream()
                packet.write(bytes)
                // Each byte becomes two hex digits, so 0x0a gives 0a and -1 gives ff, and the
                // string is twice the packet's length.
                attrHexValue = bytes.toByteArray().joinToString("") { "%02x".format(it) }
                handler?.sendEmptyMessage(-1)
            }, { error ->
                Logger2.log("IppVm loadPrinterAttributes $error")
                ToastHelper.getHelper().showAtGravity(
                    getApplication<Application>().getString(R.string.ipp_device_list_act_device_offline),
                    Gravity.CENTER, false
                )
                handler?.sendEmptyMessage(4)
            })
    }

    private fun request(bs: BonjourService): IppPacket {
        // The path falls back to ipp/print when the TXT records have no rp entry.
        val rp = bs.txtRecords["rp"] ?: "ipp/print"
        val address = bs.inet4Address?.hostAddress
        val uri = URI.create("ipp://$address:${bs.port}/$rp")
        val connection = URL("http://$address:${bs.port}/$rp").openConnection() as HttpURLConnection
        // The 5-second connect and read limits bound how long the io thread blocks before the
        // error path posts 4.
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.doOutput = true
        connection.requestMethod = "POST"
        connection.setRequestProperty("Content-Type", "application/ipp")
        connection.setRequestProperty("Connection", "close")
        try {
            connection.outputStream.use { IppPacket.getPrinterAttributes(uri).build().write(it) }
            // A non-200 status becomes an exception, so it takes the same offline path as a
            // network failure.
            if (connection.responseCode != 200) throw IllegalStateException("http ${connection.responseCode}")
            return connection.inputStream.use { IppPacket.parse(it) }
        } finally {
            // disconnect runs whether the exchange succeeds or throws.
            connection.disconnect()
        }
    }
}
