/*
 * Hosts a menu screen that leads into three mini-game panels, a HigherLowerGame, a ScratchGame and
 * a CardBetGame, each built with this activity. Taps on the menu, the back button and the play and
 * continue buttons swap the menu and one panel with paired enter and exit animations. The one- and
 * two-player games first check the gem count, the saved flag and the alwaysPlay flag. When those
 * checks fail, the gem store opens instead, and a rewarded-ad dialog can unlock a free start. The
 * banner ad follows window focus, and the shared card size is worked out from the measured
 * drop-down area after a 200 ms delay.
 */
package com.brasanex.cribbage;

import GarraLix.AdResultCallback;

import Popup.DisplayCutoutUtils;

import app.ids.AnimRes;
import app.ids.CardBetGame;
import app.ids.HigherLowerGame;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ScratchGame;
import app.ids.StringRes;
import app.ids.StyleRes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;

import java.util.ArrayList;

import utility.GamePreferences;

public class MiniGame extends BaseActivity implements OnClickListener {

	/**
	 * Looked up again from the layout in updateAdVisibility and hideAd, so it always refers to the
	 * current banner view.
	 */
	AdView adView;
	HigherLowerGame onePlayerPanel;
	/**
	 * Despite the panel name, this ScratchGame drives the twoPlayerPanel view, and startTwoPlayer
	 * restarts it.
	 */
	ScratchGame twoPlayerPanel;
	CardBetGame gameLauncher;
	/**
	 * Set from the "imgt" extra in onCreate, with -1 mapped to 1, and used once to pick which game
	 * to open automatically.
	 */
	int selectedType = 1;
	/**
	 * Shared card size in pixels, public and static so it can be read without an instance. It is
	 * recomputed 200 ms after onCreate and after every onResume, including the direct calls from
	 * onClick.
	 */
	public static int cardHeight, cardWidth;
	/**
	 * Label codes for updateModeLabel. Any other value, such as the -1 passed when returning to
	 * the menu, falls through to the last branch.
	 */
	int modeIdle = 0, modeSingle = 1, modeDouble = 2;
	/**
	 * Cleared in onCreate right after setContentView, before any focus change can reach
	 * updateAdVisibility.
	 */
	private boolean isCreating = true;
	/**
	 * Stays null when ads are removed, and updateAdVisibility then skips loading.
	 */
	private AdRequest adRequest;

	/**
	 * Needs setContentView to have run first, because each view is looked up by id. Every one of
	 * these views is routed to onClick.
	 */
	private void bindClickListeners() {
		findViewById(ResourceIds.coinsHolder).setOnClickListener(this);
		findViewById(ResourceIds.gemsHolder).setOnClickListener(this);
		findViewById(ResourceIds.leftButton).setOnClickListener(this);
		findViewById(ResourceIds.onePlayerButton).setOnClickListener(this);
		findViewById(ResourceIds.twoPlayerButton).setOnClickListener(this);
		findViewById(ResourceIds.cardsBet).setOnClickListener(this);
		findViewById(ResourceIds.playOne).setOnClickListener(this);
		findViewById(ResourceIds.playTwo).setOnClickListener(this);
		findViewById(ResourceIds.btn_continue_1).setOnClickListener(this);
		findViewById(ResourceIds.btn_continue_2).setOnClickListener(this);
	}

	private void updateModeLabel(int mode) {
		// The labels are not in mode order. modeIdle is passed when the one-player panel opens,
		// modeSingle when the two-player panel opens, and modeDouble for the card bet panel.
		if (mode == modeIdle) {
			((TextView) findViewById(ResourceIds.minigameName))
					.setText(StringRes.play_one_or_two_player_character);
		} else if (mode == modeSingle) {
			((TextView) findViewById(ResourceIds.minigameName))
					.setText(StringRes.play_one_player_character);
		} else if (mode == modeDouble) {
			((TextView) findViewById(ResourceIds.minigameName))
					.setText(StringRes.higher1OrLower1OnCards);
		} else {
			((TextView) findViewById(ResourceIds.minigameName))
					.setText(StringRes.play_two_player_character);
		}
	}

