/*
 * Turns notification payloads from server responses into pushes or dialogs, and keeps a JSON store
 * of seen ids and pending items in preferences. restore() must run first: it loads the store into
 * cache, which handleResponse dereferences, then processQueue drops expired or used-up entries and
 * shows at most one due item. handleResponse records each new id and updates known ones. It either
 * schedules a future notification or shows it now, queueing it when repeats remain. Every path
 * that changes the store ends with saveCache, which writes the whole store back as JSON.
 */
package co.calnovik.game.core.manager;

import android.content.Context;
import android.content.Intent;

import co.calnovik.game.core.activity.NotificationActivity;
import co.calnovik.game.core.notification.NotificationStore;
import co.calnovik.game.core.notification.SavedNotification;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.PreferenceStore;
import co.calnovik.game.core.helper.notification.PushHelper;
import co.calnovik.game.core.response.GeneralResponse;
import co.calnovik.game.core.response.NotificationResponse;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NotificationManager2 {

    private Context context;
    private PushHelper pushHelper;
    private PreferenceStore prefsHelper;
    /**
     * Assigned by restore(); null until then, except that saveCache creates an empty one.
     */
    private NotificationStore cache;
    private TimeManager timeManager;

    public NotificationManager2(Context context) {
        this.context = context;
        pushHelper = new PushHelper();
        timeManager = TimeManager.getInstance();
        prefsHelper = PreferenceStore.getInstance();
    }

    private void processQueue() {
        List<SavedNotification> queue = cache.getSavedItems();
        if (queue == null || queue.isEmpty()) {
            return;
        }

        // Prunes in place through the iterator, so the list shrinks without a
        // ConcurrentModificationException; SavedNotification is passed to isValid and
        // showNotification, so it is a NotificationResponse.
        for (Iterator<SavedNotification> iterator = queue.iterator(); iterator.hasNext(); ) {
            SavedNotification savedNotification = iterator.next();
            if (!isValid(savedNotification) || !hasRepeatsLeft(savedNotification)) {
                iterator.remove();
            }
        }

        if (!queue.isEmpty()) {
            // Show only the first notification whose publish date has passed
            for (SavedNotification savedNotification : queue) {
                if (savedNotification.getPublishDate().before(timeManager.getCurrentDate())) {
                    showNotification(savedNotification);
                    // Counting after showing means an entry with repeatCount 2, queued at count 1,
                    // reaches count 2 here and is pruned on the next pass.
                    savedNotification.setPublishCount(savedNotification.getPublishCount() + 1);
                    break;
                }
            }
        }
        // Saves even when nothing was shown, so pruned entries leave storage too.
        saveCache();
    }

    private boolean hasRepeatsLeft(SavedNotification savedNotification) {
        // A negative repeat count means no limit; otherwise, with repeatCount 3, counts 0 to 2
        // pass and 3 fails.
        if (savedNotification.getRepeatCount() < 0) {
            return true;
        }
        return savedNotification.getPublishCount() < savedNotification.getRepeatCount();
    }

    /**
     * Both the type tag and the matching payload are needed; a "dialog" type with null dialog info
     * shows no dialog.
     */
    private boolean hasDialog(NotificationResponse response) {
        return response.getTypeSet().contains("dialog") && response.getDialogInfo() != null;
    }

    private boolean hasPush(NotificationResponse response) {
        return response.getTypeSet().contains("push") && response.getPushInfo() != null;
    }

    private String readCacheJson() {
        return prefsHelper.readPref(context, "notificationCache");
    }

    /**
     * Valid means a non-empty type set, a publish date, and an expiration that is absent or not
     * yet past; an expiration equal to now still passes.
     */
    private boolean isValid(NotificationResponse response) {
        if (response.getTypeSet() != null && !response.getTypeSet().isEmpty()) {
            Date publishDate = response.getPublishDate();
            if (publishDate == null) return false;
            Date expirationDate = response.getExpirationDate();
            return expirationDate == null || !expirationDate.before(timeManager.getCurrentDate());
        }
        return false;
    }

    private void saveCache() {
        // Lets saving work even if restore() never ran.
        if (cache == null) cache = new NotificationStore();
        prefsHelper.writePref(context, "notificationCache", JsonHelper.getGson().toJson(cache));
    }

    private void showNotification(NotificationResponse response) {
        if (hasPush(response)) {
            pushHelper.makeAndPublishNotification(context, response);
        }
        if (hasDialog(response)) {
            Intent intent = new Intent(context, NotificationActivity.class);
            // Accepted as an extra because NotificationResponse is Serializable.
            intent.putExtra("notificationData", response);
            // The context may be the application's, which can start an activity only in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void scheduleNotification(NotificationResponse response) {
        // Stored through cache.add rather than appended to getSavedItems(); only pushes are also
        // handed to PushHelper for scheduling.
        cache.add(response);
        if (hasPush(response)) {
            pushHelper.scheduleNotification(context, response);
        }
    }

    private boolean isScheduled(NotificationResponse response) {
        Date date = response.getPublishDate();
        // Strictly after now; a publish date equal to now counts as due and is shown at once.
        return date != null && date.after(timeManager.getCurrentDate());
    }

    public void handleResponse(GeneralResponse response) {
        if(response == null) return;
        NotificationResponse notificationResponse = response.getNotification();
        if (notificationResponse == null) return;
        String id = notificationResponse.getId();
        // Set.add returns false for an id already seen, so a repeated id is never shown from here,
        // only used to refresh any saved entry.
        boolean newResponse = cache.getIds().add(id);

        if (!newResponse) {
            SavedNotification savedNotification = cache.findById(id);
            if (savedNotification != null) {
                cache.update(id, notificationResponse);
            }
            saveCache();
            return;
        }

        // The id stays recorded even when the payload is rejected, so a later copy with the same
        // id only takes the update path.
        if (!isValid(notificationResponse)) {
            saveCache();
            return;
        }

        if (isScheduled(notificationResponse)) {
            scheduleNotification(notificationResponse);
        } else {
            showNotification(notificationResponse);
            SavedNotification savedNotification = new SavedNotification(notificationResponse);
            // Counts this immediate showing; with repeatCount 1 the check below fails and nothing
            // is queued, with 2 one more showing remains for processQueue.
            savedNotification.setPublishCount(1);
            if (hasRepeatsLeft(savedNotification)) {
                cache.getSavedItems().add(savedNotification);
            }
        }

        saveCache();
    }

    void restore() {
        String json = readCacheJson();
        // No stored JSON yet yields an empty store.
        if (json == null) {
            cache = new NotificationStore();
        } else {
            cache = JsonHelper.getGson().fromJson(json, NotificationStore.class);
        }
        processQueue();
    }
}
