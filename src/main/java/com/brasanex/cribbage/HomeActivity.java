/*
 * Runs the home screen: it sizes and wires the menu, shows the chip and ticket balances, level and
 * badges, and sends each tap to a store, a game, the profile, a mini game or a popup. onCreate
 * sets things up in a fixed order: starter coins and avatar, leaderboard, layout, listeners,
 * message handler, update check, alarms, push token, ads, then the daily login. It ends with the
 * daily popups unless a daily reward or a first launch takes over. onResume refreshes the display
 * and consumes static flags that chain ads and reward dialogs. Gains reach GamePreferences only
 * when their rising-label animations end.
 */
package com.brasanex.cribbage;

import GarraLix.AdCallback;
import GarraLix.AdResultCallback;
import GarraLix.AdShowHelper;
import GarraLix.LeaderboardManager;

import Popup.ActionCallback;
import Popup.DailyRewardDialog;
import Popup.ItemStoreDialog;
import Popup.MessageDialog;
import Popup.FreeCoinPopup;
import Popup.RemoveAdsPopup;
import Popup.RemoveAdsPopup2;
import Popup.RewardDialog;
import Popup.RewardDialog2;
import Popup.RewardPopup;
import Popup.SocialFollowDialog;

import com.google.android.play.core.install.InstallStateUpdatedListener;

import app.ids.AnimRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import timing.Scheduler;

import theme.AlertTheme;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;

import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.LottieAnimationHelper;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameNotification;
import utility.GamePreferences;
import utility.MyImageView;

