/*
 * Turns a broadcast into one high-priority notification that shows a message picked at random from
 * a string array, and whose tap opens SplashActivity and dismisses it. Each call builds the
 * intent, the channel (on API 26 and later) and the notification afresh, and reads GamePreferences
 * to decide whether to post at all.
 */
package utility;

import app.ids.ArrayRes;
import app.ids.DrawableRes;
import app.ids.StringRes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brasanex.cribbage.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class GameNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The rc extra is only logged; a missing extra logs 0.
        Log.d("GameNotification", "onReceive: Request Code"+intent.getIntExtra("rc",0));
        NotificationManager notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //while the ad manager is set, clear all notifications and post none
        if (GamePreferences.adManager != null)
        {
            notificationManager.cancelAll();
            return;
        }
        //building the notification
        ArrayList<String> notification_arrayList = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(ArrayRes.notificationMessages)));
        Intent homeIntent=new Intent(context, SplashActivity.class);
        Random random=new Random();
        // nextInt(size) picks an index from 0 to size-1; an empty array would make nextInt throw
        // IllegalArgumentException.
        String msg=notification_arrayList.get(random.nextInt(notification_arrayList.size()));
        // From API 31 a PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT makes an
        // existing matching intent take the new extras.
        int flag=PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            flag=0;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,homeIntent, flag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values does nothing, so
            // repeating this on every broadcast changes nothing.
            NotificationChannel notificationChannel=new NotificationChannel(context.getResources().getString(StringRes.notificationChannelId), "General Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("General Notifications send by system");
            // The manager is fetched again by class here; both lookups name the notification
            // service.
            notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,context.getResources().getString(StringRes.notificationChannelId))
                .setSmallIcon(DrawableRes.notificationIcon)
                .setContentTitle(context.getString(StringRes.notificationTitle))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        if (GamePreferences.isSoundEnabled()) {
            // Id 0 is fixed, so a new post replaces any earlier one with id 0 instead of stacking.
            notificationManager.notify(0, builder.build());
        }
    }
}
