/*
 * Signals, with no result, that an asynchronous step has finished.
 */
package co.calnovik.game.core.callback;

public interface DoneCallback {
    void done();
}
