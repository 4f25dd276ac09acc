package core.print.graphql.input

import com.apollographql.apollo.api.Input

/** The printer whose shares are listed; the callback goes only when given. */
class PrintDeviceShareInfoquery(@JvmField val deviceSn: String, callback: Input<String>) {
    @JvmField val callback: String? = callback.value
}
