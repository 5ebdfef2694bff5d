package co.calnovik.game.core.helper.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import co.calnovik.game.core.helper.HttpClientHolder;
import co.calnovik.game.core.notification.SerializableValue;

public class AlertHelper {

    private HttpClientHolder imageLoaderHelper = new HttpClientHolder();

    public interface AlertCallback{

      }

    /**
     * A null notification is ignored and no dialog is built. The callback is accepted but never
     * called here. Closing the dialog also closes the activity that hosts it.
     */
    public void showAlert(final Context context, final SerializableValue notification, final AlertCallback callback)
    {
        if(notification == null )
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(notification.getValue())
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }
}
