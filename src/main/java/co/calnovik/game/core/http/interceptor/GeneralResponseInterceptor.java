/*
 * Inspects every response body passing through OkHttp and, when it parses as a GeneralResponse,
 * feeds it to the app's managers. intercept reads the body into a string, calls handleResponse,
 * then rebuilds the response around a new body holding that same string, since the original body
 * can be read only once. Proxy data is updated on every parsed response. Config, device ID and the
 * notification listener are updated only once runtime info is initialized.
 */
package co.calnovik.game.core.http.interceptor;

import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.manager.NotificationManager2;
import co.calnovik.game.core.manager.ProxyManager;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.GeneralResponse;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GeneralResponseInterceptor implements Interceptor {

    private RuntimeInfoManager runtimeInfoManager;
    private NotificationManager2 responseListener;


    public GeneralResponseInterceptor(final RuntimeInfoManager runtimeInfoManager,
                                      final NotificationManager2 responseListener) {
        this.runtimeInfoManager = runtimeInfoManager;
        this.responseListener = responseListener;
    }

    private GeneralResponse parseResponse(final String responseBody) {
        // An empty body and non-JSON text, such as an HTML error page, both yield null and are
        // skipped silently.
        if (Util.isEmpty(responseBody)) {
            return null;
        }

        GeneralResponse parsedResponse = null;
        try {
            parsedResponse = JsonHelper.getGson().fromJson(responseBody, GeneralResponse.class);
        } catch (com.google.gson.JsonSyntaxException ignored) {
        }

        return parsedResponse;
    }

    private void handleResponse(final String responseBody) {
        final GeneralResponse response = parseResponse(responseBody);
        if (response == null) {
            return;
        }

        // Runs before the initialization check, so proxy settings follow every parsed response.
        final ProxyManager proxyManager = ProxyManager.getInstance();
        proxyManager.updateFromResponse(response);

        if (!runtimeInfoManager.isInitialized()) {
            return;
        }

        // Config is refreshed and the device ID stored before the listener runs, so it sees
        // current values.
        runtimeInfoManager.getConfigManager().updateData(response);
        runtimeInfoManager.setDeviceId(response.getDeviceId());

        responseListener.handleResponse(response);
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());
        final ResponseBody responseBody = response.body();
        if (responseBody != null) {
            final MediaType contentType = responseBody.contentType();
            final String responseStr = responseBody.string();
            handleResponse(responseStr);

            // Keeps the original content type so later handlers decode the text as before.
            final ResponseBody newResponseBody = ResponseBody.create(contentType, responseStr);
            response = response
                    .newBuilder()
                    .body(newResponseBody)
                    .build();
        }

        return response;
    }
}
