/*
 * Runs when a scheduled request fires and posts one notification built from its input Data. The
 * title and details values are looked up as names of string resources, and tapping the
 * notification opens AppActivity. The id serves both as the PendingIntent request code and as the
 * notification ID, so a later notification with the same id replaces the earlier one.
 */
package com.dorrevan.dicebattle.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.dorrevan.dicebattle.AppActivity;
import com.profit.dice.R;

public class Worker extends androidx.work.Worker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        Data data = getInputData();
        // A missing id falls back to 0.
        int id = data.getInt(Scheduler.DataIDKey, 0 );

        // getIdentifier returns 0 when no string resource has that name, and the getString calls
        // below then throw Resources.NotFoundException.
        int title_resource = context.getResources().getIdentifier( data.getString(Scheduler.DataTitleKey), "string", context.getPackageName() );
        int details_resource = context.getResources().getIdentifier( data.getString(Scheduler.DataDetailsKey), "string", context.getPackageName() );

        Intent notificationIntent = new Intent(getApplicationContext(), AppActivity.class);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and updates it in place
        // instead of creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, Scheduler.getChannelID() );
        notificationBuilder.setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(context.getString(title_resource))
                .setContentText(context.getString(details_resource))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setSound(Scheduler.getNotificationSoundUri())
                .setAutoCancel(true);

        Notification notification = notificationBuilder.build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, notification);
        return ListenableWorker.Result.success();
    }

}
