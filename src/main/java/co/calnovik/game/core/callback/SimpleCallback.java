package co.calnovik.game.core.callback;

import co.calnovik.game.core.response.ErrorResponse;

/**
 * Gets either the parsed reply or the error that ended the request.
 */
public interface SimpleCallback<T> {
    void onSuccess(T response);

    void onFail(ErrorResponse error);
}
