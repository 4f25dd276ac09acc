/*
 * Holds DNS-SD domain and reg-type strings for printer discovery, plus stateless helpers that
 * filter discovered services and derive make, model and protocol from a BonjourService. Make and
 * model come from its TXT records: the usb_MFG and usb_MDL keys are preferred, and the product
 * value is split when they are empty. getModel takes the make from getMake so it can strip it from
 * the model.
 */
package com.pelmebex.base.bean

import android.content.Context
import android.text.TextUtils
import app.platform.device.environment.PrinterFilterState
import com.github.druk.rx2dnssd.BonjourService

object BonjourConfig {

    const val CMD_NAME = "KFBAPP"
    const val HTTP_PROTOCOL = "http"
    const val HTTPS_PROTOCOL = "https"

    const val UDP_REG_TYPE_SUFFIX = "_udp"
    const val TCP_REG_TYPE_SUFFIX = "_tcp"

    const val REG_TYPE_SEPARATOR = "."
    const val EMPTY_DOMAIN = "."
    const val LOCAL_DOMAIN = "local."

    const val SERVICES_DOMAIN = "_services._dns-sd._udp"

    const val PRINTER_TYPE_PDL = "_pdl-datastream"
    const val PRINTER_TYPE_IPPS = "_ipps"
    const val PRINTER_TYPE_IPP = "_ipp"
    const val PRINTER_TYPE_USCAN = "_uscan"
    const val PRINTER_SCAN_USCANS = "_uscans"
    const val PRINTER_PROTOCOL_IPP = "ipp"
    const val PRINTER_PROTOCOL_PDL = "pdl"

    /**
     * 过滤搜索到的网络打印机
     */
    fun whiteList(context: Context, name: String?): Boolean {
        // When the filter is off or overridden, every name passes. Otherwise only names containing
        // the fixed vendor word, in any case, pass, and a null name fails.
        return if (PrinterFilterState.isFilterDisabled(context) || PrinterFilterState.isFilterOverridden(context)) {
            true
        } else {
            name?.contains("epson", true) == true
        }
    }

    /**
     * Returns false for a null or empty value and for the one fixed address; any other non-empty
     * string gives true.
     */
    fun invalidIp(ip: String?): Boolean = if (TextUtils.isEmpty(ip)) {
        false
    } else {
        !TextUtils.equals(ip, "192.168.223.1")
    }

    /**
     * The parts join with no separator, and a null domain becomes the text null in the key.
     */
    fun createKey(domain: String?, regType: String, serviceName: String) = "${domain}${regType}${serviceName}"

    fun supportScans(protocol: String) = protocol.contains(PRINTER_SCAN_USCANS)

    fun containsScan(protocol: String) = protocol.contains(PRINTER_TYPE_USCAN) || protocol.contains(PRINTER_SCAN_USCANS)

    fun supportScan(protocol: String) = TextUtils.equals(protocol, PRINTER_TYPE_USCAN) || TextUtils.equals(protocol, PRINTER_SCAN_USCANS)

    /**
     * This is a prefix match, so _ipps also counts as IPP, and getProtocol maps both to ipp.
     */
    fun isIppProtocol(protocol: String) = protocol.startsWith(PRINTER_TYPE_IPP)

    fun getProtocol(protocol: String) = if (protocol.startsWith(PRINTER_TYPE_IPP)) PRINTER_PROTOCOL_IPP else PRINTER_PROTOCOL_PDL

    fun getMake(bs: BonjourService): String {
        val txt = bs.txtRecords
        var product = txt["product"]
        val mfgName = txt["usb_MFG"]
        // Example: with no usb_MFG, the product (Maker X1 Series) yields Maker; a missing product
        // yields an empty string.
        return if (!TextUtils.isEmpty(mfgName)) {
            mfgName!!
        } else {
            product = product?.replace("(", "")?.replace(")", "")
            var modelName: String? = ""
            product?.split(" ")?.forEachIndexed { index, s ->
                if (index == 0) {
                    modelName = s
                }
            }
            modelName!!
        }
    }

    fun getModel(bs: BonjourService, make: String): String? {
        val txt = bs.txtRecords
        var product = txt["product"]
        val modelName = txt["usb_MDL"]

        val model = if (!TextUtils.isEmpty(modelName)) {
            var model = modelName
            if (model?.contains("Series") == true || model?.contains("series") == true) {
                model = replaceEvil(model)
            }
            // Every occurrence of make is removed, but the spaces left behind are not trimmed.
            model?.replace(make, "")
        } else {
            product = product?.replace("(", "")?.replace(")", "")
            val name = StringBuffer()
            // The remaining words are joined with no spaces, so Maker X1 Series becomes X1Series,
            // then X1 after replaceEvil.
            product?.split(" ")?.forEachIndexed { index, s ->
                if (index != 0) {
                    name.append(s)
                }
            }
            replaceEvil(name.toString())
        }
        return model
    }

    fun replaceEvil(value: String?): String? {
        var model = value
        return when (model) {
            null -> null
            else -> {
                // Only these two spellings are removed; other casings stay.
                model = model!!.replace("Series", "")
                model = model.replace("series", "")
                model = model.trim()
                model
            }
        }
    }

    /**
     * Scan types such as _uscan are not matched here.
     */
    fun supportProtocol(protocol: String): Boolean = when (protocol) {
        "_ipp", "_ipps", "_pdl-datastream" -> true
        else -> false
    }

}
