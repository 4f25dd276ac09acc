package com.query.ec

import com.pelmebex.network.graphql.GqlQuery
import com.query.standard.ManuscriptQuery

/** The manuscript paper page of the EC edition: the same page as ManuscriptQuery, asked under its own name. */
class ManuscriptEcQuery : GqlQuery<ManuscriptQuery.Data>("ManuscriptEcQuery", ManuscriptQuery.Data::class.java) {
    class Builder

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
