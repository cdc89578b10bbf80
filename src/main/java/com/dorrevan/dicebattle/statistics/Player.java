/*
 * Immutable snapshot of a player's name, gold, gems, score and league, read by reportNewGame; its
 * constructor is package-private.
 */
package com.dorrevan.dicebattle.statistics;

public class Player {
    public final String name;
    public final int gold;
    public final int gems;
    public final int score;
    public final int league;

    Player(String name, int gold, int gems, int score, int league) {
        this.name = name;
        this.gold = gold;
        this.gems = gems;
        this.score = score;
        this.league = league;
    }
}
