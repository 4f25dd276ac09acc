package com.pelmebex.ipp.data

/** The printer of the local network being bound: what is sent to the back end. */
data class LocalPrinter(
    val make: String?,
    val model: String?,
    val name: String?,
    val host: String?,
    val ip: String?,
    val port: Int,
    val protocol: String,
    val rp: String?,
)
