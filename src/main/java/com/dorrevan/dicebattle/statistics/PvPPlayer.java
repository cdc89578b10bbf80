/*
 * One side of a PvP battle: league, score and a deck array stored by reference without copying.
 */
package com.dorrevan.dicebattle.statistics;

public class PvPPlayer {
    public final int league;
    public final int scores;
    public final String[] deck;

    public PvPPlayer(int league, int scores, String[] deck) {
        this.league = league;
        this.scores = scores;
        this.deck = deck;
    }
}
