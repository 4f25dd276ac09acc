package app.feature.graphql

import com.pelmebex.network.graphql.GqlMutation

/** Empties a printer's print queue: the jobs waiting for it are dropped. */
class ClearPrintQueueMutation(sn: String?) :
    GqlMutation<DeviceSettingResult>("ClearPrintQueueMutation", DeviceSettingResult::class.java, "sn" to sn)
