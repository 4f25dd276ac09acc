package app.api.rest.service

import com.pelmebex.datasql.bean.UserBean
import com.pelmebex.network.bean.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The REST back end's account calls. */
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
}
