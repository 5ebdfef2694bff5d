/*
 * Describes one server-defined notification: its id, delivery types, time window, repeat limit,
 * and payloads for a dialog and a push. It implements Serializable so NotificationManager2 can
 * pass it as an Intent extra, which requires its payload field types to be serializable too.
 */
package co.calnovik.game.core.response;

import co.calnovik.game.core.notification.SerializableRecord;
import co.calnovik.game.core.notification.SerializableValue;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class NotificationResponse implements Serializable {

    @SerializedName("id")
    private String id;

    /**
     * NotificationManager2 looks for "push" and "dialog"; a null or empty set makes the
     * notification invalid.
     */
    @SerializedName("typeSet")
    private Set<String> typeSet;

    @SerializedName("publishDate")
    private Date publishDate;

    /**
     * Null means the notification never expires.
     */
    @SerializedName("expirationDate")
    private Date expirationDate;

    /**
     * Negative means unlimited repeats; 0 or 1 allows only the first showing, because
     * handleResponse counts that showing as 1 before checking.
     */
    @SerializedName("repeatCount")
    private int repeatCount;

    @SerializedName("dialogInfo")
    private SerializableValue dialogInfo;

    @SerializedName("pushInfo")
    private SerializableRecord pushInfo;



    public SerializableValue getDialogInfo() {
        return dialogInfo;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getId() {
        return id;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public SerializableRecord getPushInfo() {
        return pushInfo;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public Set<String> getTypeSet() {
        return typeSet;
    }

    public void setDialogInfo(SerializableValue dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public void setPushInfo(SerializableRecord pushInfo) {
        this.pushInfo = pushInfo;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setTypeSet(Set<String> typeSet) {
        this.typeSet = typeSet;
    }
}
