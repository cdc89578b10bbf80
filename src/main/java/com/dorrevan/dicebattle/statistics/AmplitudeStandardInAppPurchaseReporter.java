package com.dorrevan.dicebattle.statistics;

import g.a.a.a;
import g.a.a.c;
import g.a.a.l;

/**
 * Reports only the product id and price. The currency and the purchase counters are not sent.
 */
public class AmplitudeStandardInAppPurchaseReporter implements InAppPurchaseReporter {

    private c _client = a.a();

    @Override
    public void reportInAppPurchased(InApp inApp) {
        l revenue = new l();
        revenue.c(inApp.productIdentifier);
        revenue.b(inApp.price);
        _client.L(revenue);
    }
}
