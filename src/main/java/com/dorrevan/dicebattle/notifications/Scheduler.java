/*
 * Schedules local notifications through WorkManager. Each request runs Worker with input Data
 * holding an id, a title and a details string, and is tagged with the channel ID so that resetAll
 * can cancel all of them together. On Android O and later, the constructor creates the
 * notification channel with its custom sound, then fetches the WorkManager instance. If that fetch
 * fails, the field stays null and every scheduling method returns without doing anything.
 */
package com.dorrevan.dicebattle.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.dorrevan.lib.system.ApplicationInfo;
import com.profit.dice.R;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Scheduler {

    public Scheduler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = Cocos2dxHelper.getActivity().getString( R.string.notification_channel_name );
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Worker passes the same ID from getChannelID to NotificationCompat.Builder, so its
            // notifications land on this channel and use its sound.
            NotificationChannel channel = new NotificationChannel(getChannelID(), name, importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(getNotificationSoundUri(),audioAttributes);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = Cocos2dxHelper.getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        try {
            // The no-argument getInstance throws IllegalStateException when WorkManager is not
            // initialized. The exception is swallowed, which leaves _manager null.
            _manager = WorkManager.getInstance();
        }
        catch( IllegalStateException ex ) {}
    }

    // Public interface

    public void scheduleAfter( int id, String title, String details, double delay ) {
        if ( _manager == null )
            return;

        final OneTimeWorkRequest.Builder worker = new OneTimeWorkRequest.Builder( Worker.class );
        // The delay is truncated to whole seconds, so 90.7 becomes 90.
        worker.setInitialDelay((long)delay, TimeUnit.SECONDS );
        OneTimeWorkRequest notification = worker.setInputData( createData( id, title, details ) ).addTag( getChannelID() ).build();
        _manager.enqueue( notification );
    }

    public void scheduleAt( int id, String title, String details, double delay ) {
        if ( _manager == null )
            return;

        long currentTime = System.currentTimeMillis();
        final OneTimeWorkRequest.Builder worker = new OneTimeWorkRequest.Builder( Worker.class );
        // Here delay is an absolute Unix time in seconds, and the current time in seconds is
        // subtracted from it to get the wait. For example, a target of 1000 at a current time of
        // 940000 ms waits 1000 - 940 = 60 seconds.
        worker.setInitialDelay( (long)delay - currentTime / 1000, TimeUnit.SECONDS );
        OneTimeWorkRequest notification = worker.setInputData( createData( id, title, details ) ).addTag( getChannelID() ).build();
        _manager.enqueue( notification );
    }

    public void scheduleEveryDay( int id, String title, String details, double delay ) {
        if ( _manager == null )
            return;

        // Repeats once a day after the first delay in seconds, and the 5-minute flex lets each run
        // happen anywhere in the last five minutes of its period.
        PeriodicWorkRequest notification = new PeriodicWorkRequest.Builder(Worker.class,1, TimeUnit.DAYS, 5, TimeUnit.MINUTES)
                .setInitialDelay((long)delay, TimeUnit.SECONDS )
                .setInputData(createData( id, title, details ) )
                .addTag( getChannelID() )
                .build();
        _manager.enqueue( notification );
    }

    public void resetAll() {
        if ( _manager != null ) {
            // This cancels every request enqueued by this class, because each one carries the
            // channel ID tag.
            _manager.cancelAllWorkByTag(getChannelID());
        }
    }

    // Helper

    public static final String DataIDKey        = "id";
    public static final String DataTitleKey     = "title";
    public static final String DataDetailsKey   = "details";

    /**
     * Title and details are stored as resource names, and Worker resolves them to string resources
     * when the notification fires.
     */
    private Data createData( int id, String title, String details ) {
        Data.Builder data = new Data.Builder();
        data.putInt( DataIDKey, id );
        data.putString( DataTitleKey, title );
        data.putString( DataDetailsKey, details );
        return data.build();
    }

    public static String getChannelID() {
        // The channel ID and work tag come from ApplicationInfo.getName(), so a name of app gives
        // app.NotificationChannel, which is shared by the channel, the scheduling tags and Worker.
        return ApplicationInfo.getName() + ".NotificationChannel";
    }


    public static Uri getNotificationSoundUri() {
        // Builds an android.resource URI from the application name and the sound's resource ID.
        // Both the channel and each notification use it.
        return Uri.parse( "android.resource://" + ApplicationInfo.getName() + "/" + R.raw.notification_sound );
    }

    private WorkManager _manager = null;
}
