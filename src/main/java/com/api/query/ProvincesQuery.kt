package com.api.query

import com.pelmebex.base.bean.ProvinceBean
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The provinces with their cities and districts, for an address to pick. */
class ProvincesQuery : GqlQuery<ProvincesQuery.Data>("ProvincesQuery", Data::class.java) {
    class Data(@JvmField val provinces: List<ProvinceBean>?) : GqlData
}
