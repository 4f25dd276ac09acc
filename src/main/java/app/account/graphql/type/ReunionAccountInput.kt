package app.account.graphql.type

import com.apollographql.apollo.api.Input

/** The account to keep when two are merged. */
class ReunionAccountInput(val sn: String, clientMutationId: Input<String>) {
    val clientMutationId: String? = clientMutationId.value
}
