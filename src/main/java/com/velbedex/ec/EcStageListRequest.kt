package com.velbedex.ec

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The stages a user of the EC build may pick, in the shape of StageListRequest. */
class EcStageListRequest : GqlQuery<EcStageListRequest.EcStageListResponse>("EcStageListRequest", EcStageListResponse::class.java) {
    class EcStageListResponse(@JvmField val roots: List<EcStageRoot>?) : GqlData

    class EcStageRoot(
        @JvmField val rootName: String?, @JvmField val name: String?, @JvmField val sn: String?,
        @JvmField val groups: List<EcStageGroup>?,
    ) {
        override fun toString() = "EcStageRoot(rootName=$rootName, name=$name, sn=$sn)"
    }

    class EcStageGroup(@JvmField val name: String?, @JvmField val stages: List<EcStageItem>?)

    class EcStageItem(
        @JvmField val id: String?, @JvmField val sn: String?, @JvmField val name: String?,
        @JvmField val resourceStageId: String?,
    )

    companion object {
        /** The client keeps no answers of earlier queries, so there is none to drop. */
        @JvmStatic
        fun clearCache() {}
    }
}
