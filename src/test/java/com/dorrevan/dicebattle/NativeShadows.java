package com.dorrevan.dicebattle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dorrevan.dicebattle.ads.RewardedVideo;
import com.dorrevan.dicebattle.statistics.RemoteServerPurchaseValidator;
import com.dorrevan.lib.store.ProductsList;
import com.dorrevan.lib.store.PurchaseProcessor;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's native half is not here: these shadows take the place of the private native
 * callbacks and record each one, in order, as a line of text.
 */
public class NativeShadows {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Runs the main looper, where the GL thread's work goes, with its clock kept in step with the
     * real one, until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            SystemClock.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out; native calls so far: " + calls);
    }

    private static boolean amplitudeLogged;

    /**
     * The game's part for Amplitude, the real SDK: sets it up offline, with a middleware (added
     * once, as the client outlives a test) that logs each event under the tag "Amplitude".
     */
    public static void setUpAmplitude(Context context) {
        AmplitudeClient amplitude = Amplitude.getInstance().initialize(context, "key").setOffline(true);
        if (!amplitudeLogged)
            amplitude.addEventMiddleware((payload, next) -> {
                Log.i("Amplitude", payload.event.optString("event_type") + " " + payload.event.opt("event_properties") + " " + payload.event.opt("user_properties"));
                next.run(payload);
            });
        amplitudeLogged = true;
    }

    private static List<String> orderIds(Purchase[] purchases) {
        List<String> ids = new ArrayList<>();
        for (Purchase p : purchases)
            ids.add(p.getOrderId());
        return ids;
    }

    @Implements(RewardedVideo.class)
    public static class RewardedVideoNative {
        @Implementation
        protected void onLoaded(ByteBuffer ccpObject) { calls.add("onLoaded"); }

        @Implementation
        protected void onFinish(ByteBuffer ccpObject, boolean ok) { calls.add("onFinish " + ok); }

        @Implementation
        protected void onReward(ByteBuffer ccpObject) { calls.add("onReward"); }

        @Implementation
        protected void onClicked(ByteBuffer ccpObject) { calls.add("onClicked"); }
    }

    @Implements(ProductsList.class)
    public static class ProductsListNative {
        @Implementation
        protected void onLoaded(ByteBuffer cppObject, boolean success, SkuDetails[] details) {
            List<String> skus = new ArrayList<>();
            if (details != null)
                for (SkuDetails d : details)
                    skus.add(d.getSku());
            calls.add("onLoaded " + success + " " + (details == null ? "null" : skus));
        }
    }

    @Implements(PurchaseProcessor.class)
    public static class PurchaseProcessorNative {
        @Implementation
        protected void onStartPurchasing(ByteBuffer cppObject) { calls.add("onStartPurchasing"); }

        @Implementation
        protected void onSuccess(ByteBuffer cppObject, Purchase[] purchases) { calls.add("onSuccess " + orderIds(purchases)); }

        @Implementation
        protected void onAlreadyOwned(ByteBuffer cppObject) { calls.add("onAlreadyOwned"); }

        @Implementation
        protected void onFailed(ByteBuffer cppObject) { calls.add("onFailed"); }

        /** Not native: it does nothing, and is recorded here to see the billing client's answer. */
        @Implementation
        public void onConsumeResponse(int result, String token) { calls.add("consumed " + result + " " + token); }
    }

    @Implements(RemoteServerPurchaseValidator.class)
    public static class ValidatorNative {
        @Implementation
        protected void onValidated(ByteBuffer cppObject, String orderId, int result) { calls.add("onValidated " + orderId + " " + result); }
    }
}
