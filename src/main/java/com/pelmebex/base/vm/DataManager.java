/*
 * Wraps two Retrofit POST endpoints that send the same location body, one to the main path and one
 * to the channel path. Each call builds the service through ApiClient and returns the Observable,
 * so nothing is sent until the caller subscribes.
 */
package com.pelmebex.base.vm;

import com.pelmebex.base.bean.RqUploadLocation;
import com.pelmebex.network.ApiClient;
import com.pelmebex.network.bean.BaseResponse;

import io.reactivex.Observable;

import javax.inject.Inject;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The REST requests of the stage picker: the phone's position, by the main or the channel route. */
public class DataManager {
  public interface LocationApi {
    @POST("api/locations")
    Observable<BaseResponse> uploadLocation(@Body RqUploadLocation location);

    @POST("api/channel/locations")
    Observable<BaseResponse> uploadLocationAlt(@Body RqUploadLocation location);
  }

  @Inject
  public DataManager() {
  }

  public Observable<BaseResponse> uploadLocation(RqUploadLocation location) {
    return ApiClient.INSTANCE.createService(LocationApi.class).uploadLocation(location);
  }

  public Observable<BaseResponse> uploadLocationAlt(RqUploadLocation location) {
    return ApiClient.INSTANCE.createService(LocationApi.class).uploadLocationAlt(location);
  }
}
