package app.api.rest.service

import com.pelmebex.base.bean.ConvertDocResponse
import com.pelmebex.base.bean.OssTokenResponse
import com.velbedex.home.net.response.ConvertResultResponse
import com.pelmebex.datasql.bean.UserBean
import com.pelmebex.network.bean.BaseResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The REST back end's account and upload calls. */
interface RestApi {
    @FormUrlEncoded
    @POST("api/sms_codes")
    fun sendCode(@Field("mobile") mobile: String): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("api/sessions")
    fun login(@Field("mobile") mobile: String, @Field("code") code: String): Observable<BaseResponse<UserBean>>

    @FormUrlEncoded
    @POST("api/sessions/wechat")
    fun loginByWechat(@Field("code") code: String, @Field("type") type: String): Observable<BaseResponse<UserBean>>

    @FormUrlEncoded
    @POST("api/account/wechat")
    fun bindWechat(@Field("code") code: String): Observable<BaseResponse<UserBean>>

    /** A token to upload a file of the extension (signed in). */
    @GET("api/oss_token")
    fun getOssToken(@Query("ext") ext: String, @Query("size_type") sizeType: String): Observable<BaseResponse<OssTokenResponse>>

    /** The OSS-style form upload to the token's host; the file is then served at host/key. */
    @Multipart
    @POST
    fun uploadFile(
        @Url host: String,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file: MultipartBody.Part,
        @Header("Upload-Tag") tag: String,
    ): Observable<ResponseBody>

    /** The upload token on the test and preview servers (the same call there). */
    @GET("api/oss_token")
    fun getOssTokenForTest(@Query("ext") ext: String, @Query("size_type") sizeType: String): Observable<BaseResponse<OssTokenResponse>>

    /** The upload token of the EC edition. */
    @GET("api/ec/oss_token")
    fun getEcOssToken(@Query("ext") ext: String, @Query("size_type") sizeType: String): Observable<BaseResponse<OssTokenResponse>>

    /** Starts converting an uploaded document (JSON ConvertDocRequest); the answer's sn names the job. */
    @POST("api/converts")
    fun convertDoc(@Body body: RequestBody): Observable<BaseResponse<ConvertDocResponse>>

    /** The EC edition's conversion (JSON EcConvertDocRequest). */
    @POST("api/ec/converts")
    fun ecConvertDoc(@Body body: RequestBody): Observable<BaseResponse<ConvertDocResponse>>

    /** The state of the conversion job, and its PDF once finished. */
    @GET("api/converts/{sn}")
    fun getConvertResult(@Path("sn") sn: String): Observable<BaseResponse<ConvertResultResponse>>

    /** The file at the URL. */
    @Streaming
    @GET
    fun download(@Url url: String, @Header("Download-Tag") tag: String): Observable<ResponseBody>

    /** The file at the url, for a coroutine to read. */
    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String, @Header("Download-Tag") tag: String): ResponseBody?
}
