/*
 * Single callback through which each analytics backend receives a completed in-app purchase.
 */
package com.dorrevan.dicebattle.statistics;

public interface InAppPurchaseReporter {
    void reportInAppPurchased(InApp inApp);
}
