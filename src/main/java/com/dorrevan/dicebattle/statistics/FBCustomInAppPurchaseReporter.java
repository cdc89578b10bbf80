/*
 * Logs each in-app purchase as a custom in_app_purchase event through a Facebook AppEventsLogger
 * created once from the Cocos2d-x activity, with product id, price, purchase count and purchase
 * day as Bundle values.
 */
package com.dorrevan.dicebattle.statistics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FBCustomInAppPurchaseReporter implements InAppPurchaseReporter {

    private AppEventsLogger _logger = AppEventsLogger.newLogger(Cocos2dxHelper.getActivity());

    @Override
    public void reportInAppPurchased(InApp inApp) {

        Bundle properties = new Bundle();
        properties.putString("item_id", inApp.productIdentifier);
        properties.putDouble("value", inApp.price);
        properties.putInt("inapp_n", inApp.purchaseNumber);
        properties.putInt("inapp_day", inApp.purchaseDay);

        _logger.logEvent("in_app_purchase", properties);
    }
}
