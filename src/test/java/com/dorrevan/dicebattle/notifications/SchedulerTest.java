/*
 * Tests Scheduler, which posts local notifications through WorkManager work tagged with the
 * channel id. Before each test, the WorkManager and androidx.startup singletons are reset by
 * reflection and AppActivity is started. Tests that need work to run call startWorkManager first;
 * the last test leaves it out to show that scheduling then has no effect. Posted notifications are
 * read from Robolectric's ShadowNotificationManager, and work state is read through WorkManager's
 * tag query and its Room database.
 */
package com.dorrevan.dicebattle.notifications;

import static com.dorrevan.dicebattle.NativeShadows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.dorrevan.dicebattle.AppActivity;
import com.profit.dice.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

    /**
     * Used both as the notification channel id and as the tag on every scheduled work request.
     */
    private static final String CHANNEL = "com.profit.dice.NotificationChannel";

    private AppActivity activity;
    private ShadowNotificationManager notifications;

    @Before
    public void start() throws Exception {
        // WorkManager and androidx.startup keep their instances in statics, which outlive a test:
        // each test starts without them.
        WorkManagerImpl.setDelegate(null);
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(AppInitializer.class, "sInstance");

        // Started only after the reset, so the activity never sees a WorkManager left over from an
        // earlier test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        notifications = shadowOf(activity.getSystemService(NotificationManager.class));
    }

    /**
     * Sets a private static to null; it throws NoSuchFieldException if the library has no field of
     * that name.
     */
    private static void clear(Class<?> owner, String staticField) throws Exception {
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The system's part: Android creates the manifest's androidx.startup provider at start. */
    private void startWorkManager() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.profit.dice.androidx-startup");
    }

    private Notification posted(int id) {
        // Polls for up to ten seconds, because the work runs on WorkManager's executor after its
        // delay.
        idleUntil(() -> notifications.getNotification(id) != null, 10000);
        return notifications.getNotification(id);
    }

    private List<WorkInfo> tagged() throws Exception {
        // Blocks on the query's future for at most five seconds.
        return WorkManager.getInstance(activity).getWorkInfosByTag(CHANNEL).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void channelHasItsNameAndTheRawSound() {
        // Constructing a Scheduler is enough to create the channel.
        new Scheduler();
        NotificationChannel channel = activity.getSystemService(NotificationManager.class).getNotificationChannel(CHANNEL);
        assertEquals(activity.getString(R.string.notification_channel_name), channel.getName().toString());
        // The sound is an android.resource URI naming a resource id; the two assertions after it
        // check that this id is the raw resource notification_sound.
        assertEquals("android.resource://com.profit.dice/2131558400", channel.getSound().toString());
        assertEquals("notification_sound", activity.getResources().getResourceEntryName(2131558400));
        assertEquals("raw", activity.getResources().getResourceTypeName(2131558400));
    }

    @Test
    public void scheduledWorkPostsTheNotification() {
        startWorkManager();
        // Arguments are the notification id, the title and text as string resource names, and a
        // delay in seconds; id 3 is what posted() looks up.
        new Scheduler().scheduleAfter(3, "notification_daily_title", "notification_daily_details", 1);

        Notification notification = posted(3);
        assertEquals(activity.getString(R.string.notification_daily_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(activity.getString(R.string.notification_daily_details), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.notifications_icon, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void scheduleAtWaitsForTheTimeAndTheSameIdReplaces() {
        startWorkManager();
        Scheduler scheduler = new Scheduler();
        long start = System.currentTimeMillis();
        // An absolute time two seconds ahead. The one-second lower bound leaves slack for timing
        // while still showing the post waited for its time.
        scheduler.scheduleAt(5, "notification_daily_title", "notification_daily_details", start / 1000.0 + 2);
        posted(5);
        assertTrue(System.currentTimeMillis() - start >= 1000);

        // Same id 5, with the keys swapped and no delay. The wait until the title becomes the
        // details string, together with the count of one, shows that the new notification replaced
        // the old one.
        scheduler.scheduleAfter(5, "notification_daily_details", "notification_daily_title", 0);
        idleUntil(() -> notifications.getNotification(5).extras.getCharSequence(Notification.EXTRA_TITLE).toString()
                .equals(activity.getString(R.string.notification_daily_details)), 10000);
        assertEquals(1, notifications.getAllNotifications().size());
    }

    @Test
    public void everyDayIsPeriodicWithFiveMinutesFlexAfterItsDelayAndResetAllCancelsTagged() throws Exception {
        startWorkManager();
        Scheduler scheduler = new Scheduler();
        // A delay of 600 seconds becomes the initial delay; the checks below show a one-day
        // interval with five minutes of flex.
        scheduler.scheduleEveryDay(1, "notification_daily_title", "notification_daily_details", 600);
        WorkInfo daily = tagged().get(0);
        WorkSpec spec = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance().getWorkDatabase()
                .workSpecDao().getWorkSpec(daily.getId().toString())).get(); // Room refuses the main thread
        assertTrue(spec.isPeriodic());
        assertEquals(TimeUnit.DAYS.toMillis(1), spec.intervalDuration);
        assertEquals(TimeUnit.MINUTES.toMillis(5), spec.flexDuration);
        assertEquals(TimeUnit.SECONDS.toMillis(600), spec.initialDelay);

        // A second, one-shot work request under the same tag, so resetAll has two requests to
        // cancel. Cancelled work is still returned by the tag query, hence the size of 2.
        scheduler.scheduleAfter(2, "notification_daily_title", "notification_daily_details", 3600);
        scheduler.resetAll();
        idleUntil(() -> {
            try {
                return tagged().stream().allMatch(info -> info.getState() == WorkInfo.State.CANCELLED);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
        assertEquals(2, tagged().size());
    }

    @Test
    public void withoutWorkManagerSchedulingDoesNothing() {
        // startWorkManager is never called here; each call returns without posting or throwing,
        // even the zero-delay request for id 4.
        Scheduler scheduler = new Scheduler();
        scheduler.scheduleAfter(4, "notification_daily_title", "notification_daily_details", 0);
        scheduler.scheduleAt(4, "notification_daily_title", "notification_daily_details", 0);
        scheduler.scheduleEveryDay(4, "notification_daily_title", "notification_daily_details", 0);
        scheduler.scheduleAfter(2, "notification_daily_title", "notification_daily_details", 3600);
        scheduler.resetAll();
        assertNull(notifications.getNotification(4));
    }
}
