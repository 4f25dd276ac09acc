/*
 * Checks whether the currently selected printer can take a print job and returns an
 * IppPrinterResult. checkDevice reads the printer from UserSession: non-local types pass at once,
 * while local ones need a local device with a non-empty host, and an online device whose protocol
 * mentions pdl also passes without a query. Any other local device goes to getPrinterState, which
 * has sendData post an IPP get-printer-state request over HTTP and, if that fails, retry it once
 * over HTTPS against the second URI. The second attribute group of the reply supplies the state
 * and the reasons that make up the result. ecBroken and checkDirectDevice report through callbacks
 * instead of returning a value.
 */
package com.pelmebex.base.work

import android.text.TextUtils
import com.hp.jipp.encoding.IppInputStream
import com.hp.jipp.trans.IppPacketData
import com.pelmebex.ipp.data.IppOperation
import com.pelmebex.base.bean.IppPrinterResult
import io.reactivex.functions.Consumer
import com.pelmebex.common.log.Logger2
import shared.app.network.info.NetworkInfoHelper as WifiHelper
import com.pelmebex.network.ApiClient
import com.pelmebex.appfile.fragment.BaseObserver
import shared.app.printer.manager.PrinterStateParser
import com.pelmebex.base.user.UserSession
import modules.app.base.common.DeviceTypeUtils
import shared.request.printer.EcBrokenRequest
import support.rx.RxUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashSet
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import kotlin.jvm.JvmStatic

object PrinterCheckTask {
    /**
     * Created on first access; here it only supplies the gateway address for the opening log line.
     */
    private val pings: PingsTask by lazy { PingsTask() }
    /**
     * Fetched once, when the object is first initialised.
     */
    private val ippL: AppLogTask = AppLogTask.get()

    /**
     * The numeric failure codes tell the early exits apart: 1 means no current printer, 2 means no
     * local device, and 3 means an empty host.
     */
    @JvmStatic
    fun checkDevice(globeTransport: IppTransportTask): IppPrinterResult {
        ippL.ippLog4Print("PrinterCheckTask", "*******************************************", true)
        ippL.ippLog4Print("PrinterCheckTask", "*****************开始打印前的检查了******************")
        ippL.ippLog4Print("PrinterCheckTask", "*******************************************")
        ippL.ippLog4Print(
            "PrinterCheckTask", "Wi-Fi state：${WifiHelper.getDefault().wifiState}, ssid：${WifiHelper.getDefault().wifiSSID}, " +
                    "ip=${WifiHelper.getDefault().ipAddress}, ip2=${WifiHelper.getDefault().wifiAddress}, " +
                    "gateway=${pings.getGatewayIp()}"
        )
        // The run block returns from checkDevice itself, so device is non-null after this point.
        val device = UserSession.currentPrinter ?: run {
            ippL.ippLog4Print("PrinterCheckTask", "checkDevice: no device", upload = true)
            return IppPrinterResult(false, 1)
        }
        if (DeviceTypeUtils.isLocalPrinter(device.type)) {
            // 局域网打印流程
            ippL.ippLog4Print("PrinterCheckTask", "checkDevice: local print ")

            if (UserSession.mCurrentLocalDevice == null) {
                ippL.ippLog4Print("PrinterCheckTask", "checkDevice: no local device", upload = true)
                return IppPrinterResult(false, 2)
            }
            val localDevice = UserSession.mCurrentLocalDevice
            // isEmpty also catches a null host and a null localDevice.
            if (TextUtils.isEmpty(localDevice?.host)) {
                ippL.ippLog4Print("PrinterCheckTask", "checkDevice: no host", upload = true)
                return IppPrinterResult(false, 3)
            }
            // An online PDL printer skips the IPP state query
            if (UserSession.mCurrentLocalDevice?.isState == true) {
                val protocol = UserSession.mCurrentLocalDevice?.protocol
                // Matching ignores case, so a protocol of "IPP/PDL" becomes "ipp/pdl" and counts.
                // A null or empty protocol never counts.
                val pdl = if (TextUtils.isEmpty(protocol)) {
                    false
                } else {
                    protocol!!.lowercase(Locale.getDefault())
                        .contains("pdl".lowercase(Locale.getDefault()))
                }
                if (pdl) {
                    ippL.ippLog4Print(
                        "PrinterCheckTask",
                        "checkDevice: pdl printer, go ahead ${UserSession.mCurrentLocalDevice}",
                        upload = true
                    )
                    return IppPrinterResult(true)
                }
            }
            // Reached when the device is not online or is not pdl, so the printer is queried.
            return getPrinterState(globeTransport)
        } else {
            Logger2.log(
                "PrinterCheckTask checkDevice 非局域网设备 " + UserSession.currentPrinter?.state
                        + ", " + UserSession.currentPrinter?.name + " "
            )
            return IppPrinterResult(true)
        }
    }

