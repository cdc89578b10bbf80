package com.dorrevan.dicebattle.statistics;

import g.a.a.a;
import g.a.a.c;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a purchase as a custom "in_app_purchase" event with the same keys as
 * FBCustomInAppPurchaseReporter.
 */
public class AmplitudeCustomInAppPurchaseReporter implements InAppPurchaseReporter {

    private c _client = a.a();

    @Override
    public void reportInAppPurchased(InApp inApp) {


        JSONObject properties = new JSONObject();
        // Only a NaN or infinite price makes put throw here; the event is then sent without
        // "value" and the keys after it.
        try {
            properties.put("item_id", inApp.productIdentifier);
            properties.put("value", inApp.price);
            properties.put("inapp_n", inApp.purchaseNumber);
            properties.put("inapp_day", inApp.purchaseDay);
        } catch (JSONException exception) {

        }

        _client.G("in_app_purchase", properties);
    }
}
