/*
 * Callbacks for player profile changes and milestones: new game, name, score, currency balance,
 * league, max league, dice upgrades and tutorial completion.
 */
package com.dorrevan.dicebattle.statistics;

public interface PlayerReporter {

    void reportNewGame(Player player);
    void reportNewGame(Player player, long accountCreatedTime);
    void reportNameChanged(String name);
    void reportScoresChanged(int scores);
    void reportBalanceChanged(double amount, String currencyId);
    void reportLeagueChanged(int league);
    void reportMaxLeagueChanged(int maxLeague);
    void reportDiceLevelUp(String diceId, int diceLevel);
    void reportTutorialFinished();

}
