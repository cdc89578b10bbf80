/*
 * Immutable record of one in-app purchase, passed to InAppPurchaseReporter implementations. It
 * holds the product id, price, currency code, the buyer's purchase count and day, a verified flag
 * and the billing library's Purchase object.
 */
package com.dorrevan.dicebattle.statistics;

import com.android.billingclient.api.Purchase;

public class InApp {
    public final boolean verified;
    public final String productIdentifier;
    public final int purchaseNumber;
    public final int purchaseDay;
    public final String currency;
    public final double price;
    public final Purchase purchase;

    /**
     * Package-private, so only code in this package can create one.
     */
    InApp(boolean verified, String productIdentifier, int purchaseNumber, int purchaseDay, String currency, double price, Purchase purchase) {
        this.verified = verified;
        this.productIdentifier = productIdentifier;
        this.purchaseNumber = purchaseNumber;
        this.purchaseDay = purchaseDay;
        this.currency = currency;
        this.price = price;
        this.purchase = purchase;
    }
}
