/*
 * Starts AppActivity under Robolectric, then calls each Java-side service in turn with sample
 * input: settings and shop catalogue, rewarded video, a local notification, the store, receipt
 * validation over a local HTTP server, the analytics reporters, and finally the JSON writer and
 * Version. Each step begins with step(), which clears the shared calls list that the NativeShadows
 * callbacks fill, and most steps end with nativeHeard(), which prints that list and clears it
 * again. Waits go through idleUntil, which runs the main looper until a condition on calls, the
 * notification manager or the log holds, and throws an AssertionError after its timeout. Order
 * matters: Config reads through the started activity, and Scheduler needs the WorkManager that the
 * startup provider brings up.
 */
package com.dorrevan.dicebattle;

import static com.dorrevan.dicebattle.NativeShadows.calls;
import static com.dorrevan.dicebattle.NativeShadows.idleUntil;
import static com.dorrevan.dicebattle.NativeShadows.setUpAmplitude;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.startup.InitializationProvider;

import com.android.billingclient.api.Purchase;
import com.dorrevan.dicebattle.ads.AppLovinRewardedVideo;
import com.dorrevan.dicebattle.ads.RewardedVideo;
import com.dorrevan.dicebattle.notifications.Scheduler;
import com.dorrevan.dicebattle.shop.Config.Item;
import com.dorrevan.dicebattle.statistics.AmplitudeCustomInAppPurchaseReporter;
import com.dorrevan.dicebattle.statistics.AmplitudeReporter;
import com.dorrevan.dicebattle.statistics.AmplitudeStandardInAppPurchaseReporter;
import com.dorrevan.dicebattle.statistics.AppsFlyerReporter;
import com.dorrevan.dicebattle.statistics.BattleInfo;
import com.dorrevan.dicebattle.statistics.FBCustomInAppPurchaseReporter;
import com.dorrevan.dicebattle.statistics.FBReporter;
import com.dorrevan.dicebattle.statistics.FBStandardInAppPurchaseReporter;
import com.dorrevan.dicebattle.statistics.FirebaseReporter;
import com.dorrevan.dicebattle.statistics.InApp;
import com.dorrevan.dicebattle.statistics.InAppPurchaseReporter;
import com.dorrevan.dicebattle.statistics.Player;
import com.dorrevan.dicebattle.statistics.PlayerReporter;
import com.dorrevan.dicebattle.statistics.PvPPlayer;
import com.dorrevan.dicebattle.statistics.PvPReporter;
import com.dorrevan.dicebattle.statistics.RemoteServerPurchaseValidator;
import com.dorrevan.lib.store.ProductsList;
import com.dorrevan.lib.store.PurchaseProcessor;
import com.pelvatix.ads.json.JsonStreamWriter;
import com.sun.net.httpserver.HttpServer;

import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import receiptserver.ReceiptValidationServer;
import version.Version;

