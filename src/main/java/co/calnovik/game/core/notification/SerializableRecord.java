package co.calnovik.game.core.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SerializableRecord implements Serializable{
    @SerializedName("value")
    private String value;

    /**
     * The push text, as the server sent it.
     */
    public String getValue() {
        return value;
    }
}
