package com.pelmebex.base.bean

import app.graphql.query.FrontPageConfigsQuery

/** One splash-screen configuration: a banner image, its background colour, its target route. */
data class GetFrontPageConfigs(
    var image: String? = null,
    var color: String? = null,
    var path: String? = null,
    var endAt: String? = null,
) {
    companion object {
        @JvmStatic
        fun convertToThis(list: List<FrontPageConfigsQuery.FrontPageConfig>?): MutableList<GetFrontPageConfigs> =
            list.orEmpty().mapTo(ArrayList()) { GetFrontPageConfigs(it.image, it.color, it.path, it.endAt) }
    }
}
