package com.pelmebex.ipp.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/**
 * Binds the printer of the local network to the signed-in user, or updates it when the back end
 * knows its serial (sn).
 */
class UpdateLocalDeviceMutation(input: LocalDeviceInput) :
    GqlMutation<UpdateLocalDeviceMutation.Data>("UpdateLocalDeviceMutation", Data::class.java, "input" to input) {
    data class LocalDeviceInput(
        val sn: String?, val name: String?, val make: String?, val model: String?,
        val host: String?, val ip: String?, val protocol: String?,
    )

    data class Data(val updateLocalDevice: Result?) : GqlData

    data class Result(val device: Device?)

    data class Device(val sn: String?, val name: String?)
}
