/*
 * Turns raw HTTP results into typed success objects or ErrorResponse failures for a
 * SimpleCallback. Transport errors become code 2000 with status 400. A response with no body fails
 * with status code 2000. A non-success body is parsed as ErrorResponse JSON, with the raw text as
 * the message if parsing fails. The static helpers perform the same conversions without a
 * callback.
 */
package co.calnovik.game.core.callback;

import co.calnovik.game.core.NoProguard;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.response.ErrorResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Parse body to class and calls {@link SimpleCallback#onSuccess(Object)} or
 * {@link SimpleCallback#onFail(ErrorResponse)}.
 */
public class AbrSimpleCallback<T> extends HttpCallbackAdapter implements NoProguard {
    private static final String TAG = "AbrSimpleCallback";

    private SimpleCallback<T> callback;

    private Class<? extends T> responseClass;

    public AbrSimpleCallback(SimpleCallback<T> callback, Class<? extends T> responseClass) {
        this.callback = callback;
        this.responseClass = responseClass;
    }

    /**
     * With a null callback the failure is dropped without building a response.
     */
    private void handleException(IOException e) {
        if (callback == null) return;

        final ErrorResponse response = new ErrorResponse();
        response.setCode(2000);
        response.setMessage(e.getMessage());
        response.setStatusCode(400);

        callback.onFail(response);
    }

    /**
     * Parses the body as ErrorResponse JSON. If parsing fails, or yields null as Gson does for
     * empty input, a new ErrorResponse carries the raw body as its message. The status code is
     * always overwritten; for example, a 404 with body {"message":"x"} gives message x and status
     * 404.
     */
    public static ErrorResponse makeErrorResponse(int statusCode, final String body) {
        ErrorResponse errorResponse;

        try {
            errorResponse = JsonHelper.getGson().fromJson(body, ErrorResponse.class);
            if (errorResponse == null) throw new JsonSyntaxException("empty body");
        } catch (JsonSyntaxException e) {
            LogHelper.e(TAG, "Failed to make ErrorResponse from: " + body, e);

            errorResponse = new ErrorResponse();
            errorResponse.setMessage(body);
        }

        errorResponse.setStatusCode(statusCode);

        return errorResponse;
    }

    public static <T> T makeSuccessResponse(final String body, Class<? extends T> responseClass) {
        return JsonHelper.getGson().fromJson(body, responseClass);
    }

    @Override
    public void onFailure(IOException e) {
        LogHelper.e(TAG, "Request failed, message: " + e.getMessage());

        handleException(e);
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (callback == null) return;

        if (response == null || response.getBody() == null) {
            callback.onFail(makeErrorResponse(2000, "response is null!"));

            return;
        }

        // The body is read into a string once here, and that string is reused for both logging and
        // parsing.
        final String body = response.getBody().string();

        LogHelper.d(TAG, "response: " + body);
        if (callback == null) return;

        if (response.isSuccessful()) {
            callback.onSuccess(makeSuccessResponse(body, responseClass));
        } else {
            callback.onFail(makeErrorResponse(response.getStatusCode(), body));
        }
    }
}
