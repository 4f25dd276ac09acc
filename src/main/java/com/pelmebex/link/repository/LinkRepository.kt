/*
 * Retrofit interface: the relative paths resolve against the client's base URL, and each call
 * returns an RxJava Observable.
 */
package com.pelmebex.link.repository

import com.pelmebex.base.bean.ConvertDocResponse
import com.pelmebex.network.bean.BaseResponse
import com.velbedex.home.net.response.ConvertResultResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

/** Link print's REST calls: converting a web page to a PDF, its result, and the PDF's download. */
interface LinkRepository {
    @POST("api/converts")
    fun convertDoc(@Body body: RequestBody): Observable<BaseResponse<ConvertDocResponse>>

    /**
     * Fetches one conversion's result, named by the sn path segment.
     */
    @GET("api/converts/{sn}")
    fun getConvertResult(@Path("sn") sn: String?): Observable<BaseResponse<ConvertResultResponse>>

    @Streaming
    @GET
    fun download(@Url url: String, @Header("Download-Tag") tag: String): Observable<ResponseBody>
}
