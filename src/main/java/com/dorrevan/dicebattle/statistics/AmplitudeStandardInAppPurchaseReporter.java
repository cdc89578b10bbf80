/*
 * Logs each in-app purchase through Amplitude's revenue tracking as a Revenue object carrying only
 * the product id and price, instead of a custom event.
 */
package com.dorrevan.dicebattle.statistics;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Revenue;

public class AmplitudeStandardInAppPurchaseReporter implements InAppPurchaseReporter {

    private AmplitudeClient _client = Amplitude.getInstance();

    @Override
    public void reportInAppPurchased(InApp inApp) {
        Revenue revenue = new Revenue();
        revenue.setProductId(inApp.productIdentifier);
        revenue.setPrice(inApp.price);
        _client.logRevenueV2(revenue);
    }
}
