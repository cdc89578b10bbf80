/*
 * Checks what each analytics reporter sends for sample players, battles and purchases, reading the
 * log messages under each backend's tag. Before each test, the activity starts, Amplitude is set
 * up against the application and the log is cleared, so message indexes count from zero within a
 * test. assertSent polls until the message at an index exists, then checks its prefix and that it
 * contains each given part.
 */
package com.dorrevan.dicebattle.statistics;

import static com.dorrevan.dicebattle.NativeShadows.idleUntil;
import static com.dorrevan.dicebattle.NativeShadows.setUpAmplitude;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dorrevan.dicebattle.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Each analytics stand-in logs what it is sent under its own tag; these read it back. Amplitude is
 * the real SDK, set up offline as the game would, with a middleware that logs each event it saves.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportersTest {

    /**
     * The second constructor argument is the rank, logged as rank=340. The five-entry deck
     * supplies defender1 to defender5.
     */
    private static final PvPPlayer PLAYER = new PvPPlayer(2, 340, new String[]{"d1", "d2", "d3", "d4", "d5"});
    private static final PvPPlayer ENEMY = new PvPPlayer(3, 410, new String[]{"e1", "e2", "e3", "e4", "e5"});
    private static final Player NEW_PLAYER = new Player("Ann", 100, 5, 0, 0);
    /**
     * The 2, 3, "USD" and 2.99 show up as inapp_n=2, inapp_day=3, the currency and the value.
     */
    private static final InApp NO_ADS = new InApp(true, "no_ads", 2, 3, "USD", 2.99, null);

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        setUpAmplitude(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
    }

    /**
     * Message texts in the order they were logged under the tag.
     */
    private static List<String> sent(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /**
     * Polling is needed because Amplitude logs from its own thread. The index is zero-based, and a
     * failed check prints the whole message.
     */
    private static void assertSent(String tag, int index, String start, String... parts) {
        idleUntil(() -> sent(tag).size() > index, 5000);
        String message = sent(tag).get(index);
        assertTrue(message, message.startsWith(start));
        for (String part : parts)
            assertTrue(message + " lacks " + part, message.contains(part));
    }

    @Test
    public void firebaseGetsEventsAndStringUserProperties() {
        FirebaseReporter reporter = new FirebaseReporter();
        reporter.reportBattleStarted(PLAYER, ENEMY);
        reporter.reportInAppPurchased(NO_ADS);
        reporter.reportBalanceChanged(150, "coins");
        // One call yields two messages, a max_league user property and a level_up event, each
        // showing 3 for league 2, so the league is reported one higher than passed.
        reporter.reportMaxLeagueChanged(2);

        assertSent("FirebaseAnalytics", 0, "event start_pvp", "rank=340", "enemy_rank=410");
        assertSent("FirebaseAnalytics", 1, "event inapp_purchase", "item_id=no_ads", "value=2.99", "inapp_n=2", "inapp_day=3");
        // The balance is logged as a double, so 150 appears as 150.0.
        assertSent("FirebaseAnalytics", 2, "user property coins=150.0");
        assertSent("FirebaseAnalytics", 3, "user property max_league=3");
        assertSent("FirebaseAnalytics", 4, "event level_up", "level=3");
    }

    @Test
    public void facebookGetsEventsUserPropertiesAndPurchases() {
        FBReporter reporter = new FBReporter();
        // League 0 is sent as $league=1.
        reporter.reportLeagueChanged(0);
        // One report logs two events: ad_reward with its location, then AdImpression.
        reporter.reportRewardedVideoShown("shop");
        new FBStandardInAppPurchaseReporter().reportInAppPurchased(NO_ADS);
        new FBCustomInAppPurchaseReporter().reportInAppPurchased(NO_ADS);

        assertSent("AppEventsLogger", 0, "user properties", "$league=1");
        assertSent("AppEventsLogger", 1, "event ad_reward", "location=shop");
        assertSent("AppEventsLogger", 2, "event AdImpression", "ad_type=rewarded_video");
        // The standard reporter logs an amount and currency, while the custom one logs an
        // in_app_purchase event with parameters.
        assertSent("AppEventsLogger", 3, "purchase 2.99 USD");
        assertSent("AppEventsLogger", 4, "event in_app_purchase", "item_id=no_ads", "inapp_n=2");
    }

    @Test
    public void amplitudeGetsEventsIdentifiesAndRevenue() {
        // Revenue is logged on this thread, the rest later on the SDK's own: revenue goes first.
        new AmplitudeStandardInAppPurchaseReporter().reportInAppPurchased(NO_ADS);
        AmplitudeReporter reporter = new AmplitudeReporter();
        reporter.reportItemPurchased("sword", 30, "crystals");
        reporter.reportNameChanged("Ann");
        new AmplitudeCustomInAppPurchaseReporter().reportInAppPurchased(NO_ADS);

        assertSent("Amplitude", 0, "revenue_amount", "\"$productId\":\"no_ads\"", "\"$price\":2.99");
        assertSent("Amplitude", 1, "item_buy", "\"item_id\":\"sword\"", "\"item_currency\":\"crystals\"");
        // A name change is sent as an $identify that sets name.
        assertSent("Amplitude", 2, "$identify", "{\"$set\":{\"name\":\"Ann\"}}");
        assertSent("Amplitude", 3, "in_app_purchase", "\"value\":2.99", "\"inapp_day\":3");
    }

    @Test
    public void appsFlyerGetsEventsWithMapsAndTheTutorialWithNone() {
        AppsFlyerReporter reporter = new AppsFlyerReporter();
        reporter.reportInAppPurchased(NO_ADS);
        reporter.reportMaxLeagueChanged(2);
        reporter.reportTutorialFinished();

        assertSent("AppsFlyer", 0, "event af_purchase", "af_content_id=no_ads", "af_revenue=2.99", "af_currency=USD", "af_quantity=1");
        assertSent("AppsFlyer", 1, "event af_level_achieved", "af_level=2");
        // The tutorial event carries no parameters, which logs as null.
        assertSent("AppsFlyer", 2, "event af_tutorial_completion null");
    }

    @Test
    public void battleEndIsWinOrLoseAndNeedsFiveDefenders() {
        FirebaseReporter firebase = new FirebaseReporter();
        AmplitudeReporter amplitude = new AmplitudeReporter();
        // The first argument picks win_pvp or lose_pvp, the second is the playtime and the last is
        // r_point, such as -8 for the loss below.
        firebase.reportBattleEnded(PLAYER, new BattleInfo(true, 61.5, 7, 20, 1, 12));
        amplitude.reportBattleEnded(PLAYER, new BattleInfo(false, 30, 3, 5, 0, -8));
        assertSent("FirebaseAnalytics", 0, "event win_pvp", "playtime=61.5", "defender5=d5");
        assertSent("Amplitude", 0, "lose_pvp", "\"r_point\":-8", "\"defender5\":\"d5\"");

        PvPPlayer shortDeck = new PvPPlayer(1, 5, new String[]{"d1", "d2", "d3", "d4"});
        BattleInfo battle = new BattleInfo(true, 1, 1, 1, 1, 1);
        // With a four-entry deck, reading the fifth defender throws. The counts below show the
        // failing calls logged nothing: Firebase keeps only its one earlier message, and Facebook
        // has none.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> firebase.reportBattleEnded(shortDeck, battle));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new FBReporter().reportBattleEnded(shortDeck, battle));
        assertEquals(1, sent("FirebaseAnalytics").size());
        assertEquals(0, sent("AppEventsLogger").size());
    }

    @Test
    public void newGameWithTheCreationTimeAddsItsUtcDate() {
        FirebaseReporter firebase = new FirebaseReporter();
        firebase.reportNewGame(NEW_PLAYER);
        assertSent("FirebaseAnalytics", 3, "user property league=1");
        // Without a creation time, first_launch is the seventh message.
        assertSent("FirebaseAnalytics", 6, "event first_launch null");

        ShadowLog.clear();
        // 86400 seconds is exactly one day past the epoch in UTC, so the first_session date is the
        // epoch's next day. The two first_session messages sit at indexes 6 and 7.
        firebase.reportNewGame(NEW_PLAYER, 86400);
        assertSent("FirebaseAnalytics", 6, "user property first_session=02.01.70");
        assertSent("FirebaseAnalytics", 7, "event first_session", "date=02.01.70");

        // 86399 is the epoch day's last second, so this date stays on the epoch day.
        new AmplitudeReporter().reportNewGame(NEW_PLAYER, 86399);
        assertSent("Amplitude", 0, "$identify", "\"max_league\":1", "\"first_session\":\"01.01.70\"");
        assertSent("Amplitude", 1, "first_launch {\"date\":\"01.01.70\"}");
    }

    @Test
    public void amplitudeCustomPurchaseWithNaNPriceSendsOnlyTheKeysBeforeIt() {
        // With a NaN price, the logged event's properties hold only item_id, the key put before
        // the price.
        new AmplitudeCustomInAppPurchaseReporter().reportInAppPurchased(new InApp(true, "gems", 1, 1, "USD", Double.NaN, null));
        assertSent("Amplitude", 0, "in_app_purchase {\"item_id\":\"gems\"}");
    }
}
