package app.api.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import java.io.Serializable

/** The newest version of the app that the back end offers on this platform. */
class AppVersionRequest : GqlQuery<AppVersionRequest.Data>("AppVersionRequest", Data::class.java, "platform" to "ANDROID") {
    data class Data(val appVersion: AppVersion?) : GqlData

    data class AppVersion(
        val versionCode: Int?, val versionName: String?, val content: String?, val url: String?, val force: Boolean?,
    ) : Serializable
}
