/*
 * Holds notifications as SavedNotification copies plus a set of ids, laid out for Gson under the
 * keys idSet and savedItems. Lookups and updates scan the list in order and act on the first item
 * whose id matches. add appends without checking for an existing id and does not touch the id set.
 */
package co.calnovik.game.core.notification;

import co.calnovik.game.core.response.NotificationResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationStore {
    @com.google.gson.annotations.SerializedName("idSet")
    private Set<String> ids = new HashSet<>();

    @com.google.gson.annotations.SerializedName("savedItems")
    private List<SavedNotification> savedItems = new ArrayList<>();

    public SavedNotification findById(String id) {
        for (SavedNotification notification : savedItems) {
            if (notification.getId().equals(id)) {
                return notification;
            }
        }

        return null;
    }

    /**
     * Returns the live set, so changes made by a caller alter the store.
     */
    public Set<String> getIds() {
        return ids;
    }

    public void add(NotificationResponse notification) {
        savedItems.add(new SavedNotification(notification));
    }

    /**
     * Copies every field except the id onto the first item with a matching id. An unknown id
     * changes nothing.
     */
    public void update(String id, NotificationResponse notification) {
        for (SavedNotification item : savedItems) {
            if (item.getId().equals(id)) {
                item.setPushInfo(notification.getPushInfo());
                item.setExpirationDate(notification.getExpirationDate());
                item.setDialogInfo(notification.getDialogInfo());
                item.setPublishDate(notification.getPublishDate());
                item.setRepeatCount(notification.getRepeatCount());
                item.setTypeSet(notification.getTypeSet());
                break;
            }
        }
    }

    /**
     * Returns the live list, so changes made by a caller alter the store.
     */
    public List<SavedNotification> getSavedItems() {
        return savedItems;
    }
}