	/**
	 * Sizes views in pixels from design values scaled by scaledSize, keeping each aspect ratio
	 * with integer math. For example, if scaledSize(28) gives 56, the coins holder becomes 56 * 83
	 * / 28 = 166 wide with a left margin of 20. Each cast must match the parent layout type of
	 * that view, or a ClassCastException is thrown. The LayoutParams objects are changed in place,
	 * and the method is only called from onCreate.
	 */
	private void applyLayoutSizes() {
		int currentHeight = BaseActivity.scaledSize(60);
		LinearLayout.LayoutParams parama = (LinearLayout.LayoutParams) findViewById(
				ResourceIds.topeBarLauyout).getLayoutParams();
		parama.height = currentHeight;
		currentHeight = BaseActivity.scaledSize(28);
		FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) findViewById(
				ResourceIds.coinsHolder).getLayoutParams();
		para.height = currentHeight;
		// The integer division truncates. A height of 50 gives a width of 50 * 83 / 28 = 148, not
		// 148.2.
		para.width = currentHeight * 83 / 28;
		para.leftMargin = currentHeight * 10 / 28;
		applyTextSize(10, (TextView) findViewById(ResourceIds.coinsHolder));
		findViewById(ResourceIds.coinsHolder).setPadding(BaseActivity.scaledSize(23), BaseActivity.scaledSize(1),
				BaseActivity.scaledSize(10), 0);
		currentHeight = BaseActivity.scaledSize(28);
		para = (FrameLayout.LayoutParams) findViewById(ResourceIds.gemsHolder)
				.getLayoutParams();
		para.height = currentHeight;
		para.width = currentHeight * 83 / 28;
		para.leftMargin = currentHeight * 10 / 28;
		para.topMargin = currentHeight * 24 / 28;
		applyTextSize(10, (TextView) findViewById(ResourceIds.gemsHolder));
		findViewById(ResourceIds.gemsHolder).setPadding(BaseActivity.scaledSize(23), BaseActivity.scaledSize(1), BaseActivity.scaledSize(10), 0);
		applyTextSize(30, (TextView) findViewById(ResourceIds.minigameName));
		currentHeight = BaseActivity.scaledSize(45);
		para = (FrameLayout.LayoutParams) findViewById(ResourceIds.leftButton)
				.getLayoutParams();
		para.width = currentHeight;
		para.height = currentHeight;
		para.bottomMargin = currentHeight * 4 / 45;
		para.rightMargin = currentHeight * 7 / 45;

		para = (FrameLayout.LayoutParams) findViewById(ResourceIds.menuPanel)
				.getLayoutParams();
		para.setMargins(BaseActivity.scaledSize(10), BaseActivity.scaledSize(3), BaseActivity.scaledSize(10),
				BaseActivity.scaledSize(5));

		para = (FrameLayout.LayoutParams) findViewById(ResourceIds.onePlayerPanel)
				.getLayoutParams();
		para.setMargins(BaseActivity.scaledSize(10), BaseActivity.scaledSize(3), BaseActivity.scaledSize(10),
				BaseActivity.scaledSize(5));

		para = (FrameLayout.LayoutParams) findViewById(ResourceIds.twoPlayerPanel)
				.getLayoutParams();
		para.setMargins(BaseActivity.scaledSize(10), BaseActivity.scaledSize(3), BaseActivity.scaledSize(10),
				BaseActivity.scaledSize(5));

		para = (FrameLayout.LayoutParams) findViewById(ResourceIds.doublePlayerPanel)
				.getLayoutParams();
		para.setMargins(BaseActivity.scaledSize(10), BaseActivity.scaledSize(3), BaseActivity.scaledSize(10),
				BaseActivity.scaledSize(5));

