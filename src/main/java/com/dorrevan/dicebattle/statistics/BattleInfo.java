/*
 * Immutable summary of one finished PvP battle that reporters read when logging it: result true
 * means a win, plus duration, waves passed and coins, gems and scores earned.
 */
package com.dorrevan.dicebattle.statistics;

public class BattleInfo {

    public final boolean result;
    public final double duration;
    public final int wavesPassed;
    public final int coinsEarned;
    public final int gemsEarned;
    public final int scoresEarned;

    public BattleInfo(boolean result, double duration, int wavesPassed, int coinsEarned, int gemsEarned, int scoresEarned) {
        this.result = result;
        this.duration = duration;
        this.wavesPassed = wavesPassed;
        this.coinsEarned = coinsEarned;
        this.gemsEarned = gemsEarned;
        this.scoresEarned = scoresEarned;
    }
}
