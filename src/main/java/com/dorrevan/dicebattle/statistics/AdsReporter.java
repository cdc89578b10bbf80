/*
 * Callbacks for the rewarded-video ad lifecycle, each tagged with the placement's location string.
 */
package com.dorrevan.dicebattle.statistics;

public interface AdsReporter {

    void reportRewardedVideoRequested(String location);

    void reportRewardedVideoShown(String location);

    void reportRewardedVideoClicked(String location);
}
