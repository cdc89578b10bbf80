/*
 * Checks that starting AppActivity registers it with Cocos2dxHelper, and that both Config classes
 * read their values through that activity: the two settings from string resources, and the shop
 * catalogue from the InAppPurchases string array. The last test swaps in resources with a
 * hand-made array and registers an unstarted activity that returns them, so the catalogue parser
 * runs on chosen entries.
 */
package com.dorrevan.dicebattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.dorrevan.dicebattle.shop.Config.Item;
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
        // The Config readers depend on this same instance being registered.
        assertSame(activity, Cocos2dxHelper.getActivity());
    }

    @Test
    public void settingsComeFromTheStringResources() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(activity.getString(R.string.AppLovinRewardedVideoIdentifier), com.dorrevan.dicebattle.Config.appLovinRewardedVideoID());
        assertEquals(activity.getString(R.string.SupportUrl), com.dorrevan.dicebattle.Config.supportURL());
    }

    @Test
    public void shopCatalogueComesFromTheInAppPurchasesArray() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Item[] products = com.dorrevan.dicebattle.shop.Config.getProducts();
        assertEquals(3, products.length);
        assertEquals("coins_small", products[0].getID());
        assertEquals("Handful of coins", products[0].getName());
        assertEquals(0.99, products[0].getPrice(), 0);
        assertFalse(products[0].isNonConsumable());
        assertTrue(products[2].isNonConsumable());
    }

    @Test
    public void catalogueEntriesWithoutPriceAreKeptAndShortOnesDropped() {
        // Entries are semicolon-separated as name;id;price;kind. The two-field "Gems;gems_10" is
        // kept with price 0.0, while the one-field "Broken" is dropped, so four entries give three
        // Items. "Consumable" is read as consumable and "NonConsumable" as non-consumable.
        final String[] entries = {"Gems;gems_10", "Broken", "Pack;pack;1.5;Consumable", "No ads;no_ads;2.99;NonConsumable"};
        Resources base = Robolectric.buildActivity(AppActivity.class).setup().get().getResources();
        // Built on base's assets, metrics and configuration, so every other lookup still resolves;
        // only the InAppPurchases array is replaced.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return id == R.array.InAppPurchases ? entries : super.getStringArray(id);
            }
        };
        // init registers this unstarted activity, and getProducts then reads through its
        // getResources.
        Cocos2dxHelper.init(new AppActivity() {
            @Override
            public Resources getResources() {
                return resources;
            }
        });

        Item[] products = com.dorrevan.dicebattle.shop.Config.getProducts();
        assertEquals(3, products.length);
        assertEquals("gems_10", products[0].getID());
        assertEquals(0.0, products[0].getPrice(), 0);
        assertEquals(1.5, products[1].getPrice(), 0);
        assertFalse(products[1].isNonConsumable());
        assertTrue(products[2].isNonConsumable());
    }
}
