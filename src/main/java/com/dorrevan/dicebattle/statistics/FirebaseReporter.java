/*
 * Forwards game analytics, including in-app purchases, to Firebase Analytics through one instance
 * fetched with the Cocos2d-x activity at construction. Profile facts go through setUserProperty,
 * which takes strings, so numbers are first converted with Integer.toString or Double.toString.
 * Moments such as battles, quests, dice upgrades, purchases, ads and tutorial completion are
 * logged as events with a Bundle. League and level values are sent one above the argument
 * received.
 */
package com.dorrevan.dicebattle.statistics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FirebaseReporter implements PvPReporter, StoreReporter, InAppPurchaseReporter, PlayerReporter, AdsReporter, QuestReporter {

    private FirebaseAnalytics _analytics = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());

    @Override
    public void reportBalanceChanged(double amount, String currencyId) {
        // The currency id is the property name and the value is its decimal text; for example
        // (150, "coins") sets coins to "150.0".
        _analytics.setUserProperty(currencyId, Double.toString(amount));
    }

    @Override
    public void reportBattleEnded(PvPPlayer player, BattleInfo battleInfo) {
        Bundle properties = new Bundle();
        // player.deck must hold at least five entries; indexes 0 to 4 are read, and a shorter
        // array throws before the event is logged.
        properties.putInt("rank", player.scores);
        properties.putInt("r_point", battleInfo.scoresEarned);
        properties.putInt("coins", battleInfo.coinsEarned );
        properties.putInt("crystals", battleInfo.gemsEarned);
        properties.putDouble("playtime", battleInfo.duration);
        properties.putInt("wave", battleInfo.wavesPassed);
        properties.putString("defender1", player.deck[0]);
        properties.putString("defender2", player.deck[1]);
        properties.putString("defender3", player.deck[2]);
        properties.putString("defender4", player.deck[3]);
        properties.putString("defender5", player.deck[4]);

        // result true logs win_pvp and false logs lose_pvp, with the same parameters.
        _analytics.logEvent(battleInfo.result ? "win_pvp" : "lose_pvp", properties);
    }


    @Override
    public void reportBattleStarted(PvPPlayer player, PvPPlayer enemy) {
        Bundle properties = new Bundle();
        properties.putInt("rank", player.scores);
        properties.putInt("enemy_rank", enemy.scores);

        _analytics.logEvent("start_pvp", properties);
    }

    @Override
    public void reportCaseCompleted(String questId) {
        Bundle properties = new Bundle();
        // Only the event name separates this from reportCompleted, which logs task_reward for the
        // same task_id.
        properties.putString("task_id", questId);

        _analytics.logEvent("task_complete", properties);
    }

    @Override
    public void reportCompleted(String questId) {
        Bundle properties = new Bundle();
        properties.putString("task_id", questId);

        _analytics.logEvent("task_reward", properties);
    }

    @Override
    public void reportDiceLevelUp(String diceId, int diceLevel) {
        Bundle properties = new Bundle();
        properties.putString("defender_id", diceId);
        // A diceLevel of 0 is logged as level 1.
        properties.putInt("level", diceLevel + 1);

        _analytics.logEvent("d_up", properties);
    }

    @Override
    public void reportInAppPurchased(InApp inApp) {
        Bundle properties = new Bundle();
        properties.putString("item_id", inApp.productIdentifier);
        properties.putDouble("value", inApp.price);
        properties.putInt("inapp_n", inApp.purchaseNumber);
        properties.putInt("inapp_day", inApp.purchaseDay);
        // The event name here is inapp_purchase, with no underscore between in and app, unlike the
        // Amplitude and Facebook custom reporters.
        _analytics.logEvent("inapp_purchase", properties);
    }

    @Override
    public void reportItemPurchased(String itemId, double itemPrice, String currencyId) {
        Bundle properties = new Bundle();
        properties.putString("item_id", itemId);
        properties.putString("item_currency", currencyId);
        properties.putDouble("value", itemPrice);
        _analytics.logEvent("item_buy", properties);
    }

    @Override
    public void reportLeagueChanged(int league) {
        // League 0 is stored as the string "1".
        _analytics.setUserProperty("league", Integer.toString(league + 1));
    }

    @Override
    public void reportMaxLeagueChanged(int maxLeague) {
        // max_league is set as a user property and also logged as a level_up event, both with
        // maxLeague + 1.
        _analytics.setUserProperty("max_league", Integer.toString(maxLeague + 1));

        Bundle properties = new Bundle();
        properties.putInt("level", maxLeague + 1);

        _analytics.logEvent("level_up", properties);
    }

    @Override
    public void reportNameChanged(String name) {
        _analytics.setUserProperty("name", name);
    }

    @Override
    public void reportNewGame(Player player) {
        _analytics.setUserProperty("coins", Integer.toString(player.gold));
        _analytics.setUserProperty("crystals", Integer.toString(player.gems));
        _analytics.setUserProperty("rank", Integer.toString(player.score));
        _analytics.setUserProperty("league", Integer.toString(player.league + 1));
        // max_league starts at the same value as league.
        _analytics.setUserProperty("max_league", Integer.toString(player.league + 1));
        _analytics.setUserProperty("name", player.name);

        // first_launch is logged with a null parameter Bundle.
        _analytics.logEvent("first_launch", null);
    }

    @Override
    public void reportRewardedVideoRequested(String location) {
        Bundle properties = new Bundle();
        properties.putString("location", location);

        _analytics.logEvent("ad_requested", properties);

    }

    @Override
    public void reportRewardedVideoShown(String location) {
        Bundle properties = new Bundle();
        properties.putString("location", location);

        // A shown video is logged as ad_reward with its placement.
        _analytics.logEvent("ad_reward", properties);
    }

    @Override
    public void reportScoresChanged(int scores) {
        _analytics.setUserProperty("rank", Integer.toString(scores));
    }

    @Override
    public void reportRewardedVideoClicked(String location) {

    }

    @Override
    public void reportTutorialFinished() {
        // tutorial_complete is logged with a null parameter Bundle.
        _analytics.logEvent("tutorial_complete", null);
    }

    @Override
    public void reportNewGame(Player player, long accountCreatedTime) {

        // accountCreatedTime is in seconds; Helper formats it as a UTC dd.MM.yy date used for the
        // first_session property and for the event's date.
        String accountCreatedTimeString = Helper.getFormattedDate(accountCreatedTime);

        _analytics.setUserProperty("coins", Integer.toString(player.gold));
        _analytics.setUserProperty("crystals", Integer.toString(player.gems));
        _analytics.setUserProperty("rank", Integer.toString(player.score));
        _analytics.setUserProperty("league", Integer.toString(player.league + 1));
        _analytics.setUserProperty("max_league", Integer.toString(player.league + 1));
        _analytics.setUserProperty("name", player.name);
        _analytics.setUserProperty("first_session", accountCreatedTimeString);


        Bundle properties = new Bundle();
        properties.putString("date", accountCreatedTimeString);
        // This overload logs first_session, whereas the one-argument overload logs first_launch.
        _analytics.logEvent("first_session", properties);
    }

}
