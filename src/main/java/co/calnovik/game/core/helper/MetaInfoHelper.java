/*
 * Sends at most one meta-info request per initialize call, and only when the runtime config has
 * sendPackages on. If the AppMetrica class loads, it waits for that library's device id first, and
 * sends either way. send builds a MetaInfoRequest from the id (or null), the store name and the
 * installed package names, and runs it through the core's HttpRequestManager. The optional
 * callback then gets the body on a successful status, or an ErrorResponse. That error is built
 * from status and error body for other replies, and holds only the exception message when the call
 * fails outright.
 */
package co.calnovik.game.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.api.ApiService;
import co.calnovik.game.core.callback.AbrSimpleCallback;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.manager.HttpRequestManager;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.request.MetaInfoRequest;
import co.calnovik.game.core.response.ErrorResponse;
import co.calnovik.game.core.response.GeneralResponse;
import co.calnovik.game.core.response.MetaInfoResponse;

import com.yandex.metrica.AppMetricaDeviceIDListener;
import com.yandex.metrica.YandexMetrica;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts the store, the installed apps and the AppMetrica id to the server, where the config asks
 * for it (sendPackages).
 */
public class MetaInfoHelper {
    private static final String TAG = "MetaInfoHelper";

    private final Context context;

    public MetaInfoHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The callback may be null; when given, it gets the reply or the error.
     */
    public void initialize(final SimpleCallback<MetaInfoResponse> callback) {
        GeneralResponse config = FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager().getConfig();
        // A missing config counts as off. In that case the callback, if given, is never called.
        if (config == null || !config.isSendPackages()) {
            LogHelper.d(TAG, "Meta info not requested by the config.");
            return;
        }

        // The AppMetrica id is asked for only where AppMetrica runs.
        if (!Util.isClassAvailable("com.yandex.metrica.YandexMetrica")) {
            // Null stands for no AppMetrica id.
            send(null, callback);
            return;
        }
        // Both listener outcomes still send, so an AppMetrica error only drops the id from the
        // request.
        YandexMetrica.requestAppMetricaDeviceID(new AppMetricaDeviceIDListener() {
            @Override
            public void onLoaded(String appMetricaId) {
                send(appMetricaId, callback);
            }

            @Override
            public void onError(Reason reason) {
                LogHelper.e(TAG, "AppMetrica id not available: " + reason);
                send(null, callback);
            }
        });
    }

    /**
     * Flag 0 asks for no extra package details, since only names are used. The set drops any
     * repeated name.
     */
    private Set<String> getInstalledPackages() {
        Set<String> packages = new HashSet<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    private void send(String appMetricaId, final SimpleCallback<MetaInfoResponse> callback) {
        RuntimeInfoManager runtimeInfoManager = FenteNex.getFenteNexManager().getRuntimeInfoManager();
        MetaInfoRequest request = new MetaInfoRequest(appMetricaId, runtimeInfoManager.getStoreName(), getInstalledPackages());
        HttpRequestManager httpRequestManager = FenteNex.getFenteNexManager().getHttpRequestManager();

        httpRequestManager.executeRequest(httpRequestManager.create(ApiService.class).getMetaInfo(request), new Callback<MetaInfoResponse>() {
            @Override
            public void onResponse(Call<MetaInfoResponse> call, Response<MetaInfoResponse> response) {
                LogHelper.d(TAG, "Meta info sent, status: " + response.code());
                // The status is logged even when there is no callback to tell.
                if (callback == null) return;
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                    return;
                }
                // Stays empty when there is no error body or reading it fails.
                String body = "";
                try {
                    body = response.errorBody() == null ? "" : response.errorBody().string();
                } catch (IOException e) {
                    LogHelper.e(TAG, "Failed to read the error body", e);
                }
                // For example, a 502 reply with the plain text "Bad gateway" gives an error whose
                // message is that text and whose status code is 502.
                callback.onFail(AbrSimpleCallback.makeErrorResponse(response.code(), body));
            }

            @Override
            public void onFailure(Call<MetaInfoResponse> call, Throwable t) {
                LogHelper.e(TAG, "Failed to send meta info: " + t.getMessage());
                if (callback == null) return;
                // Only the message is set here; no status code is filled in.
                ErrorResponse error = new ErrorResponse();
                error.setMessage(t.getMessage());
                callback.onFail(error);
            }
        });
    }
}
