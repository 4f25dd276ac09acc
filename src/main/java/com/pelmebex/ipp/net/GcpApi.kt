package com.pelmebex.ipp.net

import com.pelmebex.ipp.data.DeviceMsg
import com.pelmebex.network.bean.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The back end's printer support check (the adaptation of a found printer). */
interface GcpApi {
    /**
     * Whether the app can print to the printer of the make and model over the protocol ("ipp" or
     * "pdl"); attributes are its IPP attributes as hex, empty when it answered none.
     */
    @FormUrlEncoded
    @POST("api/printers/support")
    fun checkSupport(
        @Field("make") make: String,
        @Field("model") model: String?,
        @Field("protocol") protocol: String,
        @Field("attributes") attributes: String,
    ): Observable<BaseResponse<DeviceMsg>>
}
