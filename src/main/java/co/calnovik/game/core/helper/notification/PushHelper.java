/*
 * Turns a NotificationResponse into a system notification, either at once or at a scheduled time.
 * scheduleNotification sets an alarm whose broadcast returns to this same receiver class with the
 * response under "notificationData". onReceive unpacks that response and hands it to
 * makeAndPublishNotification. makeNotification makes sure the channel exists and builds a
 * notification with the app's icon and label, the push text and a tap action that relaunches the
 * app. publishNotification then posts it from the main thread.
 */
package co.calnovik.game.core.helper.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import co.calnovik.game.core.helper.HttpClientHolder;
import co.calnovik.game.core.notification.SerializableRecord;
import co.calnovik.game.core.response.NotificationResponse;

import java.io.Serializable;

public class PushHelper extends BroadcastReceiver
        {

  public interface PushCallback
  {
  }

  private static final String TAG = "PushHelper";
  /**
   * Shared by the channel and the builder; the two must match or Android 8 and later will not show
   * the notification.
   */
  private static final String CHANNEL_ID = "FenteNexNotificationChannel";
  /** Each push replaces the one before it. */
  private static final int NOTIFICATION_ID = 1;

  private HttpClientHolder imageLoaderHelper = new HttpClientHolder();
  
  private void createNotificationChannel(Context context)
  {
    // Channels exist only from API 26; on older versions the compat builder ignores the channel
    // ID.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      String name = "FenteNexChannel";
      String description = "";
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
      channel.setDescription(description);

      NotificationManager notificationManager = context
              .getSystemService(NotificationManager.class);
      if (notificationManager != null)
      {
        // Re-creating an existing channel ID keeps the user's own importance setting, so calling
        // this on every push is harmless.
        notificationManager.createNotificationChannel(channel);
      }
    }
  }

  private PendingIntent makeLaunchAppNotificationIntent(Context context)
  {
    final Intent launchIntent = context.getPackageManager()
            .getLaunchIntentForPackage(context.getPackageName());

    // When the app has no launcher activity, the notification is built without a tap action.
    if (launchIntent == null)
    {
      return null;
    }

    // Tapping clears the app's current task and starts the launcher activity as the root of a new
    // one.
    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_CLEAR_TASK);

    return PendingIntent.getActivity(context, 0, launchIntent, 0);
  }

  public void makeAndPublishNotification(final Context context, final NotificationResponse notificationResponse)
  {
    makeNotification(context, notificationResponse.getPushInfo(), new PushCallback()
    {
    });
  }


  /**
   * A null push info shows nothing. The callback is accepted but not called.
   */
  public void makeNotification(final Context context, final SerializableRecord pushInfo, final PushCallback callback)
  {
    if(pushInfo == null)
      return;

    createNotificationChannel(context);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    // the app's icon
    builder.setSmallIcon(context.getApplicationInfo().icon);

    // Auto-cancel removes the notification once the user taps it.
    builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
            .setContentText(pushInfo.getValue())
            .setContentIntent(makeLaunchAppNotificationIntent(context))
            .setAutoCancel(true);

    publishNotification(context, NOTIFICATION_ID, builder.build());
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    final Serializable obj = intent.getSerializableExtra("notificationData");
    if (obj != null && obj instanceof NotificationResponse)
    {
      final NotificationResponse notificationResponse = (NotificationResponse) obj;
      makeAndPublishNotification(context, notificationResponse);
    }
  }

  public void publishNotification(Context context, final int id, final Notification notification)
  {
    final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

    // From any thread other than the main one, notify is posted to the main looper; on the main
    // thread it runs at once.
    if (Looper.getMainLooper().getThread().equals(Thread.currentThread()))
    {
      notificationManager.notify(id, notification);
    }
    else
    {
      new Handler(Looper.getMainLooper()).post(new Runnable()
      {
        @Override
        public void run()
        {
          notificationManager.notify(id, notification);
        }
      });
    }

  }

  public void scheduleNotification(Context context, NotificationResponse notificationResponse)
  {
    final Intent alarmIntent = new Intent(context, getClass());
    alarmIntent.putExtra("notificationData", notificationResponse);
    // Request code 0 and the same target class give the same PendingIntent on every call.
    // FLAG_UPDATE_CURRENT swaps in the new extras, and set() with an equal PendingIntent replaces
    // the earlier alarm, so only the latest scheduled push stays pending.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (alarmManager == null)
      return;

    // RTC takes wall-clock milliseconds from the publish date and does not wake the device; a time
    // already past fires right away.
    alarmManager.set(AlarmManager.RTC, notificationResponse.getPublishDate().getTime(), pendingIntent);

  }

}