    /**
     * A null reply from sendData counts as ready. Any exception thrown along the way, including a
     * failed HTTPS read, is turned into a failed result that carries the exception.
     */
    private fun getPrinterState(globeTransport: IppTransportTask): IppPrinterResult {
        return try {
            ippL.ippLog4Print("PrinterCheckTask", "getPrinterState: ipp device")
            val data = sendData(
                globeTransport,
                IppTransportTask.createLocalURI(),
                IppTransportTask.createLocalURIs()
            ) ?: return IppPrinterResult(true)
            ippL.ippLog4Print(
                "PrinterCheckTask",
                "getPrinterState: ${data.packet.prettyPrint(100, " ")}",
                upload = true
            )
            val attributeGroups = data.packet.attributeGroups
            // A single group holds no printer attributes, so the printer is treated as ready. An
            // empty list reaches attributeGroups[1] and throws, and the catch handles that.
            if (attributeGroups.size == 1) {
                IppPrinterResult(true)
            } else {
                val group = attributeGroups[1]
                val states = group["printer-state"]?.strings()
                val status = group["printer-state-reasons"]?.strings()
                // Only the first printer-state value is used.
                val state = if (states != null && states.isNotEmpty()) {
                    states[0]
                } else null
                // If either attribute is missing, the printer is treated as ready. When both are
                // present, the result is always built with false, whatever the state value.
                if (state != null && status != null) {
                    val reasons: Set<String>
                    // reason receives the described reasons and reasons the collected ones. When
                    // the reason list is empty, both stay empty sets.
                    var reason: MutableSet<String> = LinkedHashSet()
                    if (status.isNotEmpty()) {
                        reason = PrinterStateParser.describeReasons(status, false)
                        reasons = PrinterStateParser.collectReasons(status)
                    } else {
                        reasons = LinkedHashSet()
                    }
                    if (reason.isEmpty()) {
                        // Plain substring tests: a state of "processing" matches "process", and
                        // any state string containing "4" also matches.
                        if (state.contains("process") || state.contains("4")) {
                            reason.add("正在打印")
                        }
                    }
                    IppPrinterResult(false, state, status, reasons, reason)
                } else {
                    IppPrinterResult(true)
                }
            }
        } catch (e: Exception) {
            ippL.ippLog4Print("PrinterCheckTask", "getPrinterState: got Exception $e", upload = true)
            IppPrinterResult(false, e)
        }
    }

