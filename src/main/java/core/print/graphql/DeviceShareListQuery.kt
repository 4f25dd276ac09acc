/*
 * Queries "DeviceShareListQuery" with its input; shares are read at
 * Data.deviceShare.shareInfo.shares, where each ShareItem holds a user's sn, nickname, avatar and
 * WeChat binding.
 */
package core.print.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import core.print.graphql.input.PrintDeviceShareInfoquery

/** The users a printer is shared with. */
class DeviceShareListQuery(input: PrintDeviceShareInfoquery?) :
    GqlQuery<DeviceShareListQuery.Data>("DeviceShareListQuery", Data::class.java, "input" to input) {
    class Data(@JvmField val deviceShare: DeviceShare?) : GqlData

    class DeviceShare(@JvmField val shareInfo: ShareInfo?)

    class ShareInfo(@JvmField val shares: List<ShareItem>?)

    /**
     * Unlike the nullable levels above, all four ShareItem fields are declared non-null.
     */
    class ShareItem(@JvmField val userSn: String, @JvmField val nickname: String, @JvmField val avatar: String, @JvmField val bindWechat: Boolean)

    class Builder {
        @JvmField
        var input: PrintDeviceShareInfoquery? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
