/*
 * Success and failure hooks for an asynchronous result of type T.
 */
package co.calnovik.game.core.callback;

public interface RxCallback<T> {
    void onSuccess(T t);
    void onFailure(Throwable throwable);
}
