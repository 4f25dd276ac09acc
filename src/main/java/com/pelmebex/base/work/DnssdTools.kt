/*
 * Builds one Rx2DnssdEmbedded on first request and gives that same instance to every later caller,
 * holding the application context.
 */
package com.pelmebex.base.work

import android.content.Context
import com.github.druk.rx2dnssd.Rx2Dnssd
import com.github.druk.rx2dnssd.Rx2DnssdEmbedded

/** The app's one DNS-SD browser, shared by the printer searches. */
class DnssdTools private constructor(context: Context) {
    val mRxDnssd: Rx2Dnssd = Rx2DnssdEmbedded(context)

    companion object {
        @Volatile
        private var instance: DnssdTools? = null

        // This is double-checked locking, and the volatile field makes the unlocked first read see
        // a fully built instance. The context of every later call is ignored.
        @JvmStatic
        fun getDefault(context: Context): DnssdTools =
            instance ?: synchronized(this) { instance ?: DnssdTools(context.applicationContext ?: context).also { instance = it } }
    }
}
