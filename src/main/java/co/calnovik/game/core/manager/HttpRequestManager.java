/*
 * Wraps a Retrofit client and holds back outgoing requests until two conditions hold: the runtime
 * info manager is initialized and TimeManager has a server time. Callers pass a Retrofit Call or
 * an RxJava Observable to executeRequest. While the manager is not ready, the request goes into
 * one of two FIFO queues, and drainPendingCalls either starts a server time fetch or, once ready,
 * sends everything queued. Whichever condition arrives second triggers the flush: onInitializeDone
 * after runtime initialization, or the server time callback after the fetch. Every request passes
 * through the logging, signing and general-response interceptors of the shared OkHttp client.
 */
package co.calnovik.game.core.manager;

import android.util.Log;

import co.calnovik.game.core.api.ApiService;
import co.calnovik.game.core.callback.RxCallback;
import co.calnovik.game.core.http.interceptor.GeneralResponseInterceptor;
import co.calnovik.game.core.http.interceptor.SignInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayDeque;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpRequestManager {

    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    private final RuntimeInfoManager runtimeInfoManager;

    /**
     * Set while a server time request is in flight, so repeated drains do not start parallel
     * fetches. It is cleared on failure, so a later drain can retry.
     */
    private boolean isUpdatingTime;
    /**
     * Queued entries use a wildcard element type, so the real type parameter is restored by the
     * unchecked cast in performCall.
     */
    private ArrayDeque<RequestData<?>> pendingCalls;
    private ArrayDeque<RxRequestData<?>> pendingRxCalls;

    public HttpRequestManager(RuntimeInfoManager runtimeInfoManager, NotificationManager2 notificationManager) {
        this.pendingCalls = new ArrayDeque<>();
        this.pendingRxCalls = new ArrayDeque<>();

        this.runtimeInfoManager = runtimeInfoManager;

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order added, so the logger sees each request before the signing
        // interceptor runs.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new SignInterceptor(this.runtimeInfoManager))
                .addInterceptor(new GeneralResponseInterceptor(this.runtimeInfoManager, notificationManager))
                .build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(System.getProperty("co.fentenex.BASE_URL", "https://sdk.gameservice.example"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The server time fetch starts at construction, before any request is made, so it may
        // already be done when initialization finishes.
        updateServerTime();
    }

    private final <T> void enqueueRxCall(Observable<T> observable, RxCallback<? super T> callback) {
        RxRequestData<T> rxRequestData = new RxRequestData<>(observable, callback);
        pendingRxCalls.addLast(rxRequestData);
    }

    // Buffers the call until the manager is ready, or subscribes right away.
    private final <T> void executeRxCall(final Observable<T> observable, final RxCallback<? super T> callback, final boolean shouldBuffer) {
        // shouldBuffer is false only for the server time request itself. That request must go out
        // even though readiness depends on its answer.
        if (!isReady() && shouldBuffer) {
            // The new call is queued first, so the drain, still not ready, starts another time
            // fetch even when no call was waiting before.
            enqueueRxCall(observable, callback);
            drainPendingCalls();
        } else {
            subscribeRxCall(observable, callback);
        }
    }

    private final <T> void enqueueCall(Call<T> call, Callback<T> callback) {
        RequestData<T> requestData = new RequestData<>(call, callback);
        pendingCalls.addLast(requestData);
    }

    // Buffers the call until the manager is ready, or enqueues it right away.
    private final <T> void executeCall(final Call<T> call, final Callback<T> callback, final boolean shouldBuffer) {
        if (!isReady() && shouldBuffer) {
            enqueueCall(call, callback);
            drainPendingCalls();
        } else {
            performCall(call, callback);
        }
    }

    private final void logMessage(String str) {
        Log.d("RetrofitRequestManager", str);
    }

    private final boolean isReady() {
        // Example: after runtime initialization but before the time response, this is false and
        // new requests queue. Once both hold it is true, and requests go straight to the network.
        return runtimeInfoManager.isInitialized() && TimeManager.getInstance().hasServerTime();
    }

    private final void drainPendingCalls() {
        if (pendingCalls.isEmpty() && pendingRxCalls.isEmpty()) {
            return;
        }

        // While not ready, a drain only asks for server time. updateServerTime returns at once if
        // a fetch is running or a time is already held, so the queues simply wait for whichever
        // condition is still missing.
        if (!isReady()) {
            updateServerTime();
            return;
        }

        // Plain Calls are sent before Observables, each group in queue order.
        synchronized (this) {
            for (RequestData<?> requestData : pendingCalls) {
                performCall(requestData.getCall(), requestData.getCallback());
                pendingCalls.pollFirst();
            }
            for (RxRequestData rxRequestData: pendingRxCalls) {
                subscribeRxCall(rxRequestData.getObservable(), rxRequestData.getCallback());
                pendingRxCalls.pollFirst();
            }
        }
    }

    private final <T> void performCall(Call<T> call, final Callback<? extends Object> callback) {
        // enqueue runs the request asynchronously and reports to the callback. The cast is needed
        // because the queued entry lost its type parameter.
        call.enqueue((Callback<T>) callback);
    }

    private final <T> void subscribeRxCall(final Observable<T> observable, final RxCallback<? super T> callback)
    {
        // Work runs on the RxJava IO scheduler, and both success and failure are delivered on the
        // Android main thread, so callbacks may touch UI.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, callback::onFailure);
    }

    private final void updateServerTime() {
        if (isUpdatingTime || TimeManager.getInstance().hasServerTime()) {
            return;
        }
        isUpdatingTime = true;
        RxCallback<Long> rxCallback = new RxCallback<Long>() {
            public void onFailure(Throwable t) {
                isUpdatingTime = false;
                logMessage("Update time failure. throwable:" + t);
            }

            public void onSuccess(Long t) {
                if (t == null) {
                    logMessage("Update time response body is null.");
                    return;
                }
                try {
                    // The time is stored before the flag is cleared and the queues drained, so the
                    // drain sees isReady true if the runtime side is also initialized.
                    TimeManager.getInstance().setServerTime(t);
                    isUpdatingTime = false;
                    logMessage("Update time is successful.");
                    drainPendingCalls();
                } catch (Exception e) {
                    logMessage("Update time exception: " + e);
                }
            }
        };
        executeRxCall(retrofit.create(ApiService.class).getServerTime(), rxCallback, false);
    }

    /**
     * Creates a Retrofit service proxy over the shared client, so its calls carry the same
     * interceptors.
     */
    public final <T> T create(Class<T> serviceClass) {

        T t = retrofit.create(serviceClass);

        if (t == null) {
            throw new NullPointerException();
        }

        return t;
    }

    public final <T> void executeRequest(Call<T> call, Callback<T> callback) {
        executeCall(call, callback, true);
    }

    public final <T> void executeRequest(Observable<T> observable, RxCallback<? super T> callback) {
        executeRxCall(observable, callback, true);
    }

    /**
     * Called after runtime initialization; if the server time is already known, this is the call
     * that flushes the queues.
     */
    public final void onInitializeDone() {
        logMessage("Successfully initialized.");
        drainPendingCalls();
    }

    /**
     * Pairs a Call with its callback while it waits in the queue; equality and hash code use both
     * fields.
     */
    private final static class RequestData<T> {
        private final Call<T> call;
        private final Callback<T> callback;

        public RequestData(Call<T> call, Callback<T> callback) {
            this.call = call;
            this.callback = callback;
        }

        public Call<T> getCall() {
            return call;
        }

        public Callback<T> getCallback() {
            return callback;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof RequestData)) {
                return false;
            } else {
                RequestData<T> requestData = (RequestData<T>) other;
                if (!Objects.equals(call, requestData.call)) {
                    return false;
                }
                if (!Objects.equals(callback, requestData.callback)) {
                    return false;
                }
                return true;
            }
        }

        public int hashCode() {
            return call.hashCode() * 31 + callback.hashCode();
        }

        public String toString() {
            return "RequestData(call=" + call + ", callback=" + callback + ")";
        }
    }

    private final static class RxRequestData<T> {
        private final RxCallback<T> callback;
        private final Observable<T> observable;

        public RxRequestData(Observable<T> observable, RxCallback<? super T> callback) {
            this.observable = observable;
            // The wildcard callback is narrowed by an unchecked cast so it can be stored with the
            // observable's type.
            this.callback = (RxCallback<T>) callback;
        }

        public RxCallback<T> getCallback() {
            return callback;
        }

        public Observable<T> getObservable() {
            return observable;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof RxRequestData)) {
                return false;
            } else {
                RxRequestData<T> rxRequestData = (RxRequestData<T>) other;
                if (!Objects.equals(observable, rxRequestData.observable)) {
                    return false;
                }
                if (!Objects.equals(callback, rxRequestData.callback)) {
                    return false;
                }
                return true;
            }
        }

        public int hashCode() {
            return observable.hashCode() * 31 + callback.hashCode();
        }

        public String toString() {
            return "RxRequestData(observable=" + observable + ", callback=" + callback + ")";
        }
    }

}
