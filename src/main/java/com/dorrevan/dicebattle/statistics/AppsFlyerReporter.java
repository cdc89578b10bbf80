/*
 * Sends a subset of player, ad and purchase events to AppsFlyer, each through trackEvent with the
 * Cocos2d-x activity and a map of af_ keys. The activity and the AppsFlyer instance are fetched
 * once at construction and reused for every call.
 */
package com.dorrevan.dicebattle.statistics;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppsFlyerReporter implements InAppPurchaseReporter, PlayerReporter, AdsReporter {

    private Activity _activity = Cocos2dxHelper.getActivity();

    private AppsFlyerLib _appsFlyer = AppsFlyerLib.getInstance();

    @Override
    public void reportInAppPurchased(InApp inApp) {
        // Quantity is fixed at 1, so each call reports a single unit at the InApp's price and
        // currency.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", inApp.productIdentifier);
        eventValue.put("af_revenue", inApp.price);
        eventValue.put("af_currency", inApp.currency);
        eventValue.put("af_quantity", 1);

        _appsFlyer.trackEvent(_activity, "af_purchase", eventValue);
    }

    @Override
    public void reportBalanceChanged(double amount, String currencyId) {

    }

    @Override
    public void reportDiceLevelUp(String diceId, int diceLevel) {

    }

    @Override
    public void reportLeagueChanged(int league) {

    }

    @Override
    public void reportMaxLeagueChanged(int maxLeague) {
        Map<String, Object> eventValue = new HashMap<>();
        // maxLeague is passed through as given, with no +1 added before it becomes af_level.
        eventValue.put("af_level", maxLeague);
        _appsFlyer.trackEvent(_activity, "af_level_achieved", eventValue);
    }

    @Override
    public void reportNameChanged(String name) {

    }

    @Override
    public void reportNewGame(Player player) {

    }

    @Override
    public void reportNewGame(Player player, long accountCreatedTime) {

    }

    @Override
    public void reportRewardedVideoRequested(String location) {

    }

    @Override
    public void reportRewardedVideoShown(String location) {
        Map<String, Object> eventValue = new HashMap<>();
        // The location argument is not sent; only the ad type is attached to the event.
        eventValue.put("af_adrev_ad_type", "RewardedVideo");
        _appsFlyer.trackEvent(_activity, "af_ad_view", eventValue);
    }

    @Override
    public void reportRewardedVideoClicked(String location) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_adrev_ad_type", "RewardedVideo");
        // Clicks use the same fixed ad type as views, under af_ad_click.
        _appsFlyer.trackEvent(_activity, "af_ad_click", eventValue);
    }

    @Override
    public void reportScoresChanged(int scores) {

    }

    @Override
    public void reportTutorialFinished() {
        // The tutorial completion event is sent with a null value map.
        _appsFlyer.trackEvent(_activity, "af_tutorial_completion", null);
    }
}
