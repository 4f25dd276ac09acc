package com.api.graphql.type

import com.apollographql.apollo.api.Input

/** The plan a user joins: its item id (the other two fields are left out by the app). */
class StudyPlanInput(val itemId: String, val planType: Input<String>, val clientMutationId: Input<String>) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>("itemId" to itemId).apply {
        if (planType.defined) put("planType", planType.value)
        if (clientMutationId.defined) put("clientMutationId", clientMutationId.value)
    }
}
