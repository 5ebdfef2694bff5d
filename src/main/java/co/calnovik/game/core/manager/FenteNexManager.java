/*
 * Builds the SDK's managers and runs their start-up in order. initialize creates the runtime info,
 * meta info, notification, analytics and HTTP managers, then starts the runtime info manager's
 * asynchronous initialization. When that reports done, onInitialized sets the flags and
 * finishInitialization runs: it releases buffered HTTP requests, restores notifications,
 * initializes analytics from the now loaded config, initializes meta info and posts a play log.
 * The initialized and initializing flags, guarded by this object's lock, keep a second initialize
 * from rebuilding the managers.
 */
package co.calnovik.game.core.manager;

import android.content.Context;

import co.calnovik.game.core.api.ApiService;
import co.calnovik.game.core.callback.DoneCallback;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.MetaInfoHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

public class FenteNexManager {

    private static final String TAG = "FenteNexManager";

    private boolean initialized = false;
    private boolean initializing = false;
    private RuntimeInfoManager runtimeInfoManager;
    private HttpRequestManager httpRequestManager;
    private NotificationManager2 notificationManager;
    private AnalyticsManager analyticsManager;
    private MetaInfoHelper metaInfoHelper;

    private void finishInitialization() {
        // Analytics initialization reads the config through the runtime info manager, so it has to
        // run after that manager's done callback, as it does here.
        httpRequestManager.onInitializeDone();
        notificationManager.restore();
        getAnalyticsManager().initializeProviders();
        metaInfoHelper.initialize(null);
        sendPlayLog();
    }

    private void sendPlayLog() {
        LogHelper.d(TAG, "Sending play log.");
        // The request goes through executeRequest, so it is buffered until the runtime info is
        // initialized and a server time is known.
        Call<ResponseBody> call = getHttpRequestManager().create(ApiService.class).postLog("");
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogHelper.e(TAG, "Failed to send play log due to exception, message: " + t.getMessage());
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (response == null) {
                    LogHelper.e(TAG, "PlayLog response is null.");
                } else if (responseBody == null) {
                    LogHelper.e(TAG, "PlayLog response body is null.");
                } else {
                    try {
                        LogHelper.d(TAG, "PlayLog response: " + responseBody.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        getHttpRequestManager().executeRequest(call, callback);
    }

    private void onInitialized() {
        LogHelper.d(TAG, "Successfully initialized.");
        synchronized (this) {
            initializing = false;
            initialized = true;
        }
        finishInitialization();
    }

    /**
     * These getters return null until initialize has created the managers.
     */
    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public HttpRequestManager getHttpRequestManager() {
        return httpRequestManager;
    }

    public RuntimeInfoManager getRuntimeInfoManager() {
        return runtimeInfoManager;
    }

    public void initialize(String apiKey, String sign, Context context) {

        // This unlocked check only logs and returns early; the locked check below is the one that
        // decides.
        if (initialized) {
            LogHelper.e(TAG, "Already initialized.");
            return;
        }

        synchronized (this) {
            LogHelper.d(TAG, "Initializing FenteNex.");

            // A second call while the first is still running, or after it finished, returns
            // silently and gets no completion.
            if (initializing || initialized) {
                return;
            }

            initializing = true;
        }

        runtimeInfoManager = new RuntimeInfoManager();
        metaInfoHelper = new MetaInfoHelper(context);
        notificationManager = new NotificationManager2(context);
        analyticsManager = new AnalyticsManager();
        // Constructing the HTTP manager starts a server time request at once, running alongside
        // the runtime initialization below.
        httpRequestManager = new HttpRequestManager(runtimeInfoManager, notificationManager);
        runtimeInfoManager.initialize(apiKey, sign, context, new DoneCallback() {
            @Override
            public void done() {
                onInitialized();
            }
        });
    }
}
