/*
 * Forwards game analytics to Facebook App Events through one AppEventsLogger built from the
 * Cocos2d-x activity at construction. Profile facts such as balances, rank, league, name and first
 * session are pushed with the static updateUserProperties under keys prefixed with $. Moments such
 * as battles, quests, dice upgrades, store buys, ads and tutorial completion are logged as events
 * with Bundle parameters. Leagues and dice levels are reported one above the argument received.
 * Event names and keys match the Amplitude and Firebase reporters, plus a few standard Facebook
 * events.
 */
package com.dorrevan.dicebattle.statistics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FBReporter implements PvPReporter, StoreReporter, PlayerReporter, AdsReporter, QuestReporter {

    private AppEventsLogger _logger = AppEventsLogger.newLogger(Cocos2dxHelper.getActivity());

    @Override
    public void reportBalanceChanged(double amount, String currencyId) {
        Bundle parameters = new Bundle();
        // The $ prefix plus the currency id forms the property key, so (150, "coins") sets $coins
        // to 150.0.
        parameters.putDouble("$" + currencyId, amount);
        AppEventsLogger.updateUserProperties(parameters, null);
    }

    @Override
    public void reportBattleEnded(PvPPlayer player, BattleInfo battleInfo) {
        Bundle properties = new Bundle();
        // Deck indexes 0 to 4 are read, so the array must hold at least five entries or an
        // ArrayIndexOutOfBoundsException is thrown before anything is logged.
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

        // result picks between win_pvp and lose_pvp; the parameters are identical.
        _logger.logEvent(battleInfo.result ? "win_pvp" : "lose_pvp", properties);
    }

    @Override
    public void reportBattleStarted(PvPPlayer player, PvPPlayer enemy) {
        Bundle properties = new Bundle();
        properties.putInt("rank", player.scores);
        properties.putInt("enemy_rank", enemy.scores);

        _logger.logEvent("start_pvp", properties);
    }

    @Override
    public void reportCaseCompleted(String questId) {
        // reportCaseCompleted logs task_complete and reportCompleted logs task_reward, each with
        // the quest id as task_id.
        Bundle properties = new Bundle();
        properties.putString("task_id", questId);
        _logger.logEvent("task_complete", properties);
    }

    @Override
    public void reportCompleted(String questId) {
        Bundle properties = new Bundle();
        properties.putString("task_id", questId);
        _logger.logEvent("task_reward", properties);
    }

    @Override
    public void reportDiceLevelUp(String diceId, int diceLevel) {
        Bundle properties = new Bundle();
        properties.putString("defender_id", diceId);
        // A diceLevel of 2 is logged as level 3.
        properties.putInt("level", diceLevel + 1);

        _logger.logEvent("d_up", properties);
    }

    @Override
    public void reportItemPurchased(String itemId, double itemPrice, String currencyId) {
        Bundle properties = new Bundle();
        properties.putString("item_id", itemId);
        properties.putString("item_currency", currencyId);
        properties.putDouble("value", itemPrice);
        _logger.logEvent("item_buy", properties);
    }

    @Override
    public void reportLeagueChanged(int league) {
        Bundle parameters = new Bundle();
        // League 0 is stored as $league = 1.
        parameters.putInt("$league", league + 1);
        AppEventsLogger.updateUserProperties(parameters, null);
    }

    @Override
    public void reportMaxLeagueChanged(int maxLeague) {
        Bundle parameters = new Bundle();
        parameters.putInt("$max_league", maxLeague + 1);
        AppEventsLogger.updateUserProperties(parameters, null);

        // The same Bundle is reused, so the level-achieved event carries $max_league as its
        // parameter key rather than a separate level key.
        _logger.logEvent("fb_mobile_level_achieved", parameters);
    }

    @Override
    public void reportNameChanged(String name) {
        Bundle parameters = new Bundle();
        parameters.putString("$name", name);
        AppEventsLogger.updateUserProperties(parameters, null);
    }

    @Override
    public void reportNewGame(Player player) {
        Bundle parameters = new Bundle();
        parameters.putInt("$coins", player.gold);
        parameters.putInt("$crystals", player.gems);
        parameters.putInt("$rank", player.score);
        parameters.putInt("$league", player.league + 1);
        // $max_league starts equal to $league, both being player.league + 1.
        parameters.putInt("$max_league", player.league + 1);
        parameters.putString("$name", player.name);
        AppEventsLogger.updateUserProperties(parameters, null);

        _logger.logEvent("first_launch");
    }

    @Override
    public void reportRewardedVideoRequested(String location) {
        Bundle properties = new Bundle();
        properties.putString("location", location);
        _logger.logEvent("ad_requested", properties);
    }

    @Override
    public void reportRewardedVideoShown(String location) {
        Bundle properties = new Bundle();
        properties.putString("location", location);
        // A shown video produces two events: ad_reward with the placement, then AdImpression with
        // only the ad type.
        _logger.logEvent("ad_reward", properties);

        Bundle properties2 = new Bundle();
        properties2.putString("ad_type", "rewarded_video");
        _logger.logEvent("AdImpression", properties2);
    }

    @Override
    public void reportRewardedVideoClicked(String location) {
        Bundle properties = new Bundle();
        // The location is not sent for clicks; only the ad type is.
        properties.putString("ad_type", "rewarded_video");

        _logger.logEvent("AdClick", properties);
    }

    @Override
    public void reportScoresChanged(int scores) {
        Bundle parameters = new Bundle();
        parameters.putInt("$rank", scores);
        AppEventsLogger.updateUserProperties(parameters, null);
    }

    @Override
    public void reportTutorialFinished() {
        _logger.logEvent("fb_mobile_tutorial_completion");
    }

    @Override
    public void reportNewGame(Player player, long accountCreatedTime) {

        // accountCreatedTime is in seconds; Helper formats it as a UTC dd.MM.yy string for
        // $first_session and for the event's date.
        String accountCreatedTimeString = Helper.getFormattedDate(accountCreatedTime);

        Bundle parameters = new Bundle();
        parameters.putInt("$coins", player.gold);
        parameters.putInt("$crystals", player.gems);
        parameters.putInt("$rank", player.score);
        parameters.putInt("$league", player.league + 1);
        parameters.putInt("$max_league", player.league + 1);
        parameters.putString("$name", player.name);
        parameters.putString("$first_session", accountCreatedTimeString);
        // The raw seconds value is kept alongside the formatted date.
        parameters.putLong("$account_created_time", accountCreatedTime);
        AppEventsLogger.updateUserProperties(parameters, null);


        Bundle properties = new Bundle();
        properties.putString("date", accountCreatedTimeString);
        // Unlike the one-argument overload, this one logs first_session instead of first_launch.
        _logger.logEvent("first_session", properties);
    }
}
