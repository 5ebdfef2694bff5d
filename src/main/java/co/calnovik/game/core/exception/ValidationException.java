/*
 * Unchecked exception with a message only, so no throws declaration is required.
 */
package co.calnovik.game.core.exception;

public class ValidationException extends RuntimeException {
    public ValidationException(String msg) { super(msg); }
}
