package co.calnovik.game.core.callback;

import co.calnovik.game.core.http.HttpResponse;

import java.io.IOException;

import okhttp3.ac;
import okhttp3.e;
import okhttp3.f;

/**
 * Converts an {@link okhttp3.f} callback to {@link #onFailure(IOException)} and
 * {@link #onResponse(HttpResponse)}
 */
public abstract class HttpCallbackAdapter {
    public abstract void onFailure(IOException e);

    public abstract void onResponse(HttpResponse response);

    /**
     * Each call returns a new listener that forwards to this adapter. The call object is dropped
     * and the response is wrapped in HttpResponse.
     */
    public f build() {
        return new f() {
            @Override
            public void onFailure(e call, IOException e) {
                HttpCallbackAdapter.this.onFailure(e);
            }

            @Override
            public void onResponse(e call, ac response){
                HttpCallbackAdapter.this.onResponse(new HttpResponse(response));
            }
        };
    }
}
