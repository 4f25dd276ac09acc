package app.module.home.api

import com.pelmebex.network.bean.BaseArrayResponse
import com.pelmebex.network.bean.BaseResponse
import com.velbedex.home.net.request.PhotoLegalityRequest
import com.velbedex.home.net.response.OssTokenResponse
import com.velbedex.home.net.response.PhotoLegalityResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

/** The older home screens' REST calls: upload tokens, the upload, and the photo legality check. */
interface HomeApiService {
    /** A token to upload a file of the extension (signed in). */
    @GET("api/oss_token")
    fun getOssToken(@Query("ext") ext: String): Observable<BaseResponse<OssTokenResponse>>

    /** The OSS-style form upload to the token's host; the file is then served at host/key. */
    @Multipart
    @POST
    fun uploadFile(
        @Url host: String,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file: MultipartBody.Part,
        @Header("Upload-Tag") tag: String,
    ): Observable<ResponseBody>

    /** Whether the photos at the URLs may be printed (block = true: not). */
    @POST
    fun checkPhotoLegality(@Url url: String, @Body request: PhotoLegalityRequest): Observable<BaseArrayResponse<PhotoLegalityResponse>>
}
