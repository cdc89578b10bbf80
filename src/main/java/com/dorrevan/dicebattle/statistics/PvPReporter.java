/*
 * Callbacks marking the start and end of a PvP battle.
 */
package com.dorrevan.dicebattle.statistics;

public interface PvPReporter {

    void reportBattleStarted(PvPPlayer player, PvPPlayer enemy);

    void reportBattleEnded(PvPPlayer player, BattleInfo battleInfo);

}
