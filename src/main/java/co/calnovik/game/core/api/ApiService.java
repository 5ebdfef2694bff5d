/*
 * Retrofit endpoints for the game backend: the server time as an RxJava Observable, and two POST
 * calls that send a raw log body and a meta info request.
 */
package co.calnovik.game.core.api;

import io.reactivex.Observable;

import co.calnovik.game.core.request.MetaInfoRequest;
import co.calnovik.game.core.response.MetaInfoResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {
    @GET("/open/time")
    Observable<Long> getServerTime();

    @POST("/api/play/log/new")
    Call<ResponseBody> postLog(@Body String body);

    @POST("/api/play/metainfo")
    Call<MetaInfoResponse> getMetaInfo(@Body MetaInfoRequest request);
}
