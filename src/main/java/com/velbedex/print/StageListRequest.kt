package com.velbedex.print

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The stages a user may pick: roots, each with its groups of stages, or a root that is one stage itself. */
class StageListRequest : GqlQuery<StageListRequest.StageListResponse>("StageListRequest", StageListResponse::class.java) {
    class StageListResponse(@JvmField val roots: List<StageRoot>?) : GqlData

    class StageRoot(
        @JvmField val rootName: String?, @JvmField val name: String?, @JvmField val sn: String?,
        @JvmField val groups: List<StageGroup>?,
    ) {
        override fun toString() = "StageRoot(rootName=$rootName, name=$name, sn=$sn)"
    }

    class StageGroup(@JvmField val name: String?, @JvmField val stages: List<StageItem>?)

    class StageItem(
        @JvmField val id: String?, @JvmField val sn: String?, @JvmField val name: String?,
        @JvmField val resourceStageId: String?,
    )

    companion object {
        /** The client keeps no answers of earlier queries, so there is none to drop. */
        @JvmStatic
        fun clearCache() {}
    }
}
