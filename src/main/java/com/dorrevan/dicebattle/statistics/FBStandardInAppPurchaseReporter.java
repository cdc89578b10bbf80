/*
 * Logs each in-app purchase with Facebook's standard logPurchase, converting the price with
 * BigDecimal.valueOf and the currency code with Currency.getInstance.
 */
package com.dorrevan.dicebattle.statistics;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FBStandardInAppPurchaseReporter implements InAppPurchaseReporter {

    private AppEventsLogger _logger = AppEventsLogger.newLogger(Cocos2dxHelper.getActivity());

    @Override
    public void reportInAppPurchased(InApp inApp) {
        BigDecimal price = BigDecimal.valueOf(inApp.price);
        // Currency.getInstance throws IllegalArgumentException if the code is not a valid ISO 4217
        // currency.
        Currency currency = Currency.getInstance(inApp.currency);

        _logger.logPurchase(price, currency);
    }
}
