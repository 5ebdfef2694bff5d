/*
 * Keeps a process-wide clock offset so that getCurrentDate follows the server's clock; until
 * setServerTime runs the offset is 0 and local time is used.
 */
package co.calnovik.game.core.manager;

import co.calnovik.game.core.helper.LogHelper;

import java.util.Date;

public class TimeManager {
    private static TimeManager INSTANCE = new TimeManager();

    private long serverTime = -1;
    private long offset = 0;

    private TimeManager() {

    }

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    void setServerTime(long serverTime) {
        LogHelper.d("TimeManager", "Setting server time: " + serverTime);
        this.serverTime = serverTime;
        long localTime = new Date().getTime();
        // Example: server 1000 ms and local 900 ms give offset 100, so a later local 950 reads as
        // 1050.
        offset = serverTime - localTime;
    }

    public Date getCurrentDate() {
        return new Date(new Date().getTime() + offset);
    }

    boolean hasServerTime() {
        // The -1 start value, and a server time of 0, both read as not set.
        return serverTime > 0;
    }
}
