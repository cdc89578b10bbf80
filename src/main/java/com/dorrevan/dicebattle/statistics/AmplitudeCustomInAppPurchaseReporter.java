/*
 * Sends each in-app purchase to Amplitude as a custom in_app_purchase event, using the shared
 * default Amplitude client. Its JSON properties carry the product id, price, purchase count and
 * purchase day taken from the InApp it is given.
 */
package com.dorrevan.dicebattle.statistics;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeCustomInAppPurchaseReporter implements InAppPurchaseReporter {

    private AmplitudeClient _client = Amplitude.getInstance();

    @Override
    public void reportInAppPurchased(InApp inApp) {


        JSONObject properties = new JSONObject();
        try {
            properties.put("item_id", inApp.productIdentifier);
            properties.put("value", inApp.price);
            properties.put("inapp_n", inApp.purchaseNumber);
            properties.put("inapp_day", inApp.purchaseDay);
        } catch (JSONException exception) {

        }

        _client.logEvent("in_app_purchase", properties);
    }
}