/**
 * Plays the game's native half once through every job: it starts AppActivity as Android would,
 * calls the Java side with sample input and prints what comes back. The native callbacks are the
 * recording shadows of NativeShadows; the analytics SDKs' log is printed as it comes.
 * Not part of the test suite: run it with {@code mvn -q test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Handed to every constructor that takes a native object; the recording shadows never read it,
     * so its eight zero bytes are only a placeholder handle.
     */
    private static final ByteBuffer NATIVE_OBJECT = ByteBuffer.allocateDirect(8);

    /** Like JNI, the native half reaches package-private constructors too. */
    private static <T> T create(Class<T> type, Object... args) throws Exception {
        // Picks the first declared constructor whose parameter count equals args.length, without
        // looking at the parameter types. If two constructors share that count, the order of
        // getDeclaredConstructors decides which one is used, and arguments of the wrong type make
        // newInstance throw. Boxed arguments such as 5.0 are unboxed to primitive parameters by
        // reflection.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.getParameterCount() == args.length) {
                constructor.setAccessible(true);
                return type.cast(constructor.newInstance(args));
            }
        }
        // Reached when no constructor takes exactly this many arguments.
        throw new NoSuchMethodException(type.getName());
    }

    private static void step(String title) {
        System.out.println();
        System.out.println("== " + title);
        // Clearing here leaves the list holding only the callbacks of the step that follows.
        calls.clear();
    }

    private static void nativeHeard() {
        for (String call : calls)
            System.out.println("  native <- " + call);
        calls.clear();
    }

    @Test
    public void run() throws Exception {
        step("Start");
        // setup() runs the activity through create, start and resume, which registers it with the
        // engine helper that Config reads through.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The system's part: Android creates the manifest's androidx.startup provider at start.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.profit.dice.androidx-startup");
        System.out.println("  started " + activity.getClass().getName());

        step("Settings and shop catalogue");
        // These values come from string resources, so they can only be read after the activity
        // start above.
        System.out.println("  rewarded video id: " + Config.appLovinRewardedVideoID());
        System.out.println("  support URL: " + Config.supportURL());
        // Entries are parsed from the InAppPurchases string array; StartAndConfigTest shows that
        // too-short entries are dropped.
        Item[] products = com.dorrevan.dicebattle.shop.Config.getProducts();
        for (Item item : products)
            System.out.println("  " + item.getName() + " | " + item.getID() + " | " + item.getPrice() + (item.isNonConsumable() ? " | non-consumable" : ""));

        step("Rewarded video");
        // The third argument is the delay in seconds before a failed load is retried;
        // AppLovinRewardedVideoTest pins this down with 2.5.
        RewardedVideo video = create(AppLovinRewardedVideo.class, NATIVE_OBJECT, Config.appLovinRewardedVideoID(), 5.0);
        idleUntil(video::isAvailable, 5000);
        System.out.println("  available: " + video.isAvailable());
        video.show();
        // Showing records onReward, onFinish true and then a fresh onLoaded, on top of the first
        // onLoaded from loading. Waiting for more than three entries therefore also waits for the
        // reload.
        idleUntil(() -> calls.contains("onFinish true") && calls.size() > 3, 5000);
        nativeHeard();

        step("Local notification, three seconds ahead");
        // scheduleAt takes an absolute time in seconds since the epoch, as a double, so now/1000 +
        // 3 lands three seconds ahead. The title and text are passed as string resource names.
        // Scheduling only has an effect because the startup provider above started WorkManager.
        new Scheduler().scheduleAt(1, "notification_daily_title", "notification_daily_details", System.currentTimeMillis() / 1000.0 + 3);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The work runs on WorkManager's own threads after its delay, hence the long timeout.
        idleUntil(() -> manager.getActiveNotifications().length > 0, 15000);
        Notification posted = manager.getActiveNotifications()[0].getNotification();
        System.out.println("  posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));

        step("Store");
        PurchaseProcessor store = new PurchaseProcessor(NATIVE_OBJECT);
        // The list and the processor share the same handle, and the list is given the processor.
        ProductsList list = new ProductsList(NATIVE_OBJECT, store);
        list.load(Arrays.stream(products).map(Item::getID).toArray(String[]::new));
        idleUntil(list::isLoaded, 5000);
        store.purchase(list.getSkuDetails()[0]);
        // calls is not cleared between these sub-steps, so the thresholds 3 and 5 are totals since
        // the step began. The two requests below are expected to add two more entries.
        idleUntil(() -> calls.size() == 3, 5000);
        System.out.println("  owned now: " + store.queryPurchases().length);
        store.queryPurchasesAsync();
        store.restore();
        idleUntil(() -> calls.size() == 5, 5000);
        nativeHeard();

        step("Receipt validation against the stand-in server on this machine");
        // Port 0 lets the system choose a free port; the URL below reads the chosen port back from
        // the server.
        HttpServer server = ReceiptValidationServer.start(0);
        // The validator takes the order id it reports back from this JSON.
        Purchase receipt = new Purchase("{\"orderId\":\"GPA.0001\",\"productId\":\"no_ads\",\"purchaseToken\":\"token\"}", "signature");
        new RemoteServerPurchaseValidator(NATIVE_OBJECT, "http://127.0.0.1:" + server.getAddress().getPort() + "/verify").validate(receipt);
        // Validation answers asynchronously; the step waits for the first callback before it stops
        // the server.
        idleUntil(() -> !calls.isEmpty(), 10000);
        server.stop(0);
        nativeHeard();
        System.out.println("  (results: 0 Failed, 1 Sandbox, 2 Success)");

        step("Analytics");
        // Robolectric echoes every android.util.Log call to stdout while this is set. It is set
        // back to null once the step ends, so later steps print only their own lines.
        ShadowLog.stream = System.out;
        // Must come after the activity exists and before any Amplitude reporter runs.
        setUpAmplitude(activity);
        // The deck needs five entries; ReportersTest shows that a four-entry deck makes
        // reportBattleEnded throw ArrayIndexOutOfBoundsException.
        PvPPlayer me = new PvPPlayer(1, 320, new String[]{"fire", "ice", "wind", "iron", "poison"});
        // The first argument marks a win and the second is the playtime; ReportersTest reads both
        // back from the logged events.
        BattleInfo won = new BattleInfo(true, 95.5, 12, 40, 2, 15);
        Player player = create(Player.class, "Ann", 100, 5, 0, 0);
        // create is needed because the constructor is not public to this package.
        InApp inApp = create(InApp.class, true, "no_ads", 1, 0, "USD", 2.99, null);
        // Each reporter implements only some of the three interfaces, so each call is made only
        // where the instanceof check matches.
        for (Object reporter : Arrays.asList(new FirebaseReporter(), new FBReporter(), new AmplitudeReporter(), new AppsFlyerReporter(),
                new FBStandardInAppPurchaseReporter(), new FBCustomInAppPurchaseReporter(),
                new AmplitudeStandardInAppPurchaseReporter(), new AmplitudeCustomInAppPurchaseReporter())) {
            if (reporter instanceof PvPReporter)
                ((PvPReporter) reporter).reportBattleEnded(me, won);
            if (reporter instanceof PlayerReporter)
                ((PlayerReporter) reporter).reportNewGame(player, 1765929600L);
            if (reporter instanceof InAppPurchaseReporter)
                ((InAppPurchaseReporter) reporter).reportInAppPurchased(inApp);
        }
        // Amplitude logs its events later, on its own thread, so echoing stays on until its tag
        // has five entries.
        idleUntil(() -> ShadowLog.getLogsForTag("Amplitude").size() == 5, 5000);
        ShadowLog.stream = null;

        step("JsonStreamWriter and Version");
        StringWriter json = new StringWriter();
        // try-with-resources closes the writer before the StringWriter is printed.
        try (JsonStreamWriter writer = new JsonStreamWriter(json)) {
            writer.writeObject(new JSONObject().put("player", "Ann").put("league", 2).put("deck", new JSONArray().put("fire").put("ice")).put("sound", true));
        }
        System.out.println("  " + json);
        Version installed = new Version(1, 3, 9);
        // compareTo below zero means the first version orders before the second.
        System.out.println("  " + installed + " < " + Version.V1_4_0 + ": " + (installed.compareTo(Version.V1_4_0) < 0));
    }
}
