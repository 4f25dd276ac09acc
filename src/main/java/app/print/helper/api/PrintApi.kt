/*
 * The upload token call and the multipart form upload used by the print flow, with the same call
 * shapes as the home module's API.
 */
package app.print.helper.api

import com.pelmebex.network.bean.BaseResponse
import com.velbedex.home.net.response.OssTokenResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

/** The print flow's REST calls: the upload token and the OSS-style form upload. */
interface PrintApi {
    @GET("api/oss_token")
    fun getOssToken(@Query("ext") ext: String): Observable<BaseResponse<OssTokenResponse>>

    @Multipart
    @POST
    fun uploadOss(
        @Url host: String,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file: MultipartBody.Part,
        @Header("Upload-Tag") tag: String,
    ): Observable<ResponseBody>
}
