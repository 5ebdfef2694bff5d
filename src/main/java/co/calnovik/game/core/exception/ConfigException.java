/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package co.calnovik.game.core.exception;

public class ConfigException extends RuntimeException {
    public ConfigException(String msg) { super(msg); }
}
