package shared.request.printer

import com.pelmebex.base.user.UserSession
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The GraphQL request asking whether the link of the user's EC printer (set by prepare()) is broken. */
class EcBrokenRequest {
    val operationName = "EcBrokenQuery"
    val query = "query EcBrokenQuery(\$sn: String) { result: ecBroken(sn: \$sn) { broken } }"
    val variables = mapOf("sn" to sn)

    class Response(val data: Data?)

    class Data(val result: Result?)

    class Result(val broken: Boolean?)

    interface Api {
        @POST("graphql")
        fun checkEcBroken(@Body request: EcBrokenRequest): Observable<Response>
    }

    companion object {
        private var sn: String? = null

        /** Takes the current printer as the one asked about. */
        @JvmStatic
        fun prepare() {
            sn = UserSession.currentPrinter?.sn
        }
    }
}
