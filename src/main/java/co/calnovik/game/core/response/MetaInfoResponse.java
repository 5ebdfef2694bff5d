package co.calnovik.game.core.response;

import com.google.b.a.c_2;

/**
 * Shares the error fields, so one reply can carry both an error and the sendAllApps flag, which is
 * false when absent.
 */
public class MetaInfoResponse extends ErrorResponse {

    @c_2(a = "sendAllApps")
    private boolean sendAllApps;

    public boolean isSendAllApps() {
        return sendAllApps;
    }

    public void setSendAllApps(boolean sendAllApps) {
        this.sendAllApps = sendAllApps;
    }
}
