/*
 * Sends FrontPageConfigsQuery with no variables. Each config's image, color, path and endAt come
 * back as nullable strings that are not parsed.
 */
package app.graphql.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The splash-screen configurations that the back end offers. */
class FrontPageConfigsQuery : GqlQuery<FrontPageConfigsQuery.Data>("FrontPageConfigsQuery", Data::class.java) {
    data class Data(val frontPageConfigs: List<FrontPageConfig>?) : GqlData

    data class FrontPageConfig(val image: String?, val color: String?, val path: String?, val endAt: String?)
}
