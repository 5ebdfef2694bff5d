package co.calnovik.game.core.helper;

import java.util.Observable;

/**
 * A data store whose observers hear of each change, with the previous data as the argument.
 */
public abstract class DataStoreBase extends Observable {
    protected void changeAndNotifyObservers(Object oldData) {
        setChanged();
        notifyObservers(oldData);
    }
}
