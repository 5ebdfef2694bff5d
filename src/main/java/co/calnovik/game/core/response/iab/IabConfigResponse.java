package co.calnovik.game.core.response.iab;

/**
 * The server's in-app billing settings; the SDK reads none of them.
 */
public class IabConfigResponse {
}
