/*
 * Forwards game analytics to Amplitude through the shared default client, fetched once per
 * instance. Profile facts such as balances, rank, league and name are set as user properties
 * through Identify. Discrete moments such as battles, quests, dice upgrades, store buys, ads and
 * first launch become named events with a JSONObject of properties. Levels and leagues are sent
 * one higher than the argument received. Each method builds its payload fresh, so calls are
 * independent of each other.
 */
package com.dorrevan.dicebattle.statistics;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Identify;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeReporter implements PvPReporter, StoreReporter, PlayerReporter, AdsReporter, QuestReporter {

    private AmplitudeClient _client = Amplitude.getInstance();


    @Override
    public void reportBalanceChanged(double amount, String currencyId) {

        Identify identify = new Identify();
        // The currency id itself becomes the property name, so each currency is a separate user
        // property; for example (150, "coins") sets coins to 150.
        identify.set(currencyId, amount);
        _client.identify(identify);
    }


    @Override
    public void reportBattleEnded(PvPPlayer player, BattleInfo battleInfo) {
        // Indexes 0 to 4 of player.deck are read, so the deck needs at least five entries; a
        // shorter array throws ArrayIndexOutOfBoundsException, which the JSONException handler
        // does not catch.
        JSONObject properties = new JSONObject();
        try {
            properties.put("rank", player.scores);
            properties.put("r_point", battleInfo.scoresEarned);
            properties.put("coins", battleInfo.coinsEarned);
            properties.put("crystals", battleInfo.gemsEarned);
            properties.put("playtime", battleInfo.duration);
            properties.put("wave", battleInfo.wavesPassed);
            properties.put("defender1", player.deck[0]);
            properties.put("defender2", player.deck[1]);
            properties.put("defender3", player.deck[2]);
            properties.put("defender4", player.deck[3]);
            properties.put("defender5", player.deck[4]);
        } catch (JSONException exception) {

        }

        // A true result logs win_pvp and false logs lose_pvp, with the same property set.
        _client.logEvent(battleInfo.result ? "win_pvp" : "lose_pvp", properties);
    }

    @Override
    public void reportBattleStarted(PvPPlayer player, PvPPlayer enemy) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("rank", player.scores);
            properties.put("enemy_rank", enemy.scores);
        } catch (JSONException exception) {

        }
        _client.logEvent("start_pvp", properties);
    }

    @Override
    public void reportCaseCompleted(String questId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("task_id", questId);
        } catch (JSONException exception) {

        }
        // Same payload as reportCompleted; only the event name, task_complete versus task_reward,
        // tells the two apart.
        _client.logEvent("task_complete", properties);
    }

    @Override
    public void reportCompleted(String questId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("task_id", questId);
        } catch (JSONException exception) {

        }
        _client.logEvent("task_reward", properties);
    }

    @Override
    public void reportDiceLevelUp(String diceId, int diceLevel) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("defender_id", diceId);
            // The reported level is one above the argument, so a diceLevel of 2 is logged as level
            // 3.
            properties.put("level", diceLevel + 1);
        } catch (JSONException exception) {

        }
        _client.logEvent("d_up", properties);
    }

    @Override
    public void reportItemPurchased(String itemId, double itemPrice, String currencyId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("item_id", itemId);
            properties.put("item_currency", currencyId);
            properties.put("value", itemPrice);
        } catch (JSONException exception) {

        }
        _client.logEvent("item_buy", properties);
    }

    @Override
    public void reportLeagueChanged(int league) {
        Identify identify = new Identify();
        // League 0 is stored as 1; the same +1 applies to max_league and to both reportNewGame
        // overloads.
        identify.set("league", league + 1);
        _client.identify(identify);

    }

    @Override
    public void reportMaxLeagueChanged(int maxLeague) {
        Identify identify = new Identify();
        identify.set("max_league", maxLeague + 1);
        _client.identify(identify);
    }

    @Override
    public void reportNameChanged(String name) {
        Identify identify = new Identify();
        identify.set("name", name);
        _client.identify(identify);
    }

    @Override
    public void reportNewGame(Player player) {

        Identify identify = new Identify();
        identify.set("coins", player.gold);
        identify.set("crystals", player.gems);
        identify.set("rank", player.score);
        identify.set("league", player.league + 1);
        // max_league is seeded with the same value as league.
        identify.set("max_league", player.league + 1);
        identify.set("name", player.name);
        _client.identify(identify);

        // This event carries no properties; the overload taking accountCreatedTime adds a date.
        _client.logEvent("first_launch");
    }

    @Override
    public void reportRewardedVideoRequested(String location) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("location", location);
        } catch (JSONException exception) {

        }
        _client.logEvent("ad_requested", properties);
    }

    @Override
    public void reportRewardedVideoShown(String location) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("location", location);
        } catch (JSONException exception) {

        }
        // Showing a rewarded video is logged under the name ad_reward.
        _client.logEvent("ad_reward", properties);
    }

    @Override
    public void reportRewardedVideoClicked(String location) {

    }

    @Override
    public void reportScoresChanged(int scores) {
        Identify identify = new Identify();
        // rank holds the latest score total, the same key reportNewGame fills from player.score.
        identify.set("rank", scores);

        _client.identify(identify);
    }

    @Override
    public void reportTutorialFinished() {


    }

    @Override
    public void reportNewGame(Player player, long accountCreatedTime) {

        // accountCreatedTime is in seconds; Helper turns it into a UTC dd.MM.yy string, used both
        // as the first_session user property and as the event's date.
        String accountCreatedTimeString = Helper.getFormattedDate(accountCreatedTime);

        Identify identify = new Identify();
        identify.set("coins", player.gold);
        identify.set("crystals", player.gems);
        identify.set("rank", player.score);
        identify.set("league", player.league + 1);
        identify.set("max_league", player.league + 1);
        identify.set("name", player.name);
        identify.set("first_session", accountCreatedTimeString);

        _client.identify(identify);

        JSONObject properties = new JSONObject();
        try {
            properties.put("date", accountCreatedTimeString);
        } catch (JSONException exception) {

        }
        _client.logEvent("first_launch", properties);

    }
}