    /**
     * The packet goes over plain HTTP first. A write failure, an unreadable response code or any
     * code other than 200 disconnects and hands over to sendDataByHttps. Each of these paths
     * builds a new packet against uris rather than reusing data.
     */
    @Throws(IOException::class, KeyManagementException::class, NoSuchAlgorithmException::class)
    private fun sendData(
        globeTransport: IppTransportTask,
        uri: URI,
        uris: URI
    ): IppPacketData? {
        val data = globeTransport.buildIppPacket(uri, IppOperation.GET_PRINTER_STATE)
        val url = URL(uri.toString())
        ippL.ippLog4Print("IppTransportTask", "sendData，url=$url")
        val connection = url.openConnection() as HttpURLConnection
        IppTransportTask.buildConnection(connection)
        try {
            connection.outputStream.use { output ->
                data.packet.write(
                    DataOutputStream(
                        output
                    )
                )
            }
        } catch (e: Exception) {
            connection.disconnect()
            ippL.ippLog4Print("IppTransportTask", "sendData: http fail e=$e")
            return sendDataByHttps(uris.toURL(),
                globeTransport.buildIppPacket(uris, IppOperation.GET_PRINTER_STATE))
        }
        val code: Int
        try {
            code = connection.responseCode
            ippL.ippLog4Print("IppTransportTask", "sendData: http code=$code")
        } catch (e: Exception) {
            connection.disconnect()
            ippL.ippLog4Print("IppTransportTask", "sendData: read code，got Exception $e")
            return sendDataByHttps(
                uris.toURL(),
                globeTransport.buildIppPacket(uris, IppOperation.GET_PRINTER_STATE)
            )
        }
        if (code != 200) {
            connection.disconnect()
            return sendDataByHttps(
                uris.toURL(),
                globeTransport.buildIppPacket(uris, IppOperation.GET_PRINTER_STATE)
            )
        }
        // The whole body is buffered before parsing. The returned IppPacketData keeps the stream,
        // positioned after the parsed packet.
        val bos = ByteArrayOutputStream()
        connection.inputStream.use { input ->
            IppTransportTask.copy(
                input,
                bos
            )
        }
        val dataInputStream = IppInputStream(ByteArrayInputStream(bos.toByteArray()))
        return IppPacketData(dataInputStream.readPacket(), dataInputStream)
    }

    @Throws(IOException::class, KeyManagementException::class, NoSuchAlgorithmException::class)
    private fun sendDataByHttps(url: URL, request: IppPacketData): IppPacketData? {
        ippL.ippLog4Print("IppTransportTask", "sendDataByHttps Upgrade Required : HTTP -> HTTPS url=$url")
        val connection = url.openConnection() as HttpsURLConnection
        IppTransportTask.buildConnections(connection)
        connection.outputStream.use { output ->
            request.packet.write(
                DataOutputStream(
                    output
                )
            )
            // Any data attached to the request is streamed after the packet on the same output and
            // is closed once it has been copied.
            val data = request.data
            if (data != null) {
                IppTransportTask.copy(data, output)
                data.close()
            }
        }
        val code: Int
        try {
            code = connection.responseCode
            ippL.ippLog4Print("IppTransportTask", "sendDataByHttps: http code=$code")
        } catch (e: Exception) {
            ippL.ippLog4Print("IppTransportTask", "sendDataByHttps: read code，got Exception $e")
            return null
        }
        val bos = ByteArrayOutputStream()
        connection.inputStream.use { input ->
            IppTransportTask.copy(
                input,
                bos
            )
        }
        val dataInputStream = IppInputStream(ByteArrayInputStream(bos.toByteArray()))
        return IppPacketData(dataInputStream.readPacket(), dataInputStream)
    }

    /**
     * A missing data, result or broken field maps to false, and so does any failure. The consumer
     * therefore receives true only when the server reports broken as true.
     */
    fun ecBroken(result: Consumer<Boolean>) {
        val client = ApiClient.getClient()
        val yURL = client.createService(EcBrokenRequest.Api::class.java)
        // prepare is called before the request object is built and sent, and this order is kept.
        EcBrokenRequest.prepare()
        RxUtils.applySchedulers(yURL.checkEcBroken(EcBrokenRequest()))
            .map { it.data?.result?.broken ?: false }
            .subscribeWith(object : BaseObserver<Boolean>() {
                override fun getTag(): String {
                    return "PrinterCheckTask ecBroken"
                }

                override fun onSuccess(response: Boolean) {
                    result.accept(response)
                }

                override fun onFailure(throwable: Throwable?, errMsg: String?) {
                    result.accept(false)
                }
            })
    }

    /**
     * Whether the LAN printer the phone prints to must be found again before printing: true when
     * the app knows no address of it.
     */
    fun checkDirectDevice(result: (Boolean) -> Unit) {
        // The callback runs at once on the calling thread. A null device gives true, the same as a
        // null or empty host.
        result(UserSession.mCurrentLocalDevice?.host.isNullOrEmpty())
    }
}
