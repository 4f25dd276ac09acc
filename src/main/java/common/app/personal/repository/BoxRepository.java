package common.app.personal.repository;

import com.pelmebex.network.ApiClient;
import com.pelmebex.network.bean.BaseResponse;
import com.velbedex.personal.net.response.BoxInfoResponse;
import com.velbedex.personal.net.response.WifiResponse;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The EP400 printer box's own HTTP API, on the Wi-Fi the box opens (the app's server -3): its work
 * sn and info, the networks it sees, the network and password it is to join, and its bind code.
 */
public class BoxRepository {
    interface BoxApi {
        @GET("worksn")
        Observable<BaseResponse<String>> getWorkSn();

        @GET("info")
        Observable<BaseResponse<BoxInfoResponse>> getBoxInfo();

        @GET("wifi")
        Observable<BaseResponse<List<WifiResponse>>> getWifiList();

        @FormUrlEncoded
        @POST("wifi")
        Observable<BaseResponse<Object>> configWifi(@Field("ssid") String ssid, @Field("pwd") String pwd);

        @POST("bind")
        Observable<BaseResponse<BoxInfoResponse>> bindDevice();
    }

    @Inject
    public BoxRepository() {
    }

    /** Built for each call: the box's address is the one of the moment. */
    private BoxApi box() {
        return new Retrofit.Builder().baseUrl(ApiClient.serverUrl(-3)).client(ApiClient.okHttp())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(BoxApi.class);
    }

    public Observable<BaseResponse<String>> getWorkSn() {
        return box().getWorkSn();
    }

    public Observable<BaseResponse<BoxInfoResponse>> getBoxInfo() {
        return box().getBoxInfo();
    }

    public Observable<BaseResponse<List<WifiResponse>>> getWifiList() {
        return box().getWifiList();
    }

    public Observable<BaseResponse<Object>> configWifi(String ssid, String pwd) {
        return box().configWifi(ssid, pwd);
    }

    /** The box's bind code, which it gives once it is on a network. */
    public Observable<BaseResponse<BoxInfoResponse>> bindDevice() {
        return box().bindDevice();
    }
}
