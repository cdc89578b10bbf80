/*
 * Reads the rewarded-video ad unit identifier and the support URL from string resources through
 * the running Cocos2d-x activity.
 */
package com.dorrevan.dicebattle;

import com.profit.dice.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Config {

    public static String appLovinRewardedVideoID () {
        return Cocos2dxHelper.getActivity().getString( R.string.AppLovinRewardedVideoIdentifier );
    }

    public static String supportURL () {
        return Cocos2dxHelper.getActivity().getString( R.string.SupportUrl );
    }


}
