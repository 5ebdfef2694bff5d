/*
 * Holds a status code and a fully read body, built either directly or from an OkHttp Response.
 */
package co.calnovik.game.core.http;

import co.calnovik.game.core.NoProguard;

import okhttp3.Response;

public class HttpResponse implements NoProguard {
    private int statusCode;
    private ResponseBody body;

    public HttpResponse(int statusCode, ResponseBody body) {
        setStatusCode(statusCode);
        setBody(body);
    }

    /**
     * The OkHttp body is read to the end here, so the original Response's body can't be read again
     * afterwards. A missing body leaves body null.
     */
    public HttpResponse(final Response response) {
        this.setStatusCode(response.code());

        final okhttp3.ResponseBody responseBody = response.body();
        if (responseBody != null) {
            this.setBody(new ResponseBody(responseBody));
        }
    }

    public ResponseBody getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Only 2xx counts: 204 is a success, while 304 and 404 are not.
     */
    public boolean isSuccessful() {
        return this.statusCode >= 200 && this.statusCode < 300;
    }

    public void setBody(ResponseBody body) {
        this.body = body;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Reads the body as UTF-8 text. A response built without a body shows null.
        return "code: " + this.getStatusCode() + " body: " + (this.getBody() == null ? null : this.getBody().string());
    }
}
