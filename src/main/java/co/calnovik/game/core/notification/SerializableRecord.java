package co.calnovik.game.core.notification;

import java.io.Serializable;

public class SerializableRecord implements Serializable{
    /**
     * Always throws a NullPointerException, so this never returns a value.
     */
    public String getValue() {
        throw null;
    }
}
