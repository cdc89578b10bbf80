package com.dorrevan.dicebattle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.profit.dice.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartAndConfigTest {

    @Test
    public void appActivityStartsAndTheEngineKnowsIt() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, Cocos2dxHelper.getActivity());
    }

    @Test
    public void settingsComeFromTheStringResources() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(activity.getString(R.string.AppLovinRewardedVideoIdentifier), com.dorrevan.dicebattle.Config.appLovinRewardedVideoID());
        assertEquals(activity.getString(R.string.SupportUrl), com.dorrevan.dicebattle.Config.supportURL());
    }
}
