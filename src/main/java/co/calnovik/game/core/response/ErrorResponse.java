/*
 * Holds an error reply's code, status code, message and localized text, all filled by Gson;
 * MetaInfoResponse extends it so one reply can carry both error and result fields.
 */
package co.calnovik.game.core.response;

import co.calnovik.game.core.helper.JsonHelper;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("persianText")
    private String persianText;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
    private int statusCode;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPersianText() {
        return persianText;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPersianText(String persianText) {
        this.persianText = persianText;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Renders through the shared Gson instance, so logs show the same JSON keys as the wire
        // format.
        return JsonHelper.getGson().toJson(this);
    }
}
