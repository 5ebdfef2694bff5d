/*
 * Reads the "notificationData" extra, and only when it holds a NotificationResponse does it show
 * that response's dialog info through AlertHelper with an empty callback. Otherwise the activity
 * finishes at once.
 */
package co.calnovik.game.core.activity;

import android.app.Activity;
import android.os.Bundle;

import co.calnovik.game.core.helper.notification.AlertHelper;
import co.calnovik.game.core.response.NotificationResponse;

import java.io.Serializable;

/**
 * Shows a server notification's dialog; started by NotificationManager2 with the response in the
 * "notificationData" extra.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Serializable data = getIntent().getSerializableExtra("notificationData");
        // A missing extra gives null, which fails instanceof too.
        if (!(data instanceof NotificationResponse)) {
            finish();
            return;
        }
        new AlertHelper().showAlert(this, ((NotificationResponse) data).getDialogInfo(), new AlertHelper.AlertCallback() {
        });
    }
}