		// The card art keeps a 190:246 width-to-height ratio. If scaledSize(246) gives 492, the
		// width is 380.
		int cardsHeight = BaseActivity.scaledSize(246);
		LinearLayout.LayoutParams para2 = (LinearLayout.LayoutParams) findViewById(
				ResourceIds.cards).getLayoutParams();
		para2.height = cardsHeight;
		para2.width = cardsHeight * 190 / 246;
		int slotHeight = BaseActivity.scaledSize(100);
		FrameLayout.LayoutParams para3 = (FrameLayout.LayoutParams) findViewById(
				ResourceIds.cardsSlot).getLayoutParams();
		para3.height = slotHeight;
		// The slot sits below the top at 1.24 times its own height, so a height of 200 gives a top
		// margin of 248.
		para3.topMargin = slotHeight * 124 / 100;
		int btnHeight = BaseActivity.scaledSize(39);
		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.onePlayerButton)
				.getLayoutParams();
		para2.height = btnHeight;
		para2.width = btnHeight * 130 / 39;
		para2.bottomMargin = btnHeight * 2 / 39;
		applyTextSize(12, (TextView) findViewById(ResourceIds.onePlayerText));
		int signHeight = BaseActivity.scaledSize(18);
		para2 = (LinearLayout.LayoutParams) findViewById(
				ResourceIds.onePlayerPluseButton).getLayoutParams();
		para2.height = signHeight;
		para2.width = signHeight * 22 / 18;
		para2.leftMargin = signHeight * 7 / 18;
		applyTextSize(12, (TextView) findViewById(ResourceIds.onePlayerPayText));
		btnHeight = BaseActivity.scaledSize(39);
		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.btn_continue_1)
				.getLayoutParams();
		para2.height = btnHeight;
		para2.width = btnHeight * 130 / 39;
		para2.topMargin = btnHeight * 1 / 39;
		findViewById(ResourceIds.btn_continue_1).setPadding(0, BaseActivity.scaledSize(1), 0, 0);
		applyTextSize(12, (TextView) findViewById(ResourceIds.btn_continue_1));

		cardsHeight = BaseActivity.scaledSize(246);
		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.playerTwoBar1)
				.getLayoutParams();
		para2.height = cardsHeight;
		para2.width = cardsHeight * 190 / 246;
		// The negative side margins make neighbouring card images overlap slightly. If
		// scaledSize(246) gives 492, each margin is -2460 / 246 = -10.
		para2.leftMargin = para2.rightMargin = cardsHeight * -5 / 246; // -5
		slotHeight = BaseActivity.scaledSize(100);
		para3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.cardsSlot2)
				.getLayoutParams();
		para3.height = slotHeight;
		para3.topMargin = slotHeight * 124 / 100;
		btnHeight = BaseActivity.scaledSize(39);
		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.twoPlayerButton)
				.getLayoutParams();
		para2.height = btnHeight;
		para2.width = btnHeight * 130 / 39;
		para2.bottomMargin = btnHeight * 2 / 39;
		applyTextSize(12, (TextView) findViewById(ResourceIds.playerTwoStringOne));
		applyTextSize(12, (TextView) findViewById(ResourceIds.playerTwoPlayOr));
		signHeight = BaseActivity.scaledSize(18);
		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.twoPlayerPluseButton)
				.getLayoutParams();
		para2.height = signHeight;
		para2.width = signHeight * 22 / 18;
		para2.leftMargin = signHeight * 7 / 18;
		btnHeight = BaseActivity.scaledSize(39);
		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.btn_continue_2)
				.getLayoutParams();
		para2.height = btnHeight;
		para2.width = btnHeight * 130 / 39;
		para2.topMargin = btnHeight * 1 / 39;
		findViewById(ResourceIds.btn_continue_2).setPadding(0, BaseActivity.scaledSize(1), 0, 0);
		applyTextSize(12, (TextView) findViewById(ResourceIds.btn_continue_2));

		cardsHeight = BaseActivity.scaledSize(246);
		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.cardBet)
				.getLayoutParams();
		para2.height = cardsHeight;
		para2.width = cardsHeight * 190 / 246;
		slotHeight = BaseActivity.scaledSize(100);
		para3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.cardBetSlots)
				.getLayoutParams();
		para3.height = slotHeight;
		para3.topMargin = slotHeight * 124 / 100;
		btnHeight = BaseActivity.scaledSize(39);
		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.cardsBet)
				.getLayoutParams();
		para2.height = btnHeight;
		para2.width = btnHeight * 130 / 39;
		applyTextSize(12, (TextView) findViewById(ResourceIds.cardsBet));

		// Space for the banner is only reserved when ads are on. Otherwise the ad layout keeps its
		// layout-defined height.
		if (!GamePreferences.isAdsRemoved())
			((LinearLayout.LayoutParams) findViewById(ResourceIds.adLayout)
					.getLayoutParams()).height = AdSize.BANNER
							.getHeightInPixels(getApplicationContext());
		cardsHeight = BaseActivity.scaledSize(33);
		para = (FrameLayout.LayoutParams) findViewById(ResourceIds.dropDownAnimatorTop)
				.getLayoutParams();
		para.width = cardsHeight * 450 / 33;
		para.height = cardsHeight;

		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.dropDownAnimatorBottom)
				.getLayoutParams();
		para2.setMargins(BaseActivity.scaledSize(5), BaseActivity.scaledSize(5), BaseActivity.scaledSize(5),
				BaseActivity.scaledSize(5));

		cardsHeight = BaseActivity.scaledSize(150);
		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.coinsPanel)
				.getLayoutParams();
		para2.width = cardsHeight;
		para2.leftMargin = BaseActivity.scaledSize(10);
		findViewById(ResourceIds.coinsPanel).setPadding(BaseActivity.scaledSize(5), BaseActivity.scaledSize(5),
				BaseActivity.scaledSize(5), BaseActivity.scaledSize(5));

		para2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.rewardCardsLayout)
				.getLayoutParams();
		// A negative top margin pulls the reward cards up over the view above them.
		para2.topMargin = BaseActivity.scaledSize(-17);

	}

	/**
	 * The coins label shows getChips and the gems label shows getDiamonds, both in shortened
	 * form.
	 */
	private void updateCounters() {
		((TextView) findViewById(ResourceIds.coinsHolder)).setText(GameUtils
				.formatShortened(GamePreferences.getChips(), false));
		((TextView) findViewById(ResourceIds.gemsHolder)).setText(GameUtils
				.formatShortened(GamePreferences.getDiamonds(), false));
	}

	/**
	 * With a saved game, the one-player button reads RESUME and the plus sign, the pay text and
	 * the ad-unlock continue button are hidden. This matches startOnePlayer, which lets a saved
	 * game start without gems.
	 */
	void updateResumeButton() {
		// Called from onResume, so the label is refreshed whenever the activity returns or onClick
		// calls onResume directly.
		if (GamePreferences.isMinigamesSaved()) {
			((TextView) findViewById(ResourceIds.onePlayerText)).setText("RESUME");
			findViewById(ResourceIds.onePlayerPluseButton).setVisibility(View.GONE);
			findViewById(ResourceIds.btn_continue_1).setVisibility(View.GONE);
			findViewById(ResourceIds.onePlayerPayText).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(ResourceIds.onePlayerText)).setText("PLay For 1");
			findViewById(ResourceIds.onePlayerPluseButton).setVisibility(
					View.VISIBLE);
			findViewById(ResourceIds.btn_continue_1).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.onePlayerPayText).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * alwaysPlay is true only after a rewarded ad was watched. It skips the store even when
	 * getDiamonds is below 1. A saved game also skips the store, so it can be resumed for free.
	 */
	private void startOnePlayer(boolean alwaysPlay) {
		if (GamePreferences.getDiamonds() < 1
				&& !GamePreferences.isMinigamesSaved() && !alwaysPlay) {
			// Opens the store on its gem page. The coinsHolder tap passes true for the coin page,
			// and the gemsHolder tap passes false.
			Intent myIntent = new Intent(getApplicationContext(),
					SuperStore.class);
			myIntent.putExtra("IsCoinsStore", false);
			startActivity(myIntent);
			overridePendingTransition(AnimRes.enter, 0);
		} else {
			Animation animZoomIn = AnimationUtils.loadAnimation(
					getApplicationContext(), AnimRes.exit);
			// The menu fades out and becomes GONE only when the animation ends, so it stays on
			// screen while the panel animates in.
			findViewById(ResourceIds.menuPanel).startAnimation(animZoomIn);
			animZoomIn.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					findViewById(ResourceIds.menuPanel).setVisibility(View.GONE);
				}
			});
			updateModeLabel(modeIdle);
			Animation animZoomOut = AnimationUtils.loadAnimation(
					getApplicationContext(), AnimRes.enter);
			findViewById(ResourceIds.onePlayerPanel).startAnimation(animZoomOut);
			animZoomOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					// The panel becomes VISIBLE as its enter animation starts. The back handling
					// in onClick relies on this visibility to know which panel is open.
					findViewById(ResourceIds.onePlayerPanel).setVisibility(
							View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

				}
			});
			// Runs at once, not after the animations end, so the game starts while the panels are
			// still animating.
			onePlayerPanel.startGame(alwaysPlay);
		}
	}

	/**
	 * Unlike one player, a saved game does not bypass the store here. Only getDiamonds of at least
	 * 1 or alwaysPlay does.
	 */
	private void startTwoPlayer(boolean alwaysPlay) {
		// With no gems and no ad unlock, the gem store opens in place of the two-player panel,
		// even when a saved game exists.
		if (GamePreferences.getDiamonds() < 1 && !alwaysPlay) {
			Intent myIntent = new Intent(getApplicationContext(),
					SuperStore.class);
			myIntent.putExtra("IsCoinsStore", false);
			startActivity(myIntent);
			overridePendingTransition(AnimRes.enter, 0);
		} else {
			Animation animZoomIn = AnimationUtils.loadAnimation(
					getApplicationContext(), AnimRes.exit);
			findViewById(ResourceIds.menuPanel).startAnimation(animZoomIn);
			animZoomIn.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					findViewById(ResourceIds.menuPanel).setVisibility(View.GONE);
				}
			});
			updateModeLabel(modeSingle);
			Animation animZoomOut = AnimationUtils.loadAnimation(
					getApplicationContext(), AnimRes.enter);
			findViewById(ResourceIds.twoPlayerPanel).startAnimation(animZoomOut);
			animZoomOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					findViewById(ResourceIds.twoPlayerPanel).setVisibility(
							View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

				}
			});
			// Called with true after a rewarded ad, and with false from a normal tap that passed
			// the gem check.
			twoPlayerPanel.restartGame(alwaysPlay);
		}
	}

	/**
	 * Shows a dialog offering a rewarded ad. When the ad reports a click, this records ad-watching
	 * progress and then calls callback.onStart, which starts the matching game with alwaysPlay
	 * true. It returns without showing anything while GameUtils.isPaused is set, shows a network
	 * toast banner when offline, and shows a second banner when neither IronSource nor
	 * GamePreferences.adManager has a rewarded video ready.
	 */
	private void showUnlockDialog(final boolean onePlayer, final TimerCallback callback) {
		if (GameUtils.isPaused)
			return;
		if (!GamePreferences.isNetworkAvailable(this)) {
			new TextBannerAnimator(this,
					new ArrayList<String>() {
						{
							add(getString(StringRes.toast_check_network2));
						}
					}, null);
			return;
		}
		// The ad check needs only one provider to be ready. The dialog is shown if either one
		// reports a rewarded video.
		if (!IronSource.isRewardedVideoAvailable()
				&& !GamePreferences.adManager.isRewardedReady()) {
			new TextBannerAnimator(this,
					new ArrayList<String>() {
						{
							add(getString(StringRes.toast_check_network1));
						}
					}, null);
			return;
		}
		String title, post;
		// onePlayer picks which title and body strings the dialog shows.
		if (onePlayer) {
			title = getResources().getString(StringRes.post_title) + "";
			post = getResources().getString(StringRes.post_body_onePlayer) + "";
		} else {
			title = getResources().getString(StringRes.post_title2) + "";
			post = getResources().getString(StringRes.post_body_twoPlayer) + "";
		}
		showWatchAdDialog(this, title, post, new AdResultCallback() {
			@Override
			public void onDismissed() {
				super.onDismissed();

			}

			// Only onClicked unlocks play. onDismissed just calls super, so closing the dialog
			// starts nothing.
			@Override
			public void onClicked() {
				super.onClicked();
				ArrayList<String> list = new ArrayList<String>();
				// addProgress and unlockTrophy return true when their step completes something
				// new. Only those titles are added, so the list can be empty and the banner is
				// still constructed with it.
				if (GamePreferences.addProgress(
						Achievement.a_WatchAds.key, 1)) {
					list.add(Achievement.a_WatchAds.getTitle(MiniGame.this));
				}
				if (GamePreferences
						.addProgress(Quest.q_WatchAds.key, 1)) {
					list.add(Quest.q_WatchAds.getTitle(MiniGame.this));
				}
				if (GamePreferences
						.unlockTrophy(Quest.q_CompleteAll.key)) {
					list.add(Quest.q_CompleteAll.getTitle(MiniGame.this));
				}
				new DualTextBannerAnimator(MiniGame.this, list, null);
				// Runs after the progress is recorded, so the game starts only once the
				// achievement and quest counts have been updated.
				callback.onStart();
			}
		});
	}

	/**
	 * Called when the window gains focus. It does nothing if the banner is already VISIBLE. It
	 * hides and pauses the banner when ads are removed, the device is offline or isCreating is
	 * set. Otherwise it starts a load if none is running and a request exists, then shows and
	 * resumes the banner only while the window has focus.
	 */
	private void updateAdVisibility() {
		adView = (AdView) findViewById(ResourceIds.adView);
		adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// An INVISIBLE banner, as left by hideAd, does not stop here and goes through the full
		// check again.
		if (adView != null && adView.getVisibility() == View.VISIBLE) {
			return;
		}

		if (GamePreferences.isAdsRemoved()
				|| !GamePreferences.isNetworkAvailable(this) || isCreating) {
			adView.pause();
			adView.setVisibility(View.GONE);
			return;
		}
		// Skips a new load while one is in flight, and skips entirely when onCreate built no
		// request because ads were removed.
		if (!adView.isLoading() && adRequest != null)
			adView.loadAd(adRequest);

		if (hasWindowFocus() && !isCreating) {
			adView.setVisibility(View.VISIBLE);
			adView.resume();
		} else {
			adView.pause();
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The sizing is deferred 200 ms so the drop-down area has normally been laid out. Before
		// layout, getWidth returns 0, and the card size would then be 0.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				cardHeight = BaseActivity.scaledSize(67);
				cardWidth = (int) (cardHeight * (67 / 0.59f) / 67);
				// The width-based size replaces the first estimate. The area is split into 4.2
				// card widths, and the height is the width divided by 1.68. For example, a width
				// of 840 gives cardWidth 200 and cardHeight (int)(200 / 1.68) = 119.
				cardWidth = (int) (findViewById(ResourceIds.dropDownAnimatorBottom)
						.getWidth() / 4.2f);
				cardHeight = (int) (cardWidth / 1.68f);
				// If 3.12 card heights do not fit in the area, the height limits the size. With
				// cardHeight 119 and an area 300 high, 119 * 3.12 = 371.28 exceeds 300, so
				// cardHeight becomes (int)(300 / 3.12) = 96 and cardWidth becomes (int)(96 / 0.59)
				// = 162.
				if (cardHeight * 3.12f > findViewById(
						ResourceIds.dropDownAnimatorBottom).getHeight()) {
					cardHeight = (int) (findViewById(
							ResourceIds.dropDownAnimatorBottom).getHeight() / 3.12f);
					cardWidth = (int) (cardHeight / 0.59f);
				}
			}
		}, 200);
		// The counters and resume button are refreshed here, so returning from the store shows the
		// new gem and coin totals.
		updateCounters();
		updateResumeButton();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme style must be applied before super.onCreate and setContentView inflate views,
		// so the views pick it up. It is only applied on API 26 and above.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			getTheme().applyStyle(StyleRes.TransparentActivity, true);
		}
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_minigame);

		isCreating = false;

		// The first load starts here when ads are on. updateAdVisibility later reuses the same
		// adRequest.
		adView = (AdView) findViewById(ResourceIds.adView);
		adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		if (!GamePreferences.isAdsRemoved()) {
			adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// Each game object is built with this activity, after setContentView, so the panel views
		// it may use already exist.
		onePlayerPanel = new HigherLowerGame(this);
		twoPlayerPanel = new ScratchGame(this);
		gameLauncher = new CardBetGame(this);
		// A missing "imgt" extra reads as 0 here. The delayed runnable reads the extra again with
		// a default of -1, so no game opens automatically in that case.
		selectedType = getIntent().getIntExtra("imgt", 0);
		applyLayoutSizes();
		bindClickListeners();

		if (selectedType == -1)
			selectedType = 1;

		// The same card sizing as onResume, followed by the automatic open. Going through onClick
		// means the 600 ms tap guard and the click sound apply to the automatic open as well.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				cardHeight = BaseActivity.scaledSize(67);
				cardWidth = (int) (cardHeight * (67 / 0.59f) / 67);
				cardWidth = (int) (findViewById(ResourceIds.dropDownAnimatorBottom)
						.getWidth() / 4.2f);
				cardHeight = (int) (cardWidth / 1.68f);
				if (cardHeight * 3.12f > findViewById(
						ResourceIds.dropDownAnimatorBottom).getHeight()) {
					cardHeight = (int) (findViewById(
							ResourceIds.dropDownAnimatorBottom).getHeight() / 3.12f);
					cardWidth = (int) (cardHeight / 0.59f);
				}
				// The item store's "imgt" 0, 1 or 2 opens that game; home (-1) stays on the menu.
				if (getIntent().getIntExtra("imgt", -1) != -1)
					onClick(findViewById(selectedType == 0 ? ResourceIds.onePlayerButton
							: selectedType == 1 ? ResourceIds.twoPlayerButton : ResourceIds.cardsBet));
			}
		}, 200);
	}

	/**
	 * Dispatches every tap bound in bindClickListeners. It plays the click sound, then handles
	 * back navigation, store shortcuts, game starts and ad unlocks.
	 */
	@Override
	public void onClick(View v) {

		// Ignores any tap that comes less than 600 ms after the last accepted one. This stops a
		// double tap from running two panel swaps at once.
		if (SystemClock.elapsedRealtime() - lastClickTime < 600L)
			return;
		lastClickTime = SystemClock.elapsedRealtime();
		playSound(SoundManager.secondSoundId);
		// The back button checks for an open panel in a fixed order: the two-player panel, then
		// the card bet panel, then the one-player panel. Only when none is VISIBLE does it close
		// the screen.
		if (v.getId() == ResourceIds.leftButton) {
			if (findViewById(ResourceIds.twoPlayerPanel).getVisibility() == View.VISIBLE) {
				Animation animZoomIn = AnimationUtils.loadAnimation(
						getApplicationContext(), AnimRes.exit);
				findViewById(ResourceIds.twoPlayerPanel).startAnimation(animZoomIn);
				animZoomIn.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						findViewById(ResourceIds.twoPlayerPanel).setVisibility(
								View.INVISIBLE);
					}
				});
				// -1 matches no mode code, so the label shows the two-player text while the menu
				// is shown again.
				updateModeLabel(-1);
				Animation animZoomOut = AnimationUtils.loadAnimation(
						getApplicationContext(), AnimRes.enter);
				findViewById(ResourceIds.menuPanel).startAnimation(animZoomOut);
				animZoomOut.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						findViewById(ResourceIds.menuPanel)
								.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
					}
				});
				// onResume is called directly to refresh the counters, the resume button and the
				// card size for the menu.
				onResume();
			} else if (findViewById(ResourceIds.doublePlayerPanel).getVisibility() == View.VISIBLE) {
				Animation animZoomIn = AnimationUtils.loadAnimation(
						getApplicationContext(), AnimRes.exit);
				findViewById(ResourceIds.doublePlayerPanel)
						.startAnimation(animZoomIn);
				animZoomIn.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						findViewById(ResourceIds.doublePlayerPanel).setVisibility(
								View.GONE);
						// For the card bet panel, the refresh waits until the exit animation ends,
						// while the other back paths refresh at once.
						onResume();
					}
				});
				updateModeLabel(-1);
				Animation animZoomOut = AnimationUtils.loadAnimation(
						getApplicationContext(), AnimRes.enter);
				findViewById(ResourceIds.menuPanel).startAnimation(animZoomOut);
				animZoomOut.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						findViewById(ResourceIds.menuPanel)
								.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {

					}
				});
			} else if (findViewById(ResourceIds.onePlayerPanel).getVisibility() == View.VISIBLE) {
				Animation animZoomIn = AnimationUtils.loadAnimation(
						getApplicationContext(), AnimRes.exit);
				findViewById(ResourceIds.onePlayerPanel).startAnimation(animZoomIn);
				animZoomIn.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						findViewById(ResourceIds.onePlayerPanel)
								.setVisibility(View.INVISIBLE);
					}
				});
				// The one-player game saves its state when left with back. updateResumeButton, run
				// through onResume below, can then show RESUME.
				onePlayerPanel.saveState();
				updateModeLabel(-1);
				Animation animZoomOut = AnimationUtils.loadAnimation(
						getApplicationContext(), AnimRes.enter);
				findViewById(ResourceIds.menuPanel).startAnimation(animZoomOut);
				animZoomOut.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						findViewById(ResourceIds.menuPanel)
								.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
					}
				});
				onResume();
			} else {
				// With no panel open, back finishes the activity.
				closeScreen();
			}
		} else if (v.getId() == ResourceIds.gemsHolder) {
			Intent myIntent = new Intent(this,
					SuperStore.class);
			myIntent.putExtra("IsCoinsStore", false);
			startActivity(myIntent);
			overridePendingTransition(AnimRes.enter, AnimRes.exit);
		} else if (v.getId() == ResourceIds.coinsHolder) {
			Intent myIntent = new Intent(this,
					SuperStore.class);
			myIntent.putExtra("IsCoinsStore", true);
			startActivity(myIntent);
			overridePendingTransition(AnimRes.enter, AnimRes.exit);

		} else if (v.getId() == ResourceIds.onePlayerButton) {
			// A normal tap passes false, so it must pass the gem and saved-game check in
			// startOnePlayer.
			startOnePlayer(false);
		} else if (v.getId() == ResourceIds.twoPlayerButton) {
			startTwoPlayer(false);
		} else if (v.getId() == ResourceIds.cardsBet) {
			// The card bet game has no gem check and no ad-unlock path. It always opens its panel
			// and starts.
			Animation animZoomIn = AnimationUtils.loadAnimation(
					getApplicationContext(), AnimRes.exit);
			findViewById(ResourceIds.menuPanel).startAnimation(animZoomIn);
			animZoomIn.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					findViewById(ResourceIds.menuPanel).setVisibility(View.GONE);
				}
			});
			updateModeLabel(modeDouble);
			Animation animZoomOut = AnimationUtils.loadAnimation(
					getApplicationContext(), AnimRes.enter);
			findViewById(ResourceIds.doublePlayerPanel).startAnimation(animZoomOut);
			// This panel is made VISIBLE at once, not when its animation starts as the other two
			// panels are.
			findViewById(ResourceIds.doublePlayerPanel).setVisibility(View.VISIBLE);
			animZoomOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

				}
			});
			// Started right after the panel swap begins, the same way startOnePlayer starts its
			// game.
			gameLauncher.startGame();
		} else if (v == findViewById(ResourceIds.playOne)) {
			// Leaving the one-player game restores clickability of the coin and gem add buttons
			// and the back button, and hides its animation view before returning to the menu.
			findViewById(ResourceIds.cointAdd).setClickable(true);
			findViewById(ResourceIds.gemAdd).setClickable(true);
			findViewById(ResourceIds.leftButton).setClickable(true);
			findViewById(ResourceIds.animation_view).setVisibility(View.GONE);
			Animation animZoomIn = AnimationUtils.loadAnimation(this,
					AnimRes.exit);
			findViewById(ResourceIds.onePlayerPanel).startAnimation(animZoomIn);
			animZoomIn.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					findViewById(ResourceIds.onePlayerPanel).setVisibility(View.INVISIBLE);
				}
			});
			updateModeLabel(-1);
			Animation animZoomOut = AnimationUtils.loadAnimation(this, AnimRes.enter);
			findViewById(ResourceIds.menuPanel).startAnimation(animZoomOut);
			animZoomOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					findViewById(ResourceIds.menuPanel).setVisibility(
							View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

				}
			});
			onResume();
		} else if (v == findViewById(ResourceIds.playTwo)) {
			// The two-player exit restores only the back button and hides its own animation view.
			findViewById(ResourceIds.leftButton).setClickable(true);
			findViewById(ResourceIds.animation_view1).setVisibility(View.GONE);
			Animation animZoomIn = AnimationUtils.loadAnimation(this,
					AnimRes.exit);
			findViewById(ResourceIds.twoPlayerPanel).startAnimation(animZoomIn);
			animZoomIn.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					findViewById(ResourceIds.twoPlayerPanel).setVisibility(
							View.INVISIBLE);
				}
			});
			updateModeLabel(-1);
			Animation animZoomOut = AnimationUtils.loadAnimation(this, AnimRes.enter);
			findViewById(ResourceIds.menuPanel).startAnimation(animZoomOut);
			animZoomOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					findViewById(ResourceIds.menuPanel).setVisibility(
							View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});
			onResume();
		} else if (v == findViewById(ResourceIds.btn_continue_1)) {
			// Starts the one-player game with alwaysPlay true only after the rewarded-ad dialog
			// reports a click.
			showUnlockDialog(true, new TimerCallback() {
				@Override
				public void onStart() {
					super.onStart();
					startOnePlayer(true);
				}
			});

		} else if (v == findViewById(ResourceIds.btn_continue_2)) {
			showUnlockDialog(false, new TimerCallback() {
				@Override
				public void onStart() {
					super.onStart();
					startTwoPlayer(true);
				}
			});

		}
	}

	/**
	 * While focused, keeps the activity in sticky immersive fullscreen and, on API 28 and above,
	 * never draws into the display cutout. The banner is then re-checked on focus and hidden on
	 * loss.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int version = Build.VERSION.SDK_INT;
		if (hasFocus) {
			// The flags are applied again on every focus gain, because the system can show the
			// bars while another window has focus.
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			if (version >= 28)
				DisplayCutoutUtils.setLayoutInDisplayCutoutMode(
						getWindow().getAttributes(),
						WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
		}
		if (hasFocus) {
			updateAdVisibility();
		} else {
			// Losing focus, for example to the ad dialog or the store, pauses the banner and
			// leaves it INVISIBLE until focus returns.
			hideAd();
		}

	}

	/**
	 * INVISIBLE keeps the banner's space in the layout, unlike the GONE used in
	 * updateAdVisibility, so the screen does not shift when focus is lost.
	 */
	private void hideAd() {
		adView = (AdView) findViewById(ResourceIds.adView);
		adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		adView.pause();
		adView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The exit animation is applied after finish, so the activity slides out with AnimRes.exit.
	 */
	private void closeScreen() {
		finish();
		overridePendingTransition(0, AnimRes.exit);
	}

}
