package co.calnovik.game.core.response;

import co.calnovik.game.core.helper.JsonHelper;

import com.google.b.a.c_2;

/**
 * Error details parsed from server JSON. code and statusCode read as 0 when their keys are absent.
 */
public class ErrorResponse {

    @c_2(a = "persianText")
    private String persianText;

    @c_2(a = "code")
    private int code;

    @c_2(a = "message")
    private String message;

    @c_2(a = "statusCode")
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

    /**
     * Serializes the whole object, so logging an error prints every field, including persianText.
     */
    @Override
    public String toString() {
        return JsonHelper.getGson().b(this);
    }
}
