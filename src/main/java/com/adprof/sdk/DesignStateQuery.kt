package com.adprof.sdk

import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.pelmebex.network.graphql.Gql3Query

/** A printed file's state and, once the back end made it, the picture to print. */
class DesignStateQuery(designSn: Optional<String?>) :
    Gql3Query<DesignStateQuery.Data>("DesignStateQuery", Data::class.java, "designSn" to designSn) {
    class Data(@JvmField val design: Design?) : Query.Data

    class Design(@JvmField val state: String?, @JvmField val printUrl: String?)
}
