/*
 * Adapts OkHttp's two-argument Callback to simpler hooks that drop the Call and wrap each Response
 * in an HttpResponse.
 */
package co.calnovik.game.core.callback;

import co.calnovik.game.core.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Converts an {@link okhttp3.Callback} callback to {@link #onFailure(IOException)} and
 * {@link #onResponse(HttpResponse)}
 */
public abstract class HttpCallbackAdapter {
    public abstract void onFailure(IOException e);

    public abstract void onResponse(HttpResponse response);

    /**
     * Each call returns a new Callback bound to this adapter, so one adapter can serve several
     * requests and receives all of their results.
     */
    public Callback build() {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpCallbackAdapter.this.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response){
                HttpCallbackAdapter.this.onResponse(new HttpResponse(response));
            }
        };
    }
}
