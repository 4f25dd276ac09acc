package com.pelmebex.base.work

import com.hp.jipp.encoding.IppPacket
import com.hp.jipp.trans.IppPacketData
import com.pelmebex.base.user.UserSession
import com.pelmebex.ipp.data.IppOperation
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URI

/** The IPP connection the pre-print checks talk to a local printer through. */
class IppTransportTask {
    /** The request of the operation to the printer at the URI (the state asks for its attributes). */
    fun buildIppPacket(uri: URI, operation: IppOperation): IppPacketData =
        IppPacketData(IppPacket.getPrinterAttributes(uri).build())

    companion object {
        private fun authority(): String {
            val host = UserSession.mCurrentLocalDevice?.host ?: ""
            return if (host.contains(':')) host else "$host:631"
        }

        private fun path(): String = UserSession.mCurrentLocalDevice?.rp?.trimStart('/')?.ifEmpty { null } ?: "ipp/print"

        /** The current LAN printer's IPP address over HTTP. */
        @JvmStatic
        fun createLocalURI(): URI = URI.create("http://${authority()}/${path()}")

        /** The same address over HTTPS, for printers that ask for it. */
        @JvmStatic
        fun createLocalURIs(): URI = URI.create("https://${authority()}/${path()}")

        /** A POST of an IPP request, with the timeouts of the checks. */
        @JvmStatic
        fun buildConnection(connection: HttpURLConnection) {
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/ipp")
            connection.setRequestProperty("Connection", "close")
        }

        @JvmStatic
        fun buildConnections(connection: javax.net.ssl.HttpsURLConnection) = buildConnection(connection)

        @JvmStatic
        fun copy(input: InputStream, output: OutputStream) {
            input.copyTo(output)
        }
    }
}
