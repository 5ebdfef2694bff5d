package co.calnovik.game.core;

import java.util.Arrays;
import java.util.List;

/**
 * The headers that SignInterceptor signs, in the order they enter the sign string.
 */
public final class SignHeaderNames {
    public static final List<String> headers = Arrays.asList(
            "X-PlayId",
            "X-ApiKey",
            "X-AppInstallId",
            "X-DataVersion",
            "Time",
            "X-DeviceInfo",
            "X-SdkVersion"
    );

    private SignHeaderNames() {
    }
}
