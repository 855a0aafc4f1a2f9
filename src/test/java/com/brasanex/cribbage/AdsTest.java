package com.brasanex.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.components.Component;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import GarraLix.AdResultCallback;
import Popup.NativeAdDialog;
import app.cards.GameUtils;
import app.components.TracedComponentRegistrar;
import app.coroutines.CoroutineStartersKt;
import app.ids.ResourceIds;
import app.scoped.ScopedProvider;
import invalidation.InvalidationCallback;
import invalidation.InvalidationService;
import numeric.NumberConverter;
import utility.GamePreferences;

/**
 * The ad paths the app offers, through the stand-ins (an ad loads at once and reports shown,
 * reward, dismissed), and the library glue.
 */
public class AdsTest extends AppTest {

    private static ActivityController<HomeActivity> home() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        idle(3000);
        return home;
    }

    /** Reports whether the next interstitial the app would show between screens is shown. */
    private static boolean interstitialShown() {
        boolean[] shown = new boolean[1];
        GamePreferences.adManager.showInterstitialOrFallback(false, new AdResultCallback() {
            @Override
            public void onResult(boolean status) {
                shown[0] = status;
            }
        });
        return shown[0];
    }

    /** Home starts the ads and the preload chain fills every slot; Play shows an interstitial before the game; the game's exit dialog holds a native ad. */
    @Test
    public void startPreloadsAdsPlayShowsInterstitialAndExitDialogShowsNativeAd() throws Exception {
        HomeActivity home = home().get();
        assertTrue(GamePreferences.adManager.isRewardedReady());
        assertTrue(GamePreferences.adManager.isRewardedInterstitialReady());
        assertTrue(GamePreferences.adManager.isBannerReady());
        assertTrue(IronSource.isRewardedVideoAvailable());

        idle(1000);
        home.findViewById(ResourceIds.btn_play).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(ResourceIds.positiveButton).performClick();
        idle(100);
        Intent game = started(PlayingActivity1.class);
        assertFalse(game.getBooleanExtra("IsResume", true));
        // Play used the Google interstitial; the IronSource one the chain loaded is left, then none.
        assertTrue(interstitialShown());
        assertFalse(interstitialShown());

        PlayingActivity1 screen = (PlayingActivity1) launch(game);
        idle(1000);
        screen.findViewById(ResourceIds.btnHelp).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.tertiaryButton).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof NativeAdDialog && exit.isShowing());
        assertTrue(((ViewGroup) exit.findViewById(ResourceIds.nativeAdContainer)).getChildAt(0) instanceof NativeAdView);
    }

    /** The achievements list holds a native ad; claim x2 pays double only when the rewarded ad reports the reward. */
    @Test
    public void achievementsShowNativeAdAndRewardedClaimPaysOnReward() throws Exception {
        GamePreferences.updateProgress(app.cards.Achievement.a_WelcomeToGame.key, 1);
        HomeActivity home = home().get();
        home.findViewById(ResourceIds.btn_achievements).performClick();
        Achievement screen = (Achievement) launch(started(Achievement.class));
        idle(1000);
        RecyclerView list = screen.findViewById(ResourceIds.achievementList);
        ViewGroup adFrame = list.getLayoutManager().findViewByPosition(1).findViewById(ResourceIds.itemAdFrame);
        assertTrue(adFrame.getChildAt(0) instanceof NativeAdView);

        long coins = GamePreferences.getChips();
        View claimX2 = list.getLayoutManager().findViewByPosition(0).findViewById(ResourceIds.claimAdButton);
        claimX2.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertEquals(coins, GamePreferences.getChips());
        claimX2.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertEquals(coins + 2 * app.cards.Achievement.a_WelcomeToGame.chips, GamePreferences.getChips());
        assertTrue(GamePreferences.isCompleted(app.cards.Achievement.a_WelcomeToGame.key));
    }

    /** Back from a store, the rewarded interstitial is offered, counts down, plays and pays the bonus. */
    @Test
    public void storeReturnOffersRewardedInterstitial() throws Exception {
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        long coins = GamePreferences.getChips();
        home.findViewById(ResourceIds.tv_coin).performClick();
        assertTrue(HomeActivity.openedStore);
        controller.pause().stop();
        idle(1000);
        controller.restart().resume();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        idle(6000);
        assertFalse(offer.isShowing());
        assertEquals(coins + GameUtils.bonusLimit, GamePreferences.getChips());
    }

    /** The mini games banner runs while the window has focus and is paused out of sight when it loses it. */
    @Test
    public void miniGamesBannerFollowsWindowFocus() throws Exception {
        HomeActivity home = home().get();
        home.findViewById(ResourceIds.btn_mini_game).performClick();
        ActivityController<MiniGame> games = Robolectric.buildActivity(MiniGame.class, started(MiniGame.class)).setup().windowFocusChanged(true);
        View banner = games.get().findViewById(ResourceIds.adView);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        games.windowFocusChanged(false);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    private static int appOpenShows() {
        int shows = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager__")) {
            if (item.msg.contains("onAdShowedFullScreenContent")) shows++;
        }
        return shows;
    }

    private static void backgroundAndReturn(ActivityController<HomeActivity> home) {
        home.pause().stop();
        idle(1000);
        home.restart().resume();
        idle(500);
    }

    /** The app-open ad shows when the process returns to the foreground; not over the splash, nor after the player's own trip out (share). */
    @Test
    @Config(instrumentedPackages = "androidx.lifecycle") // a sandbox of its own: the process starts in the background
    public void appOpenAdShowsOnReturnToForegroundExceptAfterOwnTrip() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup();
        splash.pause().stop().destroy();
        idle(3000);
        assertEquals(0, appOpenShows());

        idle(1000);
        home.get().findViewById(ResourceIds.btn_share).performClick();
        backgroundAndReturn(home);
        assertEquals(0, appOpenShows());
        assertFalse(GameUtils.isSoundOn);

        // Half the returns skip the ad at random.
        for (int i = 0; i < 20 && appOpenShows() == 0; i++) {
            backgroundAndReturn(home);
        }
        assertEquals(1, appOpenShows());
        assertFalse(GameUtils.isPaused);
    }

    /** The invalidation AIDL: calls on a Proxy cross a Binder to the Stub with their arguments, the reply and a callback back. */
    @Test
    public void invalidationStubsRoundTripThroughBinder() throws Exception {
        List<String> heard = new ArrayList<>();
        InvalidationCallback.Stub callback = new InvalidationCallback.Stub() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            public void notifyTables(String[] tables) {
                heard.add(String.join(",", tables));
            }
        };
        InvalidationService.Stub service = new InvalidationService.Stub() {
            InvalidationCallback client;

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            public int register(InvalidationCallback cb, String name) {
                client = cb;
                heard.add(name);
                return 7;
            }

            @Override
            public void unregister(InvalidationCallback cb, int clientId) {
                heard.add("unregister " + clientId);
            }

            @Override
            public void broadcastInvalidation(int clientId, String[] tables) throws RemoteException {
                client.notifyTables(tables);
            }
        };
        InvalidationService proxy = InvalidationService.Stub.asInterface(service);
        assertNotSame(service, proxy);
        assertEquals(7, proxy.register(callback, "games.db"));
        proxy.broadcastInvalidation(7, new String[]{"saved", "scores"});
        proxy.unregister(callback, 7);
        assertEquals(Arrays.asList("games.db", "saved,scores", "unregister 7"), heard);
    }

    /** TracedComponentRegistrar wraps each named component's factory in a trace of its name; unnamed ones pass unchanged. */
    @Test
    public void tracedRegistrarWrapsFactoriesInTraces() {
        ShadowTrace.setEnabled(true);
        List<String> sections = new ArrayList<>();
        Component<String> named = Component.builder(String.class).name("coins").factory(c -> {
            sections.addAll(ShadowTrace.getCurrentSections());
            return "made";
        }).build();
        Component<Integer> plain = Component.of(Integer.class, 5);
        List<Component<?>> wrapped = new TracedComponentRegistrar().processRegistrar(() -> Arrays.asList(named, plain));
        assertEquals("made", wrapped.get(0).getFactory().create(null));
        assertEquals(Arrays.asList("coins"), sections);
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertSame(plain, wrapped.get(1));
    }

    /** ScopedProvider asks its delegate once and serves that instance after; wrapping it again adds no layer. */
    @Test
    public void scopedProviderCachesOnce() {
        int[] calls = new int[1];
        Provider scoped = ScopedProvider.wrap(() -> new StringBuilder("deck " + ++calls[0]));
        Object first = scoped.get();
        assertSame(first, scoped.get());
        assertEquals(1, calls[0]);
        assertSame(scoped, ScopedProvider.wrap(scoped));
    }

    /** The coroutine starters run the block (plain and with a receiver) and resume the completion with its result. */
    @Test
    public void coroutineStartersRunBlockToCompletion() {
        List<Object> results = new ArrayList<>();
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        };
        CoroutineStartersKt.startCoroutine((Function1<Object, Object>) c -> "dealt", completion);
        CoroutineStartersKt.startCoroutineWithReceiver((Function2<Object, Object, Object>) (r, c) -> r + " cut", "deck", completion, null);
        assertEquals(Arrays.asList("dealt", "deck cut"), results);
    }

    /** NumberConverter rounds doubles and floats to the nearest int, stopping at the int range. */
    @Test
    public void numberConverterRoundsToNearest() {
        assertEquals(3, NumberConverter.toInt(2.6));
        assertEquals(-3, NumberConverter.toInt(-2.6));
        assertEquals(Integer.MAX_VALUE, NumberConverter.toInt(3e9));
        assertEquals(1, NumberConverter.floatToInt(1.4f));
        assertEquals(2, NumberConverter.floatToInt(1.5f));
    }
}
