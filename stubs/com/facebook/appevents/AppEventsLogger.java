// Stand-in for the Facebook SDK's app events: only the members this project calls. Every event,
// user property and purchase goes to android.util.Log under the tag "AppEventsLogger", with its values.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** The callback, which would hear the server's answer, is not called: nothing is sent. */
    public static void updateUserProperties(Bundle userProperties, Object callback) {
        Log.i(TAG, "user properties " + userProperties);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
