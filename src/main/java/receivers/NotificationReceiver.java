/*
 * Posts a fixed notification whenever a broadcast arrives. onReceive hands the context to
 * ShowNotification, which gets the system notification manager, builds a notification whose tap
 * opens the media view activity, and posts it.
 */
package receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.Valrenor.itworks.ActivMediaView;
import com.Valrenor.itworks.R;

public class NotificationReceiver extends BroadcastReceiver 
{
    /**
     * Every post uses this one id, so a later broadcast replaces the notification already shown
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID           = 0x11C9;
    private static final String ACTION_VIEW_NEWS       = "VIEW_NEWS";
    
    NotificationManager notiManager                    = null;

    @Override
    public void onReceive(Context con, Intent intent)
    {
        ShowNotification(con, intent);
    }

    private void LogIntentExtras(Intent in)
    {
        // Logs only key names, not values; getExtras() returns null when the intent carries no
        // extras, so the intent must hold a bundle.
        for (String key : in.getExtras().keySet())
        {
            Log.d("noti bundle", key + " is a key in the bundle");
        }
    }

    private void ShowNotification(Context con, Intent intent)
    {
        notiManager = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);

        //-- Open the media view when the notification is selected --//
        PendingIntent contentIntent = PendingIntent.getActivity(con, 0, new Intent(con, ActivMediaView.class), 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(con)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle("Notification Title from Examplco")
            .setStyle(new NotificationCompat.BigTextStyle().bigText("notification message"))
            .setContentText("message");

        mBuilder.setContentIntent(contentIntent);
        notiManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
