/*
 * A copy of a NotificationResponse that adds a publish count, serialized by Gson under the key
 * publishCount.
 */
package co.calnovik.game.core.notification;

import co.calnovik.game.core.response.NotificationResponse;

public class SavedNotification extends NotificationResponse {
    @com.google.gson.annotations.SerializedName("publishCount")
    private int publishCount;

    /**
     * No-argument constructor, such as Gson can use when it reads stored items.
     */
    public SavedNotification() {
    }

    /**
     * Copies each field of the given notification, including the id. publishCount starts at zero.
     */
    public SavedNotification(NotificationResponse notification) {
        setTypeSet(notification.getTypeSet());
        setRepeatCount(notification.getRepeatCount());
        setPublishDate(notification.getPublishDate());
        setDialogInfo(notification.getDialogInfo());
        setPushInfo(notification.getPushInfo());
        setExpirationDate(notification.getExpirationDate());
        setId(notification.getId());
    }

    public int getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }
}
