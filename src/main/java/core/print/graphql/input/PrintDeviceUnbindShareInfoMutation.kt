package core.print.graphql.input

import com.apollographql.apollo.api.Input

/** The printer and the users to stop sharing it with; the callback goes only when given. */
class PrintDeviceUnbindShareInfoMutation(@JvmField val deviceSn: String, @JvmField val userSns: List<String>, callback: Input<String>) {
    @JvmField val callback: String? = callback.value
}
