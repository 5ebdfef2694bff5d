/*
 * Keeps a response body as an in-memory byte array with its content type and length, so string()
 * can read it as text any number of times.
 */
package co.calnovik.game.core.http;

import co.calnovik.game.core.NoProguard;
import co.calnovik.game.core.helper.LogHelper;

import java.io.UnsupportedEncodingException;

public class ResponseBody implements NoProguard {

    private String contentType;
    private long contentLength;
    private byte[] bytes;

    /**
     * -1 marks an unknown length and is replaced by the byte count; bytes must then be non-null.
     */
    ResponseBody(String contentType, long contentLength, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
        if (contentLength == -1) {
            this.contentLength = bytes.length;
        } else {
            this.contentLength = contentLength;
        }
    }

    /**
     * Fields are set in the order bytes, length, type. If a step throws, for instance when there
     * is no content type, the error is logged and the fields already set keep their values.
     */
    ResponseBody(final okhttp3.ResponseBody responseBody) {
        try {
            this.setBytes(responseBody.bytes());
            this.setContentLength(responseBody.contentLength());
            this.setContentType(responseBody.contentType().toString());
        } catch (final Exception e) {
            LogHelper.e("AbrHttp", "Failed to make ResponseBody", e);
        }
    }

    public byte[] getBytes() {
        return bytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Decodes the stored bytes as UTF-8; the null return is reached only if that charset is
     * unavailable.
     */
    public String string() {
        try {
            return new String(this.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }
        return null;
    }
}
