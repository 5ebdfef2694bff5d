package co.calnovik.game.core.helper;

/**
 * Created by PushHelper and AlertHelper; they call nothing on it.
 */
public class HttpClientHolder {
}
