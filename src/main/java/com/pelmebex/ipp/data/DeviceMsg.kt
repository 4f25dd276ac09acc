package com.pelmebex.ipp.data

/**
 * The back end's answer on a found printer: whether the app can print to it, the make and model
 * it knows it by, and the device serial it keeps for it.
 */
data class DeviceMsg(
    val supported: Boolean = false,
    val make: String? = null,
    val model: String? = null,
    val deviceSn: String? = null,
)
