package co.calnovik.game.core.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SerializableValue implements Serializable{
    @SerializedName("value")
    private String value;

    /**
     * The dialog text, as the server sent it.
     */
    public String getValue() {
        return value;
    }
}