public class HomeActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Elapsed-realtime stamp taken in initAds just before the ad helper is created. It is public
     * static, so it can be read outside this class.
     */
    public static long adInitTime = 0L;
    /**
     * Set by the store and luxury-shop taps and by the remove-ads popup's close. The next onResume
     * consumes it to offer the reward dialog.
     */
    public static boolean openedStore;
    /**
     * Set when the profile is opened from onClick. The next onResume consumes it to show an
     * interstitial.
     */
    public static boolean openedProfile;
    /**
     * Set to true in checkDailyLogin when a new day's reward is granted.
     */
    public static boolean rewardGiven;
    /**
     * True only during an onCreate where the stored coin count was 0. It suppresses the daily
     * popups for that launch and is cleared at the end of onCreate.
     */
    public static boolean firstLaunch;
    /**
     * Static Scheduler built in createMessageHandler. Whatever posts to it reaches handleMessage
     * on this activity instance.
     */
    public static Scheduler messageHandler;
    /**
     * Consumed by onResume, where it takes priority over pendingReward. Whichever one triggers,
     * both flags are cleared.
     */
    public static boolean pendingInterstitial;
    public static boolean pendingReward;
    /**
     * Consumed by showNextPopup, which then offers the social follow dialog.
     */
    public static boolean pendingPopup;
    /**
     * Together with GamePreferences.isLevelBonusPending(), this decides whether the double-coins
     * offer appears. Both are cleared when that offer is collected.
     */
    public static boolean bonusPending;
    /**
     * Request code passed to startUpdateFlowForResult for the flexible in-app update.
     */
    private static int updateRequestCode = 100;
    /**
     * Holds the most recent ItemStoreDialog that onResume built.
     */
    private ItemStoreDialog countdownTimer;
    /**
     * Holds the most recent RewardDialog2 built in onResume or showDailyPopups.
     */
    private RewardDialog2 bonusTimer;
    /**
     * Created in initLeaderboard. It is used for sign-in, score submission and showing the
     * leaderboard.
     */
    LeaderboardManager leaderboardManager;
    /**
     * The last FreeCoinPopup opened from a tap or from handlePopupAction.
     */
    FreeCoinPopup popupDialog;
    /**
     * Set by checkDailyLogin. When true, the claim flow shows the daily popups after its
     * interstitial, so onCreate does not show them itself.
     */
    public boolean dailyRewardPending;
    /**
     * Stays null when checkInAppUpdate ran offline. That is why onResume and onStop check it
     * before touching the listener.
     */
    private AppUpdateManager updateManager;
    /**
     * Registered in checkInAppUpdate and in onResume, and removed in onStop. It reacts only to the
     * downloaded state.
     */
    private final InstallStateUpdatedListener installListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState o) {
            InstallState state = (InstallState) o;
            Log.d("inappupdate", "onStateUpdate: " + state.installStatus());
            // 11: the update has been downloaded
            if (state.installStatus() == 11) {
                // Asks the AppUpdateManager to install the flexible update that has finished
                // downloading.
                completeUpdate();
            }
        }
    };

    private void completeUpdate() {
        updateManager.completeUpdate();
    }

    /**
     * Opens the system share sheet with a plain-text message. If no app can take it, a toast
     * appears instead.
     */
    private void shareApp() {
        try {
            // isSoundOn is set to true before leaving the app, and set back to false when the
            // share intent cannot start.
            GameUtils.isSoundOn = true;
            // The message is the share_text string followed directly by the web store URL for this
            // app's package, with no separator added.
            String playStorelink = getResources().getString(StringRes.share_text) + "http://play.google.com/store/apps/details?id=" + this.getPackageName();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Cribbage");
            intent.putExtra(Intent.EXTRA_TEXT, playStorelink);
            intent.setType("text/plain");
            startActivity(intent);
        } catch (Exception e) {
            GameUtils.isSoundOn = false;
            Toast.makeText(this, "No any applicatoin found to do action", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens the room picker. The chosen bet flows through an ad step into PlayingActivity1, and
     * the picker's play listener refreshes the balance labels.
     */
    private void startGame() {
        new Popup.RoomPickDialog(this)
                .setOnConfirmListener(new TimerCallback(){
                    @Override
                    public void onTick(long betValue) {
                        super.onTick(betValue);
                        // The game starts inside onResult, after the ad step reports back, so an
                        // ad (or its fallback) always comes before the game screen. The boolean
                        // result is not checked.
                        GamePreferences.adManager.showInterstitialOrFallback(false, new AdResultCallback() {
                            @Override
                            public void onResult(boolean interstitialShown) {
                                super.onResult(interstitialShown);
                                // A fresh game carries betValue from the picker's onTick and
                                // IsResume false. The resume path in onClick sends IsResume true
                                // with no bet.
                                Intent intent = new Intent(HomeActivity.this,PlayingActivity1.class);
                                intent.putExtra("totalPlayer", 2); // Always 2 players
                                intent.putExtra("betValue", betValue);
                                intent.putExtra("IsResume",false);
                                startActivity(intent);
                                overridePendingTransition(AnimRes.enter, 0);
                            }
                        });
                    }
                })
                .setOnPlayListener(new TimerCallback() {
                    @Override
                    public void onStart() {
                        // Redraws only the chip and ticket labels when the picker's play listener
                        // fires. The level, XP bar and badges wait for the next refreshHud.
                        super.onStart();
                        ((TextView) findViewById(ResourceIds.tv_coin)).setText(GameUtils.formatShortened(GamePreferences.getChips(), true));
                        ((TextView) findViewById(ResourceIds.tv_tickets)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), true));
                    }
                }).showAnimated();
        // The overlay view is turned on right after the picker opens. The message handler's JSON
        // branch turns the same view off before dispatching.
        BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
    }

    /**
     * Offers a rewarded interstitial. It needs a ready ad and a network, and returns silently when
     * isAdsRemoved() is true. The positive button stays locked during the countdown, then the ad
     * starts by itself unless the player picked the negative button first.
     */
    private void showRewardDialog() {
        if (GamePreferences.adManager.isRewardedInterstitialReady() && GamePreferences.isNetworkAvailable(this)) {
            if(GamePreferences.isAdsRemoved())
            {
                return;
            }
            // The message joins reward_dialog_message_start, GameUtils.bonusLimit and
            // reward_dialog_message_end with spaces. The same bonusLimit is the amount credited
            // when the ad is clicked.
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, AlertTheme.dialog)
            )
                    .setTitle(getResources().getString(StringRes.reward_dialog_title))
                    .setCancelable(false)
                    .setMessage(getResources().getString(StringRes.reward_dialog_message_start) + " " + GameUtils.bonusLimit + " "
                            + getResources().getString(StringRes.reward_dialog_message_end))
                    .setIcon(DrawableRes.ic_reward)
                    .setPositiveButton(getResources().getString(StringRes.reward_dialog_positive), null)
                    .setNegativeButton(getResources().getString(StringRes.reward_dialog_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The negative button is debounced with the same lastClickTime as
                            // onClick, but with a 700 ms window instead of 600 ms.
                            long now = SystemClock.elapsedRealtime();

                            if (now - lastClickTime < 700) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            // An accepted tap plays the click sound and closes the dialog. The
                            // countdown's onFinish then sees the dialog closed and starts no ad.
                            playSound(SoundManager.secondSoundId);

                            dialog.dismiss();
                        }
                    });

            final AlertDialog alertDialog = dialog.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The positive button is fetched in onShow, once the dialog is on screen.
                    // setClickable(false) and the grey text keep it inert for the dialog's whole
                    // life, so the countdown ends the choice.
                    final Button positiveButton = ((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setClickable(false);
                    positiveButton.setTextColor(Color.parseColor("#A3A3A3"));
                    positiveButton.getText();
                    // the positive button stays disabled and shows a countdown, then the ad starts
                    new CountDownTimer(4000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Whole seconds left, from truncating division. For example, 2500 ms
                            // remaining gives 2500 / 1000 % 60 = 2, so the label ends with " 02".
                            // onFinish runs about 4000 ms after the start.
                            int seconds = (int) (millisUntilFinished / 1000 % 60);
                            positiveButton.setText(getResources().getString(StringRes.reward_dialog_countdown) + String.format(" %02d", seconds));
                        }

                        @Override
                        public void onFinish() {
                            // The ad runs only if the dialog is still open, which is false after
                            // the negative button. It also needs GameUtils.isPaused to be false;
                            // otherwise nothing is shown or credited.
                            if (((AlertDialog) alertDialog).isShowing()) {
                                alertDialog.dismiss();
                                if (!GameUtils.isPaused) {
                                    GamePreferences.adManager.showRewardedInterstitialAd(new AdResultCallback() {
                                        @Override
                                        public void onClicked() {
                                            super.onClicked();
                                            // The reward is credited from the ad's onClicked
                                            // callback. runOnUiThread keeps the view work of
                                            // animateScoreGain on the main thread, whatever thread
                                            // the callback arrives on.
                                            HomeActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    HomeActivity.this.animateScoreGain(GameUtils.bonusLimit);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    }.start();

                }
            });

            // The dialog opens only while the activity is alive and the dialog is not already
            // showing.
            if (!isFinishing() && !alertDialog.isShowing()) {
                // The window flag is set before show() and cleared after it. In between, the
                // activity's system UI visibility is copied onto the dialog's decor view, so the
                // dialog opens with the same system bar state as the activity.
                alertDialog.getWindow()
                        .setFlags(8, 8);
                alertDialog.show();
                alertDialog.getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(getWindow().getDecorView()
                                .getSystemUiVisibility());
                alertDialog.getWindow()
                        .clearFlags(8);
                overridePendingTransition(AnimRes.enter, AnimRes.exit);
            }
        }
    }

    /**
     * Builds the shared ad helper. When it reports start, it begins the ad loading chain.
     */
    private void initAds() {
        adInitTime = SystemClock.elapsedRealtime();
        // The helper is stored in the static GamePreferences.adManager. startGame,
        // claimDailyReward, showDoubleCoinsDialog, maybeShowResumeAd and onResume call it without
        // a null check, so it must exist before they run.
        GamePreferences.adManager = new AdShowHelper(this, getApplicationContext(), new TimerCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // If the activity is finishing when the SDK reports start, the loading chain never
                // begins.
                if (!HomeActivity.this.isFinishing())
                {
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("ALEX_INTERSTITIAL__", "sdkInitSuccess: google");

                            // The chain starts 1000 ms after the start callback, on the main
                            // thread, with loadInterstitialAd.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HomeActivity.this.loadInterstitialAd();
                                }
                            }, 1000);

                        }
                    });
                }
            }
        });
    }

    /**
     * The dialog receives the streak count from getDailyStreak(). After a claim, the amounts are
     * credited through the gain animations and the streak goes up by one. The daily popups follow
     * after an interstitial.
     */
    private void claimDailyReward() {
        DailyRewardDialog dialog = new DailyRewardDialog(this, GamePreferences.getDailyStreak());
        dialog.setClaimListener(new DailyRewardDialog.ClaimListener() {
            @Override
            public void onClaim(long coins, int tickets) {
                // The labels are redrawn before the gains start. Each animation adds its amount to
                // the stored balance and updates its label when it ends.
                refreshHud();

                // An amount of zero skips its animation, so nothing is credited for it.
                if (coins > 0) {
                    animateScoreGain(coins);
                }
                if (tickets > 0) {
                    animateCoinGain(tickets);
                }
                // Marks the reward claimed, so the next checkDailyLogin does not reopen this
                // dialog through its unclaimed branch. The streak then grows by one for the next
                // claim.
                GamePreferences.setDailyRewardUnclaimed(false);
                GamePreferences.setDailyStreak(GamePreferences.getDailyStreak() + 1);
                // The daily popups wait for the interstitial step. Whether an ad actually showed
                // does not matter.
                GamePreferences.adManager.showInterstitial(new AdResultCallback() {
                    @Override
                    public void onResult(boolean interstitialShown) {
                        super.onResult(interstitialShown);
                        showDailyPopups();
                    }
                });

            }
        });
    }

    /**
     * Tries the market: scheme first and falls back to the web store page.
     * setRated(true) is recorded even if both fail.
     */
    private void rateApp() {
        GamePreferences.setRated(true);
        // isSoundOn is set to true before leaving the app. It goes back to false only when neither
        // the market: nor the web link can be opened.
        GameUtils.isSoundOn = true;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));

            } catch (ActivityNotFoundException localActivityNotFoundException2) {
                GameUtils.isSoundOn = false;
            }

        }
    }

    /**
     * Creates the static messageHandler. It dispatches on msg.what: one code refreshes the profile
     * views, one submits leaderboard scores, and one routes a JSON popup action.
     */
    private void createMessageHandler() {
        messageHandler = new Scheduler(HomeActivity.this, "") {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4) {
                    // Reloads the avatar and nickname from GamePreferences into the header views.
                    updateProfileViews((MyImageView) findViewById(ResourceIds.iv_user), (TextView) findViewById(ResourceIds.tv_name));
                } else if (msg.what == 0) {
                    // Score submission is skipped while leaderboardManager has not been created.
                    if (leaderboardManager != null) {
                        leaderboardManager.submitScores();
                    }
                } else if (msg.what == 6) {
                    // The overlay is hidden first. Most branches of handlePopupAction turn it back
                    // on after opening their screen.
                    BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), false);
                    Boolean reward = false;
                    int value = 0;

                    try {
                        // msg.obj's string form must be JSON with a boolean "QG" and an int "QN";
                        // for example, {"QG":true,"QN":3} opens the spinner. If parsing fails, the
                        // values already read (or the defaults false and 0) are kept.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        reward = jsonObject.getBoolean("QG");
                        value = jsonObject.getInt("QN");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // With the defaults, handlePopupAction(false, 0) starts a new game, so a
                    // malformed message still opens the room picker.
                    handlePopupAction(reward, value);
                }
            }
        };
    }

    /**
     * First step of a sequential chain: showGoogleInterstitial, then showRewardedWithFallback,
     * then loadBanner with showIronSourceInterstitial, then showIronSourceRewarded. Each step
     * starts the next on both success and failure, so one failure never stops the rest.
     */
    private void loadInterstitialAd() {
        if (GamePreferences.adManager != null) {
            GamePreferences.adManager.showGoogleInterstitial(new AdCallback() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    Log.d("ALEX_INTERSTITIAL__", "load fail Interstital Ad:");
                    // The next step runs on failure as well as on success.
                    loadRewardAd();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.d("ALEX_INTERSTITIAL__", "load success Interstital Ad:");
                    loadRewardAd();
                }
            });
        }
    }

    /**
     * Third step: loads the banner if the helper exists, then moves on to the IronSource
     * interstitial either way.
     */
    private void loadNextAd() {
        if (GamePreferences.adManager != null) {
            GamePreferences.adManager.loadBanner();
        }
        showInterstitialAd();
    }

    /**
     * Second step of the chain. Both outcomes continue with loadNextAd.
     */
    private void loadRewardAd() {
        if (GamePreferences.adManager != null) {
            GamePreferences.adManager.showRewardedWithFallback(new AdCallback() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    Log.d("ALEX_INTERSTITIAL__", "load fail Reward Ad:");
                    loadNextAd();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.d("ALEX_INTERSTITIAL__", "load success Reward Ad:");
                    loadNextAd();
                }
            });
        }
    }

    /**
     * Last step of the chain. Both callbacks only call super, so nothing follows it.
     */
    private void showBannerAd() {
        GamePreferences.getInstance();
        if(GamePreferences.adManager != null) {
            GamePreferences.getInstance();
            GamePreferences.adManager.showIronSourceRewarded(new AdCallback() {
                @Override
                public void onFailed() {
                    super.onFailed();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                }
            });
        }
    }

    /**
     * Fourth step. Both outcomes lead to showBannerAd, which runs the IronSource rewarded call.
     */
    private void showInterstitialAd() {
        GamePreferences.getInstance();
        if(GamePreferences.adManager != null)
        {
            GamePreferences.getInstance();
            GamePreferences.adManager.showIronSourceInterstitial(new AdCallback() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    showBannerAd();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    showBannerAd();
                }
            });
        }
    }

    /**
     * Routes every home button to onClick, which dispatches by view id. The header is filled last
     * from the stored avatar and nickname.
     */
    private void bindClickListeners()
    {
        findViewById(ResourceIds.ll_profile).setOnClickListener(this);
        findViewById(ResourceIds.btn_play).setOnClickListener(this);
        findViewById(ResourceIds.tv_coin).setOnClickListener(this);
        findViewById(ResourceIds.tv_tickets).setOnClickListener(this);
        findViewById(ResourceIds.btn_share_popup).setOnClickListener(this);
        findViewById(ResourceIds.btn_setting).setOnClickListener(this);
        findViewById(ResourceIds.anim_free_coin).setOnClickListener(this);
        findViewById(ResourceIds.btn_achievements).setOnClickListener(this);
        findViewById(ResourceIds.btn_quests).setOnClickListener(this);
        findViewById(ResourceIds.btn_rate).setOnClickListener(this);
        findViewById(ResourceIds.btn_share).setOnClickListener(this);
        findViewById(ResourceIds.btn_more_games).setOnClickListener(this);
        findViewById(ResourceIds.btn_remove_ads).setOnClickListener(this);
        findViewById(ResourceIds.btn_spin).setOnClickListener(this);
        findViewById(ResourceIds.btn_mini_game).setOnClickListener(this);
        findViewById(ResourceIds.btn_leaderboard).setOnClickListener(this);
        findViewById(ResourceIds.btn_luxury_shop).setOnClickListener(this);
        updateProfileViews((MyImageView) findViewById(ResourceIds.iv_user), (TextView) findViewById(ResourceIds.tv_name));

    }

    /**
     * Redraws the name, level, balances, XP bar and then the badges from GamePreferences. It runs
     * on each visible resume and after most reward flows.
     */
    private void refreshHud() {
        ((TextView) findViewById(ResourceIds.tv_name)).setText(GamePreferences.getPlayerNickname());
        ((TextView) findViewById(ResourceIds.tv_level)).setText("LEVEL: "+(int)GamePreferences.getPlayerLevel());
        ((TextView) findViewById(ResourceIds.tv_coin)).setText(GameUtils.formatShortened(GamePreferences.getChips(), true));
        ((TextView) findViewById(ResourceIds.tv_tickets)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), true));
        // The level is the integer part of getPlayerLevel(), and the XP bar shows its fraction in
        // percent. For example, 3.5 shows "LEVEL: 3" and progress 50.
        int r = (int) Math.floor(GamePreferences.getPlayerLevel());
        ((ProgressBar)findViewById(ResourceIds.pb_xp)).setProgress((int)((GamePreferences.getPlayerLevel()-r) * 100.0f));
        updateBadges();
    }

    /**
     * Sizes the home views from design values. Each block scales one base height with scaleHeight
     * and derives width and margins from it by fixed design ratios, using truncating integer
     * division.
     */
    private void applyLayoutSizes()
    {
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.rl_top).getLayoutParams()).height = scaleHeight(60);
        findViewById(ResourceIds.rl_top).setPadding(0, 0, 0, scaleHeight(5));

        // For example, if scaleHeight(49) returned 98, the profile box would be 98 * 125 / 49 =
        // 250 wide with a left margin of 98 * 10 / 49 = 20.
        int actualHeight = scaleHeight(49);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.ll_profile).getLayoutParams();
        linearParams.height = actualHeight;
        linearParams.width = (actualHeight * 125) / 49;
        linearParams.leftMargin = (actualHeight * 10) / 49;

        // The avatar is square: its width equals its scaled height of 36.
        actualHeight = scaleHeight(36);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.iv_user).getLayoutParams();
        frameParams.height = actualHeight;
        frameParams.width = actualHeight;
        frameParams.leftMargin = (actualHeight * 7) / 36;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.ll_user_info).getLayoutParams()).rightMargin = scaleWidth(4);

        actualHeight = scaleHeight(15);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.tv_name).getLayoutParams();
        linearParams.height = actualHeight;
        linearParams.width = (actualHeight * 70) / 15;
        linearParams.rightMargin = (actualHeight * 3) / 15;
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_name));

        ((LinearLayout.LayoutParams) findViewById(ResourceIds.tv_level).getLayoutParams()).rightMargin = scaleWidth(8);
        BaseActivity.scaleTextSize(8, (TextView) findViewById(ResourceIds.tv_level));

        actualHeight = scaleHeight(5);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.pb_xp).getLayoutParams();
        linearParams.height = actualHeight;
        linearParams.width = (actualHeight * 50) / 5;
        linearParams.rightMargin = (actualHeight * 10) / 5;

        // Both balance counters use the same 145:50 shape. Their padding leaves room on the left
        // of the text, and the ticket text is scaled one point larger.
        actualHeight = scaleHeight(50);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.tv_coin).getLayoutParams();
        linearParams.height = actualHeight;
        linearParams.width = (actualHeight * 145) / 50;
        ((findViewById(ResourceIds.tv_coin))).setPadding(scaleWidth(40), scaleHeight(2), scaleWidth(17), 0);
        BaseActivity.scaleTextSize(15, (TextView) findViewById(ResourceIds.tv_coin));

        actualHeight = scaleHeight(50);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.tv_tickets).getLayoutParams();
        linearParams.height = actualHeight;
        linearParams.width = (actualHeight * 145) / 50;
        ((findViewById(ResourceIds.tv_tickets))).setPadding(scaleWidth(40), scaleHeight(2), scaleWidth(17), 0);
        BaseActivity.scaleTextSize(16, (TextView) findViewById(ResourceIds.tv_tickets));

        actualHeight = scaleHeight(36);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.btn_leaderboard).getLayoutParams();
        linearParams.height = actualHeight;
        // Truncation can drop a pixel. For example, a scaled height of 50 gives 50 * 34 / 36 =
        // 1700 / 36 = 47.
        linearParams.width = (actualHeight * 34) / 36;
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_leaderboard));

        actualHeight = scaleHeight(36);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.btn_setting).getLayoutParams();
        linearParams.height = actualHeight;
        linearParams.width = (actualHeight * 33) / 36;
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_setting));

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.fl_bottom).getLayoutParams()).height = scaleHeight(53);

        // The bottom-bar buttons repeat the same pattern: a 47:42 button, a 45:5 strip below it,
        // and a label with a bottom margin of 4.
        actualHeight = scaleHeight(42);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_share_popup).getLayoutParams();
        frameParams.width = (actualHeight * 47) / 42;
        frameParams.bottomMargin = (actualHeight * 16) / 42;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(5);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.view_share_popup).getLayoutParams();
        frameParams.width = (actualHeight * 45) / 5;
        frameParams.topMargin = (actualHeight * 4) / 5;
        frameParams.height = actualHeight;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tv_share_popup).getLayoutParams()).bottomMargin = scaleHeight(4);
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_share_popup));

        actualHeight = scaleHeight(42);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_quests).getLayoutParams();
        frameParams.width = (actualHeight * 47) / 42;
        frameParams.bottomMargin = (actualHeight * 16) / 42;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(5);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.view_quests).getLayoutParams();
        frameParams.width = (actualHeight * 45) / 5;
        frameParams.topMargin = (actualHeight * 4) / 5;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(23);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.tv_quests_badge).getLayoutParams();
        frameParams.width = (actualHeight * 26) / 23;
        frameParams.leftMargin = (actualHeight * 17) / 23;
        // The negative top margin lifts the badge above the button's top edge. Java division
        // truncates toward zero, so a scaled height of 50 gives -900 / 23 = -39.
        frameParams.topMargin = (actualHeight * -18) / 23;
        frameParams.height = actualHeight;
        findViewById(ResourceIds.tv_quests_badge).setPadding(0, 0, 0, scaleHeight(5));
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_quests_badge));

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tv_quests).getLayoutParams()).bottomMargin = scaleHeight(4);
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_quests));

        actualHeight = scaleHeight(42);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_rate).getLayoutParams();
        frameParams.width = (actualHeight * 47) / 42;
        frameParams.bottomMargin = (actualHeight * 16) / 42;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(5);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.view_rate).getLayoutParams();
        frameParams.width = (actualHeight * 45) / 5;
        frameParams.topMargin = (actualHeight * 4) / 5;
        frameParams.height = actualHeight;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tv_rate).getLayoutParams()).bottomMargin = scaleHeight(4);
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_rate));

        actualHeight = scaleHeight(42);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_achievements).getLayoutParams();
        frameParams.width = (actualHeight * 47) / 42;
        frameParams.bottomMargin = (actualHeight * 16) / 42;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(5);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.view_achievements).getLayoutParams();
        frameParams.width = (actualHeight * 45) / 5;
        frameParams.topMargin = (actualHeight * 4) / 5;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(23);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.tv_achievements_badge).getLayoutParams();
        frameParams.width = (actualHeight * 26) / 23;
        frameParams.leftMargin = (actualHeight * 17) / 23;
        frameParams.topMargin = (actualHeight * -18) / 23;
        frameParams.height = actualHeight;
        findViewById(ResourceIds.tv_achievements_badge).setPadding(0, 0, 0, scaleHeight(5));
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_achievements_badge));

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tv_achievements).getLayoutParams()).bottomMargin = scaleHeight(4);
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_achievements));

        actualHeight = scaleHeight(42);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_share).getLayoutParams();
        frameParams.width = (actualHeight * 47) / 42;
        frameParams.bottomMargin = (actualHeight * 16) / 42;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(5);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.view_share).getLayoutParams();
        frameParams.width = (actualHeight * 45) / 5;
        frameParams.topMargin = (actualHeight * 4) / 5;
        frameParams.height = actualHeight;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tv_share).getLayoutParams()).bottomMargin = scaleHeight(4);
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_share));

        actualHeight = scaleHeight(42);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_more_games).getLayoutParams();
        frameParams.width = (actualHeight * 47) / 42;
        frameParams.bottomMargin = (actualHeight * 16) / 42;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(5);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.view_more_games).getLayoutParams();
        frameParams.width = (actualHeight * 45) / 5;
        frameParams.topMargin = (actualHeight * 4) / 5;
        frameParams.height = actualHeight;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tv_more_games).getLayoutParams()).bottomMargin = scaleHeight(4);
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_more_games));

        actualHeight = scaleHeight(42);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_remove_ads).getLayoutParams();
        frameParams.width = (actualHeight * 47) / 42;
        frameParams.bottomMargin = (actualHeight * 16) / 42;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(5);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.view_remove_ads).getLayoutParams();
        frameParams.width = (actualHeight * 45) / 5;
        frameParams.topMargin = (actualHeight * 4) / 5;
        frameParams.height = actualHeight;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tv_remove_ads).getLayoutParams()).bottomMargin = scaleHeight(4);
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_remove_ads));

        actualHeight = scaleHeight(42);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_spin).getLayoutParams();
        frameParams.width = (actualHeight * 47) / 42;
        frameParams.bottomMargin = (actualHeight * 16) / 42;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(5);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.view_spin).getLayoutParams();
        frameParams.width = (actualHeight * 45) / 5;
        frameParams.topMargin = (actualHeight * 4) / 5;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(23);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.tv_spin_badge).getLayoutParams();
        frameParams.width = (actualHeight * 26) / 23;
        frameParams.leftMargin = (actualHeight * 17) / 23;
        frameParams.topMargin = (actualHeight * -18) / 23;
        frameParams.height = actualHeight;
        findViewById(ResourceIds.tv_spin_badge).setPadding(0, 0, 0, scaleHeight(5));
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_spin_badge));

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tv_spin).getLayoutParams()).bottomMargin = scaleHeight(4);
        BaseActivity.scaleTextSize(10, (TextView) findViewById(ResourceIds.tv_spin));

        // The free-coin image uses a 240:60 shape, and the Lottie view next to it uses 60:54.
        actualHeight = scaleHeight(60);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.iv_freecoin).getLayoutParams();
        linearParams.width = (actualHeight * 240) / 60;
        linearParams.height = actualHeight;

        actualHeight = scaleHeight(54);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.anim_free_coin).getLayoutParams();
        linearParams.width = (actualHeight * 60) / 54;
        linearParams.height = actualHeight;

        actualHeight = scaleHeight(217);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.iv_gift).getLayoutParams();
        frameParams.width = (actualHeight * 250) / 217;
        frameParams.rightMargin = (actualHeight * 190) / 217;
        frameParams.bottomMargin = (actualHeight * 10) / 217;
        frameParams.height = actualHeight;

        // The play and mini-game buttons share a size but use different margins: bottom and left
        // for play, top and left for the mini game.
        actualHeight = scaleHeight(117);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_play).getLayoutParams();
        frameParams.width = (actualHeight * 169) / 117;
        frameParams.bottomMargin = (actualHeight * 65) / 117;
        frameParams.leftMargin = (actualHeight * 52) / 117;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(117);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_mini_game).getLayoutParams();
        frameParams.width = (actualHeight * 169) / 117;
        frameParams.topMargin = (actualHeight * 47) / 117;
        frameParams.leftMargin = (actualHeight * 30) / 117;
        frameParams.height = actualHeight;

        actualHeight = scaleHeight(230);
        frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_luxury_shop).getLayoutParams();
        frameParams.width = (actualHeight * 185) / 230;
        frameParams.bottomMargin = (actualHeight * 10) / 230;
        frameParams.leftMargin = (actualHeight * 200) / 230;
        frameParams.height = actualHeight;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 and up, the home theme is applied before super.onCreate and the layout
        // inflation, so the inflated views use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleRes.home_theme, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_home);
        // Any stored coin count below 7 is raised to 7 and the avatar is checked. For example, 3
        // becomes 7 with no profile screen. A count of exactly 0 also marks a first launch and
        // opens UserProfile after 300 ms.
        int startingTicketAmount = 7;
        if (startingTicketAmount > GamePreferences.getCoins()) {
            if (GamePreferences.getCoins() == 0) {
                firstLaunch = true;
                new Handler(getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed start is dropped if the activity is already
                                // finishing after the 300 ms.
                                if (isFinishing()) return;
                                startActivity(new Intent(HomeActivity.this, UserProfile.class));
                                overridePendingTransition(AnimRes.enter, 0);
                            }
                        }, 300);
            }
            GamePreferences.setCoins(startingTicketAmount);
            // ensureAvatar normalises or replaces the stored avatar before bindClickListeners
            // draws it.
            ensureAvatar();
        }
        // initLeaderboard must run before the delayed signIn below, which uses leaderboardManager
        // without a null check.
        initLeaderboard();
        applyLayoutSizes();
        bindClickListeners();

        createMessageHandler();
        playFreeCoinAnimation();
        if(GamePreferences.isNetworkAvailable(this))
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    leaderboardManager.signIn(true);
                }
            }, 200);

        // checkInAppUpdate creates updateManager, which onResume then checks to register the
        // listener again.
        checkInAppUpdate();

        GamePreferences.setChips(GamePreferences.getChips());
        requestNotificationPermission();
        scheduleNotifications();
        registerPushToken();
        // initAds must run before checkDailyLogin, because a claimed daily reward calls
        // adManager.showInterstitial.
        initAds();

        checkDailyLogin();

        // A pending daily reward shows these popups after its claim instead. A first launch skips
        // them, because the profile screen opens.
        if(!dailyRewardPending && !firstLaunch){
            showDailyPopups();
        }

        // firstLaunch is static, so clearing it here keeps a later onCreate in the same process
        // from seeing the old value.
        firstLaunch = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The install listener is registered on every resume and removed in onStop, so update
        // states arrive only while the activity is started.
        if (updateManager != null) {
            updateManager.registerListener(installListener);
        }

        // shouldSkipResume can end the method here, after the listener registration but before
        // music, the HUD and the flag handling.
        if (shouldSkipResume()) {
            return;
        }

        getSoundManager().resumeMusic();
        refreshHud();
        // IronSource is told about the resume, and every notification this app has shown is
        // cleared on each full resume.
        IronSource.onResume(this);
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Log.d("HOME_SCREEN", "onResume: " + openedStore);
        if (openedStore) {
            openedStore = false;
            // With ads removed, this return ends onResume early. The openedProfile and pending
            // flows below are skipped, and their flags stay set for a later resume.
            if(GamePreferences.isAdsRemoved())
                return;
            showRewardDialog();
        }
        if(openedProfile)
        {
            openedProfile = false;
            GamePreferences.adManager.showInterstitial(new AdResultCallback(){
                @Override
                public void onResult(boolean interstitialShown) {
                    super.onResult(interstitialShown);

                }
            });
        }

        // pendingInterstitial wins over pendingReward. Both flags are cleared before the ad
        // starts, so a resume that happens during the ad does not start the flow a second time.
        if (pendingInterstitial) {
            pendingReward = false;
            pendingInterstitial = false;
            maybeShowResumeAd(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    // lastSavedTime picks the flow. For example, 5 opens ItemStoreDialog with true
                    // and then showNextPopup on close. -5 opens it with false and then
                    // RewardDialog2. Zero skips straight to RewardDialog2.
                    if (GameUtils.lastSavedTime != 0) {
                        countdownTimer = new ItemStoreDialog(HomeActivity.this, GameUtils.lastSavedTime, GameUtils.lastSavedTime >= 0)
                                .setOnCloseListener(new TimerCallback() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        if (GameUtils.lastSavedTime <= 0) {
                                            // After ItemStoreDialog, a non-positive lastSavedTime
                                            // leads to RewardDialog2 for 10000. Its reward
                                            // refreshes the HUD, but neither listener continues to
                                            // showNextPopup.
                                            bonusTimer = new RewardDialog2(HomeActivity.this, 10000L)
                                                    .setCloseListener(new TimerCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            super.onStart();
                                                        }
                                                    }).setRewardListener(new TimerCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            super.onStart();
                                                            refreshHud();
                                                        }
                                                    });
                                        } else {
                                            showNextPopup();
                                        }
                                    }
                                });
                    } else if (GameUtils.lastSavedTime <= 0) {
                        // This branch is reached only when lastSavedTime is 0, so its test always
                        // holds. Both closing and collecting continue with showNextPopup.
                        bonusTimer = new RewardDialog2(HomeActivity.this, 10000L)
                                .setCloseListener(
                                        new TimerCallback() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                showNextPopup();
                                            }
                                        }
                                ).setRewardListener(new TimerCallback() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        refreshHud();
                                        showNextPopup();

                                    }
                                });
                    }
                }
            });
        } else if (pendingReward) {
            pendingReward = false;
            pendingInterstitial = false;
            maybeShowResumeAd(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    // This path opens ItemStoreDialog with true and then RewardDialog2, whatever
                    // lastSavedTime is, and never reaches showNextPopup.
                    countdownTimer = new ItemStoreDialog(HomeActivity.this, GameUtils.lastSavedTime, true)
                            .setOnCloseListener(new TimerCallback() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    bonusTimer = new RewardDialog2(HomeActivity.this, 10000L)
                                            .setCloseListener(new TimerCallback() {
                                                @Override
                                                public void onStart() {
                                                    super.onStart();
                                                }
                                            }).setRewardListener(new TimerCallback() {
                                                @Override
                                                public void onStart() {
                                                    super.onStart();
                                                    refreshHud();
                                                }
                                            });
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When online, one press in three (nextInt(3) == 0) gets the more-games popup with a quit
        // button. Otherwise, or when offline, the plain exit dialog appears.
        if(GamePreferences.isNetworkAvailable(this) && new Random().nextInt(3) == 0) {
            new Popup.MoreGamesPopup(this, false)
                    .setSecondaryButton("QUIT", new TimerCallback(){
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Quitting ends the process with killProcess, followed by
                            // finishAffinity and the exit transition.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            finishAffinity();
                            overridePendingTransition(0, AnimRes.exit);

                        }
                    })
                    .setPrimaryButton("KEEP PLAYING",null);
        } else{
            new MessageDialog(this)
                    .setTitleText(StringRes.exit_title)
                    .setMessage(getResources().getString(StringRes.exit_message))
                    .setSecondaryButton("QUIT", new TimerCallback(){
                        @Override
                        public void onStart() {
                            super.onStart();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            finishAffinity();
                            overridePendingTransition(0, AnimRes.exit);
                        }
                    },16)
                    .setNegativeButton("KEEP PLAYING",null,16);
        }

    }

    @Override
    public void onClick(View view) {
        // Taps within 600 ms of the last accepted tap are ignored before any sound plays. The
        // reward dialog's negative button updates the same lastClickTime.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 600) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.secondSoundId);
        if (view.getId() == ResourceIds.tv_coin) {
            // openedStore makes the next onResume offer the reward dialog unless ads are removed.
            // tv_coin passes IsCoinsStore true and tv_tickets passes false.
            openedStore = true;
            Intent i = new Intent(this, SuperStore.class);
            i.putExtra("IsCoinsStore",true);
            startActivity(i);
            overridePendingTransition(AnimRes.enter, 0);

        } else if (view.getId() == ResourceIds.tv_tickets) {
            openedStore = true;
            Intent i = new Intent(this, SuperStore.class);
            i.putExtra("IsCoinsStore",false);
            startActivity(i);
            overridePendingTransition(AnimRes.enter, 0);
        } else if (view.getId() == ResourceIds.ll_profile) {
            // openedProfile makes the next onResume show an interstitial. isplaying false is
            // passed to UserProfile.
            openedProfile = true;
            Intent intent = new Intent(this, UserProfile.class);
            intent.putExtra("isplaying", false);
            startActivity(intent);
            overridePendingTransition(AnimRes.enter, 0);
        } else if (view.getId() == ResourceIds.btn_share_popup) {
            new Popup.SharePopup(this).setOnCloseListener(new TimerCallback()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                }
            });

        } else if (view.getId() == ResourceIds.btn_setting) {
            startActivity(new Intent(this, Setting.class));
            overridePendingTransition(AnimRes.enter_settings, 0);
        } else if (view.getId() == ResourceIds.btn_play) {
            // When hasSavedGame() is true, the player chooses between resuming (IsResume true, no
            // bet passed) and a new game. Otherwise the room picker opens directly.
            if (GamePreferences.hasSavedGame()) {
                // The resume option shows an interstitial step and then reopens PlayingActivity1
                // with IsResume true. The new-game option goes through startGame and its room
                // picker.
                new MessageDialog(this)
                        .setTitleText(StringRes.resume_title)
                        .setMessage(getResources().getString(StringRes.resume_message)+"\n"+
                                getResources().getString(StringRes.resume_message_detail))
                        .setCloseButton(new TimerCallback(){
                            @Override
                            public void onStart() {
                                super.onStart();
                            }
                        }).setSecondaryButton(getString(StringRes.resume_game), new TimerCallback(){
                            @Override
                            public void onStart() {
                                super.onStart();
                                GamePreferences.adManager.showInterstitialOrFallback(false, new AdResultCallback() {
                                    @Override
                                    public void onResult(boolean interstitialShown) {
                                        super.onResult(interstitialShown);
                                        Intent intent = new Intent(HomeActivity.this,PlayingActivity1.class);
                                        intent.putExtra("IsResume",true);
                                        startActivity(intent);
                                        overridePendingTransition(AnimRes.enter, 0);
                                    }
                                });
                            }
                        },15).setSecondaryBackground(DrawableRes.btn_resume_bg).setPositiveButton(getString(StringRes.new_game), new TimerCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                startGame();
                            }
                        });

            } else {
                startGame();
            }
        } else if (view.getId() == ResourceIds.anim_free_coin) {
            // When the free-coin popup is dismissed, refreshHud redraws the balances.
            popupDialog = new FreeCoinPopup(this).setOnDismiss(new ActionCallback() {
                @Override
                public void onAction() {
                    refreshHud();
                }
            }).showImmersive();
        } else if (view.getId() == ResourceIds.btn_achievements) {
            // Achievements and quests open the same Achievement screen, and the isAchievements
            // extra tells them apart.
            Intent intent = new Intent(this, Achievement.class);
            intent.putExtra("isAchievements", true);
            startActivity(intent);
            overridePendingTransition(AnimRes.enter, 0);
        } else if (view.getId() == ResourceIds.btn_quests) {
            Intent intent = new Intent(this, Achievement.class);
            intent.putExtra("isAchievements", false);
            startActivity(intent);
            overridePendingTransition(AnimRes.enter, 0);
        } else if (view.getId() == ResourceIds.btn_rate) {
            // Rating needs a network. Offline, a banner shows the no_internet string instead.
            if (GamePreferences.isNetworkAvailable(this)) {
                rateApp();
            } else {
                new TextBannerAnimator(this, new ArrayList<String>() {
                    {
                        add(getString(StringRes.no_internet));
                    }
                }, null);
            }
        } else if (view.getId() == ResourceIds.btn_share) {
            shareApp();
        } else if (view.getId() == ResourceIds.btn_more_games) {
            if (GamePreferences.isNetworkAvailable(getApplicationContext())) {
                new Popup.MoreGamesPopup(this, false);
            } else
            {
                new TextBannerAnimator(this, new ArrayList<String>() {{add(getResources().getString(StringRes.no_internet));}}, null);
            }
        } else if (view.getId() == ResourceIds.btn_remove_ads) {
            // When this popup closes, openedStore is set and the full onResume body runs again, so
            // the reward-dialog branch follows at once unless ads are removed.
            new RemoveAdsPopup2(this).setCloseListener(new ActionCallback() {
                @Override
                public void onAction() {
                    openedStore = true;
                    onResume();
                }
            });
        } else if (view.getId() == ResourceIds.btn_spin) {
            startActivity(new Intent(this, SpinnerActivity.class));
            overridePendingTransition(AnimRes.enter, 0);

        } else if (view.getId() == ResourceIds.btn_mini_game) {
            // imgt -1 is the same extra that handlePopupAction passes when it opens MiniGame.
            Intent i = new Intent(this, MiniGame.class);
            i.putExtra("imgt", -1);
            HomeActivity.this.startActivity(i);
            HomeActivity.this.overridePendingTransition(AnimRes.enter, 0);
        }else if(view.getId() == ResourceIds.btn_leaderboard)
        {
            // The leaderboard button goes through showRewardedAd, which opens the leaderboard when
            // online.
            showRewardedAd();
        }else if(view.getId() == ResourceIds.btn_luxury_shop)
        {
            openedStore = true;
            startActivity(new Intent(this, LuxuryShop.class));
            overridePendingTransition(AnimRes.enter, 0);

        }
    }

    /**
     * Creates leaderboardManager, registers this activity on the GameUtils singleton and starts
     * the music with the application context.
     */
    private void initLeaderboard() {

        leaderboardManager = new LeaderboardManager(this);

        GameUtils.getInstance().activity = this;
        getSoundManager().startMusic(getApplicationContext());
    }

    private void showRewardedAd() {
        try {
            if (GamePreferences.isNetworkAvailable(getApplicationContext())) {
                // When isAvailable() is false nothing happens. Any exception here calls
                // signIn(false) instead.
                if (leaderboardManager.isAvailable()) {
                    leaderboardManager.showLeaderboard();
                }
            } else {
                Toast.makeText(HomeActivity.this, getResources().getString(StringRes.no_internet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            leaderboardManager.signIn(false);
            e.printStackTrace();
        }
    }


    /**
     * On API 33 and up, POST_NOTIFICATIONS must be granted at runtime. It returns false while a
     * request with code 1 is pending. Older versions need no runtime grant and return true.
     */
    public boolean requestNotificationPermission()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if(checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            } else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                return false;
            }
        }else {
            return true;
        }

    }

    /**
     * Fetches the Firebase Cloud Messaging token. Success and failure are only logged, and the
     * token is not stored here.
     */
    private void registerPushToken()
    {
        FirebaseMessaging.getInstance()
                .getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if(!task.isSuccessful())
                        {
                            Log.w("FirebaseMessaging","Fetching FCM registration token failed",task.getException());
                            return;
                        }
                        Log.d("FirebaseMessaging","onComplete: token received");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("FirebaseMessaging","onFailure: "+e.getMessage());
                    }
                });
    }

    private void checkInAppUpdate() {
        // Offline, the method returns before updateManager is created, so it stays null for
        // onResume and onStop.
        if(!GamePreferences.isNetworkAvailable(this))
        {
            return;
        }
        updateManager = AppUpdateManagerFactory.create(this);
        updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.d("inappupdate", "onSuccess: " + appUpdateInfo.updateAvailability());
                // 2: an update is available; type 0: flexible update
                if (appUpdateInfo.updateAvailability() == 2 &&
                        appUpdateInfo.isUpdateTypeAllowed(0)) {
                    try {
                        updateManager.startUpdateFlowForResult(appUpdateInfo, 0, HomeActivity.this, HomeActivity.updateRequestCode);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("inappupdate", "onFailure: "+e.getMessage());
            }
        });
        // The listener is registered here right after creation, and onResume registers it again.
        updateManager.registerListener(installListener);
    }

    /**
     * Runs for request code 200 with RESULT_OK. It pays 10000 if isStarterBonusDue() is true
     * (and clears that flag), otherwise 1000. The amount is credited by animateScoreGain when the
     * dialog closes, using GameUtils.defaultChips as it is at that moment.
     */
    private void showStarterBonus() {
        if (GamePreferences.isStarterBonusDue()) {
            GameUtils.defaultChips = 10000;
            GamePreferences.setStarterBonusDue(false);
        } else
        {
            GameUtils.defaultChips = 1000;
        }

        new RewardDialog(this, GameUtils.defaultChips,0L)
                .setOnCloseAction(new RewardDialog.DismissAction() {
                    @Override
                    public void perform() {
                        GamePreferences.setStarterBonusDue(false);
                        animateScoreGain(GameUtils.defaultChips);
                    }
                }).showIfActive().selectBackground(1).layoutNarrow();
        // Each return through this flow adds one progress point to the a_InviteFriends achievement
        // and the q_InviteFriends quest. The title of each whose addProgress returns true goes
        // into the banner list.
        ArrayList<String> completedQuests=new ArrayList<>();
        app.cards.Achievement achievementToAchieve = app.cards.Achievement.a_InviteFriends;
        if(GamePreferences.addProgress(achievementToAchieve.key,1))
            completedQuests.add(achievementToAchieve.getTitle(this));
        Quest questToAchieve = Quest.q_InviteFriends;
        if(GamePreferences.addProgress(questToAchieve.key,1))
            completedQuests.add(questToAchieve.getTitle(this));
        new DualTextBannerAnimator(this,  completedQuests,null);
    }

    /**
     * Plays the free-coin Lottie animation from the bundled JSON, with its images folder, on the
     * anim_free_coin view.
     */
    private void playFreeCoinAnimation() {
        LottieAnimationHelper animationHelper = new LottieAnimationHelper(this, (LottieAnimationView) findViewById(ResourceIds.anim_free_coin));
        animationHelper.playAnimation("lottie/anim_free_coin/anim_free_coin.json", "lottie/anim_free_coin/images");
    }

    /**
     * Resets progress for every Quest key. Achievement progress is untouched. checkDailyLogin
     * calls it when a new day's reward is granted.
     */
    private void clearAchievementFlags() {
        for (int i = 0; i < Quest.values().length; i++) {
            GamePreferences.resetKeyProgress((Quest.values()[i].key));
        }
    }

    /**
     * Shows a rising "+amount" label at the ticket counter. The amount is added to getDiamonds only
     * when the animation ends, so callers must not credit it themselves.
     */
    private void animateCoinGain(final long amount) {
        playSound(SoundManager.firstSoundId);
        ImageView imageView = new ImageView(this);
        // The label is a bitmap of "+" and the shortened amount. For example, a gain of 1000 is
        // drawn with formatShortened(1000, false).
        imageView.setImageBitmap(createTextBitmap("+" + GameUtils.formatShortened(amount, false)));
        int[] location = new int[2];
        findViewById(ResourceIds.tv_tickets).getLocationInWindow(location);
        // The label starts 20 scaled units right of and below the counter's window position. The
        // animator then moves it from 70 px lower up to that spot over 1500 ms.
        int deltaX = location[0] + scaleHeight(20);
        int deltaY = location[1] + scaleHeight(20);
        imageView.setX(deltaX);
        imageView.setY(deltaY);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        ((FrameLayout) findViewById(ResourceIds.fl_root)).addView(imageView, layoutParams);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, View.Y, new float[]{imageView.getY() + 70.0f, imageView.getY()}).setDuration(1500);
        objectAnimator.start();
        // The listener is added after start(). It still fires, because the end comes 1500 ms later
        // on the same thread.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The label is hidden at the end of the animation, the amount is credited once,
                // and the view is removed from fl_root 200 ms later.
                imageView.setVisibility(View.GONE);
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() + amount);
                ((TextView) findViewById(ResourceIds.tv_tickets)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), true));
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) imageView.getParent()).removeView(imageView);
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as animateCoinGain, but for tv_coin and the getChips balance.
     */
    private void animateScoreGain(final long amount) {
        playSound(SoundManager.firstSoundId);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(createTextBitmap("+" + GameUtils.formatShortened(amount,false)));
        int[] location = new int[2];
        findViewById(ResourceIds.tv_coin).getLocationInWindow(location);
        int deltaX = location[0] + scaleHeight(20);
        int deltaY = location[1] + scaleHeight(20);
        imageView.setX(deltaX);
        imageView.setY(deltaY);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        ((FrameLayout) findViewById(ResourceIds.fl_root)).addView(imageView, layoutParams);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, View.Y, new float[]{imageView.getY() + 70.0f, imageView.getY()}).setDuration(1500);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imageView.setVisibility(View.GONE);
                // The credit goes to the chip balance, and tv_coin shows the new total in
                // shortened form.
                GamePreferences.setChips(GamePreferences.getChips() + amount);
                ((TextView)findViewById(ResourceIds.tv_coin)).setText(GameUtils.formatShortened(GamePreferences.getChips(), true));
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) imageView.getParent()).removeView(imageView);
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches a popup action code. With reward true: 0 and 4 start a game, 2 opens the mini
     * game, 3 the spinner, 5 share, 6 free coins, 7 the first unfinished quest. With reward false:
     * 6 mini game, 10 luxury shop, 12 share, 13 free coins, 14 spinner, 15 the remove-ads popup;
     * the other listed values start a game. Unlisted values such as 1 do nothing.
     */
    private void handlePopupAction(Boolean reward, int value) {
        if(reward)
        {
            if (value == 0) {
                startGame();
            } else if (value == 2) {
                Intent intent = new Intent(this, MiniGame.class);
                intent.putExtra("imgt", -1);
                startActivity(intent);
                overridePendingTransition(AnimRes.enter, 0);
                // The overlay is turned back on after each screen or popup opens. startGame turns
                // it on itself.
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            } else if (value == 3) {
                startActivity(new Intent(this, SpinnerActivity.class));
                overridePendingTransition(AnimRes.enter, 0);
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            } else if (value == 4) {
                startGame();

            } else if (value == 5) {
                new Popup.SharePopup(this).setOnCloseListener(new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            } else if (value == 6) {
                popupDialog = new FreeCoinPopup(this).setOnDismiss(new ActionCallback() {
                    @Override
                    public void onAction() {
                        refreshHud();
                    }
                }).showImmersive();
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            } else if (value == 7) {
                // jump to the first unfinished quest, skipping index 1
                for (int i = 0; i < Quest.values().length; i++) {
                    if (GamePreferences.getProgress(Quest.values()[i].key) < Quest.values()[i].target && i!=1) {
                        // The quest's index becomes the new value. For example, if quest 0 is done
                        // and quest 2 is unfinished, handlePopupAction(true, 2) opens MiniGame. If
                        // all other quests are done, only the overlay changes.
                        handlePopupAction(true, i);
                        break;
                    }
                }
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            }
        } else {
            if (value == 0) {
                startGame();
            } else if (value == 2) {
                startGame();
            } else if (value == 3) {
                startGame();
            } else if (value == 4) {
                startGame();
            } else if (value == 5) {
                startGame();
            } else if (value == 6) {
                Intent intent = new Intent(this, MiniGame.class);
                intent.putExtra("imgt", -1);
                startActivity(intent);
                overridePendingTransition(AnimRes.enter, 0);
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            } else if (value == 7) {
                startGame();
            } else if (value == 8) {
                startGame();
            } else if (value == 9) {
                startGame();
            } else if (value == 10) {
                startActivity(new Intent(this, LuxuryShop.class));
                overridePendingTransition(AnimRes.enter, 0);
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            } else if (value == 11) {
                startGame();
            } else if (value == 12) {
                new Popup.SharePopup(this).setOnCloseListener(new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            } else if (value == 13) {
                popupDialog = new FreeCoinPopup(this).setOnDismiss(new ActionCallback() {
                    @Override
                    public void onAction() {
                        refreshHud();
                    }
                }).showImmersive();
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            } else if (value == 14) {
                startActivity(new Intent(this, SpinnerActivity.class));
                overridePendingTransition(AnimRes.enter, 0);
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            }else if (value == 15) {
                Log.d("TAG","run: +at handler");
                // The remove-ads popup gets an empty close action, so closing it leads nowhere
                // further.
                new RemoveAdsPopup(this).setCloseListener(new ActionCallback() {
                    @Override
                    public void onAction() {
                    }
                });
                BaseActivity.setOverlayVisible(findViewById(ResourceIds.fl_overlay), true);
            }
        }
    }

    /**
     * A badge counts entries whose progress has reached their target but are not yet isCompleted,
     * i.e. ready to collect. A count of zero hides the badge. The spin badge shows getFreeSpins()
     * directly.
     */
    private void updateBadges() {
        int countAchievements = 0;

        // For example, progress 5 with target 5 that is not completed counts toward the badge.
        // Progress 4 of 5, or an entry already completed, does not.
        for (int i = 0; i < app.cards.Achievement.values().length; i++) {
            if (GamePreferences.getProgress(app.cards.Achievement.values()[i].key) >= app.cards.Achievement.values()[i].target
                    && !GamePreferences.isCompleted(app.cards.Achievement.values()[i].key)) {
                countAchievements++;
            }
        }

        if (countAchievements > 0) {
            findViewById(ResourceIds.tv_achievements_badge).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResourceIds.tv_achievements_badge)).setText(String.valueOf(countAchievements));
        } else {
            findViewById(ResourceIds.tv_achievements_badge).setVisibility(View.GONE);
        }

        // The same counter is reset and reused for the quests badge.
        countAchievements=0;
        for (int i = 0; i < Quest.values().length; i++) {
            if (GamePreferences.getProgress(Quest.values()[i].key) >= Quest.values()[i].target
                    && !GamePreferences.isCompleted(Quest.values()[i].key)) {
                countAchievements++;
            }
        }

        if (countAchievements > 0) {
            findViewById(ResourceIds.tv_quests_badge).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResourceIds.tv_quests_badge)).setText(String.valueOf(countAchievements));
        } else {
            findViewById(ResourceIds.tv_quests_badge).setVisibility(View.GONE);
        }

        if (GamePreferences.getFreeSpins() > 0) {
            findViewById(ResourceIds.tv_spin_badge).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResourceIds.tv_spin_badge)).setText(String.valueOf(GamePreferences.getFreeSpins()));
        } else {
            findViewById(ResourceIds.tv_spin_badge).setVisibility(View.GONE);
        }
    }

    /**
     * Decides once per launch whether a new day's reward is due. It updates the streak, free spins
     * and quest progress and opens the daily reward dialog when needed.
     */
    private void checkDailyLogin() {
        Calendar calendarNow = Calendar.getInstance();
        int today = calendarNow.get(Calendar.DATE);
        int monthNow = calendarNow.get(Calendar.MONTH);
        int yearNow = calendarNow.get(Calendar.YEAR);
        int dayNow = calendarNow.get(Calendar.DAY_OF_YEAR);

        // The stored reward date (day of month, month, year) is compared with today's date below.
        int day = GamePreferences.getRewardDay();
        int month = GamePreferences.getRewardMonth();
        int year = GamePreferences.getRewardYear();
        // lastDay is the day of year of the previous launch, read before setLastDay overwrites it.
        int lastDay = GamePreferences.getLastDay();
        // A last login on December 31 is compared with the length of that (the previous) year.
        int lastYearDays = new GregorianCalendar(yearNow - 1, Calendar.DECEMBER, 31).get(Calendar.DAY_OF_YEAR);

        // Today's day of year is stored on every path, including the unclaimed branch, so the next
        // launch compares against this one.
        GamePreferences.setLastDay(dayNow);

        boolean isUpdated = false;
        // Together these branches set isUpdated whenever today's date is later than the stored
        // date (getRewardDay day, getRewardMonth month, getRewardYear year). That covers a later day in
        // the same month, any day in a later month of the same year, and any date in a later year.
        // The same date or an earlier one leaves it false.
        if ((today > day) && monthNow == month && yearNow == year) {
            isUpdated = true;
        } else if ((today <= day || today > day) && monthNow > month && yearNow == year) {
            isUpdated = true;
        } else if ((today <= day || today > day) && (monthNow < month || monthNow >= month)
                && yearNow > year) {
            isUpdated = true;
        }
        // If the date has not moved on but isDailyRewardUnclaimed() is true, the daily reward dialog
        // still opens, and the streak and level logic below is skipped.
        if(!isUpdated && GamePreferences.isDailyRewardUnclaimed())
        {
        // The dialog reopens, and dailyRewardPending keeps onCreate from also showing the daily
        // popups.
        claimDailyReward();
        dailyRewardPending = true;
        }else
        {

            // A consecutive day means dayNow is lastDay + 1, or January 1 after December 31 (for
            // example, lastDay 365 in a 365-day year and dayNow 1). On such a day the sfx
            // preference is switched off if it was on.
            if(dayNow == lastDay+1 || (dayNow == 1 && lastDay == lastYearDays))
            {
                if(GamePreferences.isSfxOn())
                    GamePreferences.setSfxOn(false);
            }
            // This test could fail only if dayNow, lastDay and lastYearDays were all 1, and
            // lastYearDays is 365 or 366. So notify is cleared exactly when isSfxOn() is false at
            // this point.
            if((dayNow != lastDay || lastYearDays != lastDay || dayNow != 1)
            && !GamePreferences.isSfxOn())
            {
                GamePreferences.setNotifyOn(false);
            }

            // A new day's grant needs the date to have moved on and isNotifyOn() to be false after
            // the steps above.
            if(!GamePreferences.isNotifyOn() && isUpdated ) {

                // The next showStarterBonus will pay 10000 instead of 1000.
                GamePreferences.setStarterBonusDue(true);
                // the streak restarts unless this is the day after the last login (or the first day of a new year)
                if (dayNow != lastDay +1
                    && (lastYearDays != lastDay || dayNow != 1)) {
                    GamePreferences.setDailyStreak(0);
                }
                // Even on a consecutive day, the streak counter restarts while
                // isDailyRewardUnclaimed() is true.
                if((GamePreferences.getDailyStreak() != 0 && GamePreferences.isDailyRewardUnclaimed()))
                {
                    GamePreferences.setDailyStreak(0);
                }
                // Marks the new reward unclaimed, so a restart before claiming reopens the dialog
                // through the branch above.
                GamePreferences.setDailyRewardUnclaimed(true);
                clearAchievementFlags();
                // getFreeSpins is the number shown on the spin badge in updateBadges, so each new day
                // adds one to it.
                GamePreferences.setFreeSpins(GamePreferences.getFreeSpins()+1);
                // rewardGiven records that a new day's reward was granted, and dailyRewardPending
                // keeps onCreate from showing the daily popups itself.
                rewardGiven = true;

                claimDailyReward();
                dailyRewardPending = true;
            }else
            {
                // No reward today, so onCreate goes on to showDailyPopups unless this is a first
                // launch.
                dailyRewardPending = false;
            }

        }

    }

    /**
     * Offers the level bonus. Collecting credits it once and then shows an interstitial. The
     * watch-ad option credits double with no extra interstitial. Both clear bonusPending and the
     * stored level-bonus flag.
     */
    public void showDoubleCoinsDialog() {
        // The cast applies to getPlayerLevel() before the multiplication. For example, 3.7 gives 3
        // * 10000 = 30000, or 60000 through the watch-ad button.
        long rewardAmount = (int) GamePreferences.getPlayerLevel() * 10000;
        new RewardPopup(this,rewardAmount)
                .setOnCollectListener(new RewardPopup.ActionCallback() {
                    @Override
                    public void onComplete() {
                        animateScoreGain(rewardAmount );
                        // refreshHud runs at once, but the credited amount reaches tv_coin only
                        // when the gain animation ends 1500 ms later.
                        refreshHud();
                        bonusPending = false;
                        GamePreferences.setLevelBonusPending(false);
                        GamePreferences.adManager.showInterstitial(null);
                    }
                }).setOnWatchAdListener(new RewardPopup.ActionCallback() {
                    @Override
                    public void onComplete() {
                        animateScoreGain(rewardAmount *2 );
                        refreshHud();
                        bonusPending = false;
                        GamePreferences.setLevelBonusPending(false);
                    }
                }).applyLayout().show();
    }

    /**
     * pendingPopup is consumed first. The social dialog appears only when isFollowUsHidden() is
     * false, and the double-coins offer follows its close. Without pendingPopup, the offer appears
     * at once if it is still due.
     */
    void showNextPopup() {
        if(pendingPopup)
        {
            pendingPopup = false;
            // With isFollowUsHidden() true, this call ends without the double-coins offer even if
            // it is due. The bonus flags stay set.
            if(!GamePreferences.isFollowUsHidden())
            {
                new SocialFollowDialog(this)
                        .setCloseCallback(
                                new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        if (bonusPending || GamePreferences.isLevelBonusPending()) {
                                            showDoubleCoinsDialog();
                                        }
                                    }
                                }
                        );
            }
        } else if(bonusPending || GamePreferences.isLevelBonusPending())
        {
            showDoubleCoinsDialog();
        }

    }

    /**
     * Decodes the drawable resource, re-encodes it as JPEG at quality 100 and returns it as Base64
     * with DEFAULT flags, which include line breaks.
     */
    String bitmapToBase64(int resourceId){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(HomeActivity.this.getResources(), resourceId);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return  Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
    void saveDefaultAvatar(){
        // Looks up the drawable named iv_default_user by name at runtime and stores its Base64
        // form together with that name.
        GamePreferences.setAvatar(bitmapToBase64(getResources().getIdentifier("iv_default_user", "drawable", getPackageName())) , true);
        GamePreferences.setAvatarName("iv_default_user");
    }
    /**
     * Registers three daily repeating RTC alarms that broadcast to GameNotification. Request codes
     * 0, 1 and 2 keep them separate PendingIntents. Running this again replaces the same three
     * alarms, because an alarm for an equal PendingIntent is replaced.
     */
    void scheduleNotifications(){

        Intent morningIntent = new Intent(HomeActivity.this, GameNotification.class);
        // From API 31, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is combined
        // with FLAG_UPDATE_CURRENT there. Older versions pass 0.
        PendingIntent morningPendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 0, morningIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar morningCalendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();

        // HOUR is the 12-hour field, so 9 with PM means 21:00 today. Seconds are zeroed, but
        // milliseconds keep the current value.
        morningCalendar.set(Calendar.HOUR, 9);
        morningCalendar.set(Calendar.MINUTE, 0);
        morningCalendar.set(Calendar.SECOND, 0);

        morningCalendar.set(Calendar.AM_PM, Calendar.PM);

        long morningTime;

        // If 21:00 has already passed, the first trigger moves to tomorrow at 21:00. It then
        // repeats every 24 hours.
        if (morningCalendar.getTimeInMillis() >= currentCalendar.getTimeInMillis()) {
            morningTime = morningCalendar.getTimeInMillis();
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.RTC, morningTime, 24 * 60 * 60 * 1000, morningPendingIntent);
            }
        } else {
            morningCalendar.add(Calendar.DATE, 1);
            morningTime = morningCalendar.getTimeInMillis();
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.RTC, morningTime, 24 * 60 * 60 * 1000, morningPendingIntent);
            }
        }

        // pm
        Intent afternoonIntent = new Intent(HomeActivity.this, GameNotification.class);
        PendingIntent afternoonPendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 1, afternoonIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :0);

        AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar afternoonCalendar = Calendar.getInstance();
        Calendar currentCalendar2 = Calendar.getInstance();

        // 4 with PM means 16:00. The same today-or-tomorrow rule picks the first trigger.
        afternoonCalendar.set(Calendar.HOUR, 4);
        afternoonCalendar.set(Calendar.MINUTE, 0);
        afternoonCalendar.set(Calendar.SECOND, 0);
        afternoonCalendar.set(Calendar.AM_PM, Calendar.PM);

        long afternoonTime;

        if (afternoonCalendar.getTimeInMillis() >= currentCalendar2.getTimeInMillis()) {
            afternoonTime = afternoonCalendar.getTimeInMillis();
            if (alarmManager2 != null) {
                alarmManager2.setRepeating(AlarmManager.RTC, afternoonTime, 24 * 60 * 60 * 1000, afternoonPendingIntent);
            }
        } else {
            afternoonCalendar.add(Calendar.DATE, 1);
            afternoonTime = afternoonCalendar.getTimeInMillis();
            if (alarmManager2 != null) {
                alarmManager2.setRepeating(AlarmManager.RTC, afternoonTime, 24 * 60 * 60 * 1000, afternoonPendingIntent);
            }
        }

        // Night notification
        Intent nightIntent = new Intent(HomeActivity.this, GameNotification.class);
        PendingIntent nightPendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 2, nightIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :0);

        AlarmManager alarmManager3 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar nightCalendar = Calendar.getInstance();
        Calendar currentCalendar3 = Calendar.getInstance();

        // HOUR 12 with PM resolves in the lenient Calendar to hour 24, which is the coming
        // midnight. The first trigger is therefore the next 00:00, repeated daily.
        nightCalendar.set(Calendar.HOUR, 12);
        nightCalendar.set(Calendar.MINUTE, 0);
        nightCalendar.set(Calendar.SECOND, 0);
        nightCalendar.set(Calendar.AM_PM, Calendar.PM);

        long nightTime;

        if (nightCalendar.getTimeInMillis() >= currentCalendar3.getTimeInMillis()) {
            nightTime = nightCalendar.getTimeInMillis();
            if (alarmManager3 != null) {
                alarmManager3.setRepeating(AlarmManager.RTC, nightTime, 24 * 60 * 60 * 1000, nightPendingIntent);
            }
        } else {
            nightCalendar.add(Calendar.DATE, 1);
            nightTime = nightCalendar.getTimeInMillis();
            if (alarmManager3 != null) {
                alarmManager3.setRepeating(AlarmManager.RTC, nightTime, 24 * 60 * 60 * 1000, nightPendingIntent);
            }
        }
    }


    /**
     * getAvatar holds either a file path or URL, or a Base64 image. A valid URL or any string
     * under 1000 characters is treated as a path: the image is decoded, scaled to 100 x 100,
     * re-encoded as PNG Base64 and stored back. A longer string is kept if it decodes to some
     * bytes. Empty bytes or any exception fall back to the default avatar.
     */
    void ensureAvatar(){
        try {
            if (URLUtil.isValidUrl(GamePreferences.getAvatar()) || GamePreferences.getAvatar().length() < 1000){
                String path = GamePreferences.getAvatar();
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(path,bmOptions);
                // If decodeFile returns null (no file at that path, or a URL string),
                // createScaledBitmap throws and the catch installs the default avatar. A null
                // avatar also reaches the catch through .length().
                bitmap = Bitmap.createScaledBitmap(bitmap, 100,100,true);
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
                byte[] b = baos.toByteArray();
                // The re-encoded avatar is 100 x 100 PNG. Its Base64 form is usually longer than
                // the raw path, so a later launch takes the decode branch instead.
                GamePreferences.setAvatar(Base64.encodeToString(b, Base64.DEFAULT),false);
            }else
            {
                // A string that is not valid Base64 makes decode throw IllegalArgumentException,
                // which the catch turns into the default avatar.
                byte[] imageBytes = Base64.decode(GamePreferences.getAvatar(), Base64.DEFAULT);
                if(imageBytes == null || imageBytes.length == 0){
                    saveDefaultAvatar();
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            saveDefaultAvatar();
        }
    }
    /**
     * Draws the stored Base64 avatar and the nickname into the given views. It is used by
     * bindClickListeners and by the message handler.
     */
    public void updateProfileViews(MyImageView profileImageView,TextView profileName){

        profileImageView.loadBase64Image(this,GamePreferences.getAvatar());
        profileName.setText(GamePreferences.getPlayerNickname());

    }

    /**
     * Shows an interstitial, then continues with onClosed.onStart on the UI thread. After an ad
     * that actually displayed, one time in three a RemoveAdsPopup comes first. A null onClosed
     * simply ends the chain.
     */
    void maybeShowResumeAd(TimerCallback onClosed)
    {
        GamePreferences.adManager.showInterstitial(new AdResultCallback()
        {
            @Override
            public void onResult(boolean adDisplayed)
            {
                super.onResult(adDisplayed);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // nextInt(3) returns 0, 1 or 2, so the popup appears for roughly a third
                        // of displayed ads and never when no ad showed.
                        int adRoll = new Random().nextInt(3);
                        if(adDisplayed && adRoll == 0)
                        {
                            Log.d("TAG","run: +at resume remove");
                            new RemoveAdsPopup(HomeActivity.this).setCloseListener(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    if (onClosed != null)
                                    {
                                        onClosed.onStart();
                                    }
                                }
                            });
                        } else
                        {
                            if (onClosed != null)
                            {
                                onClosed.onStart();
                            }
                        }
                    }
                });


            }
        });

    }

    /**
     * Chain: RemoveAdsPopup2 with disableHomeRestore, then, when it closes, RewardDialog2 for
     * 10000. Collecting or closing that dialog refreshes the HUD and opens the double-coins offer
     * if it is due.
     */
    void showDailyPopups()
    {
         new RemoveAdsPopup2(HomeActivity.this).disableHomeRestore().setCloseListener(new ActionCallback() {
             @Override
             public void onAction() {
                 refreshHud();
                 bonusTimer = new RewardDialog2(HomeActivity.this, 10000L)
                         .setRewardListener(new TimerCallback() {
                             @Override
                             public void onStart() {
                                 super.onStart();
                                 refreshHud();
                                 if (bonusPending || GamePreferences.isLevelBonusPending()) {
                                     showDoubleCoinsDialog();
                                 }
                             }
                         }).setCloseListener(new TimerCallback() {
                             @Override
                             public void onStart() {
                                 super.onStart();
                                 refreshHud();
                                 if (bonusPending || GamePreferences.isLevelBonusPending()) {
                                     showDoubleCoinsDialog();
                                 }
                             }
                         });
                     }
                 });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 200 with RESULT_OK runs showStarterBonus. Any exception there becomes a
            // banner instead of a crash.
            if (requestCode == 200 && resultCode == RESULT_OK){
                showStarterBonus();
            }
        } catch (Exception e) {
            new TextBannerAnimator(this, new ArrayList<String>() {{add("Exception at onActivityResult");}}, null);
        }

        // A separate try block, so a failure in the starter-bonus block still lets the leaderboard
        // sign-in result be handled.
        try {
            if (requestCode == 1000 || requestCode == 1004) {
                Log.d("__LeaderBoardLogin__", "onActivityResult: ");
                // Both sign-in request codes pass the result data and the code on to
                // leaderboardManager.
                leaderboardManager.handleSignInResult(data, requestCode);
            }
        }catch (Exception e){
            new TextBannerAnimator(this, new ArrayList<String>() {{add("Exception at onActivityResult");}}, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Music pauses whenever the activity stops. onResume resumes it, unless shouldSkipResume
        // ends onResume first.
        getSoundManager().pauseMusic();
        if (updateManager != null) {
            // Removes the listener that onResume registered, so update states are not delivered
            // while the activity is stopped.
            updateManager.unregisterListener(installListener);
        }
    }

}
