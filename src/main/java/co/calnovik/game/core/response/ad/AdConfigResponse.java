package co.calnovik.game.core.response.ad;

/**
 * The server's ad settings; the SDK reads none of them.
 */
public class AdConfigResponse {
}
