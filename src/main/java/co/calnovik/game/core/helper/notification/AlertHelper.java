package co.calnovik.game.core.helper.notification;

import android.app.AlertDialog;
import android.content.Context;

import co.calnovik.game.core.helper.HttpClientHolder;
import co.calnovik.game.core.notification.SerializableValue;

public class AlertHelper {

    private HttpClientHolder imageLoaderHelper = new HttpClientHolder();

    public interface AlertCallback{

      }

    /**
     * A null notification is ignored and no dialog is built. The callback is accepted but never
     * called here.
     */
    public void showAlert(Context context, final SerializableValue notification, final AlertCallback callback)
    {
        if(notification == null )
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        notification.getValue();
        // always ends in a NullPointerException
        throw null;
    }
}
