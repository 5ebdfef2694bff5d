/*
 * Adds a sendAllApps flag to the error fields inherited from ErrorResponse; it reads false when
 * the reply omits it.
 */
package co.calnovik.game.core.response;

import com.google.gson.annotations.SerializedName;

public class MetaInfoResponse extends ErrorResponse {

    @SerializedName("sendAllApps")
    private boolean sendAllApps;

    public boolean isSendAllApps() {
        return sendAllApps;
    }

    public void setSendAllApps(boolean sendAllApps) {
        this.sendAllApps = sendAllApps;
    }
}
