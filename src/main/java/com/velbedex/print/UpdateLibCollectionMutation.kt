package com.velbedex.print

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Collects a library resource for the user, or takes it out of the user's collection. */
class UpdateLibCollectionMutation(resourceId: String, resourceType: String, collected: Boolean, name: String?, image: String?) :
    GqlMutation<UpdateLibCollectionMutation.Data>(
        "UpdateLibCollectionMutation", Data::class.java,
        "input" to linkedMapOf("resourceId" to resourceId, "resourceType" to resourceType, "collected" to collected,
            "name" to name, "image" to image),
    ) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val success: Boolean?)
}
