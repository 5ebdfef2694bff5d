/*
 * Unchecked exception holding just a message; throwing it needs no throws clause.
 */
package co.calnovik.game.core.exception;

public class StateException extends RuntimeException {
    public StateException(String msg) { super(msg); }
}
