package com.brasanex.cribbage;

import BrivoZa.CardFrontOrderer;
import BrivoZa.DotImageView;
import BrivoZa.KukariImageView;
import Popup.MagicCoinsDialog;
import Popup.NativeAdDialog;
import Popup.OptionsDialog;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.ResourceIds;

import timing.Scheduler;

import constants.WindowFlags;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.cards.Achievement;
import app.cards.CardView;
import app.cards.DualTextBannerAnimator;
import app.cards.LottieAnimationHelper;
import app.cards.Quest;
import app.cards.RotatingSpinner;
import app.cards.SoundManager;
import app.cards.TimerCallback;
import app.cards.UserData;

import java.util.ArrayList;
import java.util.HashMap;

import utility.GamePreferences;

public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {

	public static int humanIndex = 0;
	public static int computerPlayer = 1;

	RotatingSpinner computerSound;
	RotatingSpinner humanSound;
	static String logTag = "PlayingActivity__";

	int cardWidth, cardHeight, boardWidth, boardHeight;

	int cardWidth2, cardHeight2;

	boolean deckReady = true;

	LottieAnimationHelper lottieHelper;
	long betValue = 100;

	Scheduler delayScheduler;
	LottieAnimationView lottieView;

	NativeAdDialog popup;
	OptionsDialog dialog;

	private Animation fadeAnimation;
	ImageView bannerView;

	HashMap players = new HashMap();
	int playerCount = 0;
	ArrayList handCards = new ArrayList();
	ArrayList cribCards = new ArrayList();
	ArrayList discardedCards = new ArrayList();
	int score = 0;
	int currentTurn = 0;
	float cardScale = 0.8f;
	boolean busy = false;
	int animationDelay = 100;
	int dealerIndex = -1;
	Boolean pendingFlag = false;
	int animPhase = -1;
	int defaultState = 2;

	ArrayList discardPile = new ArrayList();
	ArrayList allCards = new ArrayList();

	int gamePhase;
	HashMap pointGroupsByType = new HashMap();

	ArrayList pendingCards = new ArrayList();
	MagicCoinsDialog rewardPopup;



	private void updateHandState() {
		// The first loop re-attaches the touch listener to every card. The second loop must run
		// after it so that it can detach the listener from cards that would pass 31.
		int cardCount = ((UserData) players.get(humanIndex)).getCards().size();
		for (int i = 0; i < cardCount; i++) {
			((CardView) ((UserData) players.get(humanIndex)).getCards().get(i)).clearColorFilter();
			((CardView) ((UserData) players.get(humanIndex)).getCards().get(i)).setOnTouchListener(cardTouchListener);
		}

		// Disable a card if playing it would take the count past 31
		for (CardView card : ((ArrayList<CardView>) ((UserData) players.get(humanIndex)).getCards())) {
			card.clearColorFilter();
			card.resetAppearance();

			// A card stays playable only while the running count stays at or under 31. With a
			// count of 24, a 7 gives 31 and is enabled, while an 8 gives 32 and is disabled.
			int totalScoreIfRemoved = score + card.getPointRank();
			if (totalScoreIfRemoved <= 31) {
				card.setEnabled(true);
			} else {
				card.setEnabled(false);
				card.setOnTouchListener(null); // disable the touch callback
				card.setColorFilter(getResources().getColor(ColorRes.disabled_card));
			}
		}
	}

	final void rearrangeAtCrib(final int playerIndex) {

		final ArrayList cribCards = new ArrayList();
		// Collect the crib cards of all players
		for (int i = 0; i < players.size(); i++) {
			cribCards.addAll(((UserData) players.get(i)).getCribCards());
			Log.d(logTag, "RearrangeAtCrib: " + cribCards.toString());
		}

		int[] location = new int[2];
		// cardScale is reset to 0.8 here because it is a shared field that the positions and scale
		// animations read.
		cardScale = 0.8f;
		findViewById(ResourceIds.crib_deck).getLocationInWindow(location);

		float[] positions = computeAlignedCardXPositions(cribCards.size(), true, (int) (cardWidth * 0.35f),
				(ImageView) findViewById(ResourceIds.crib_deck), cardScale, GamePreferences.getScreenHeight(), 13);
		// Scaling pivots on the view centre, so the top edge drops by half the lost height. For
		// example, a height of 200 at 0.8 loses 40, so the card is lifted by 20 to line up with
		// the deck.
		final float startY = location[1] - (cardHeight - cardHeight * cardScale) / 2;
		playSound(SoundManager.eleventhSoundId);

		for (int i = 0; i < cribCards.size(); i++) {
			final CardView card = (CardView) cribCards.get(i);
			card.bringToFront();
			((ViewGroup) card.getParent()).invalidate();
			final int index = i;
			// Touch is removed before the move, so crib cards cannot be dragged while animating.
			card.setOnTouchListener(null);
			ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, positions[i]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, startY);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

			Animator flip = ObjectAnimator.ofFloat(card, View.ROTATION_Y, (playerIndex == humanIndex && (i == 0 || i == 1)) ? -180.0f : 0.0f);
			// Two-step flip used for the first two cards when playerIndex is the human player
			Animator flip1 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f).setDuration(200);
			Animator flip2 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f).setDuration(200);

			AnimatorSet flipSet = new AnimatorSet();
			flipSet.play(flip1).before(flip2);

			// Combine flip + move
			AnimatorSet finalAnim = new AnimatorSet();
			// Only the human's first two crib cards use the two-step flip; every other card uses
			// the single flip. setDuration(500) below is applied to every child, including both
			// flip steps, so each half of that flip takes 500 ms.
			finalAnim.playTogether(moveX, moveY, scaleX, scaleY, (playerIndex == humanIndex && (i == 0 || i == 1)) ? flipSet : flip);
			finalAnim.setInterpolator(new LinearInterpolator());
			finalAnim.setDuration(500);
			finalAnim.addListener(new RearrangeAnimEnd(this, index, cribCards, playerIndex));

			flip1.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animator)
				{

				}

				@Override
				public void onAnimationEnd(Animator animator)
				{
					// flipFace runs when the first half ends at -90 degrees, where the card is
					// edge-on, so the face swap is not seen. It is skipped while delayScheduler is
					// null.
					if (PlayingActivity1.this.delayScheduler != null)
						card.flipFace();
				}

				@Override
				public void onAnimationCancel(Animator animator)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animator)
				{

				}
			});
			finalAnim.start();

		}

	}

	private void grantAchievements() {

		// Only the titles whose progress call returned true are collected for the banner.
		ArrayList unlockedList = new ArrayList();
		// For example, a multiplier of 1.0 becomes 1.2. The level achievements only progress when
		// updateMultiplier returns true.
		float prevPrize = GamePreferences.getMultiplier();
		float newPrize = prevPrize + 0.20f;
		if (GamePreferences.updateMultiplier(newPrize)) {

			Achievement a1 = Achievement.a_Reach50Level;
			if (GamePreferences.addProgress(a1.key, 1))
				unlockedList.add(a1.getTitle(this));

			Achievement a2 = Achievement.a_Reach25Level;
			if (GamePreferences.addProgress(a2.key, 1))
				unlockedList.add(a2.getTitle(this));

			Achievement a3 = Achievement.a_Reach7Level;
			if (GamePreferences.addProgress(a3.key, 1))
				unlockedList.add(a3.getTitle(this));



		}

		Achievement welcome = Achievement.a_WelcomeToGame;

		if (GamePreferences.addProgress(welcome.key, 1))
			unlockedList.add(welcome.getTitle(this));

		Achievement a4 = Achievement.a_GameWon;
		if (GamePreferences.addProgress(a4.key, 1))
			unlockedList.add(a4.getTitle(this));

		Quest q = Quest.q_WinGame;
		if (GamePreferences.addProgress(q.key, 1))
			unlockedList.add(q.getTitle(this));

		Achievement a5 = Achievement.a_WinThreeGameRow;
		if (GamePreferences.addProgress(a5.key, 1))
			unlockedList.add(a5.getTitle(this));

		Achievement a6 = Achievement.a_WinFiveGameRow;
		if (GamePreferences.addProgress(a6.key, 1))
			unlockedList.add(a6.getTitle(this));

		Achievement a7 = Achievement.a_WinTenGameRow;
		if (GamePreferences.addProgress(a7.key, 1))
			unlockedList.add(a7.getTitle(this));


		Quest q2 = Quest.q_CompleteAll;
		if (GamePreferences.unlockTrophy(q2.key))
			unlockedList.add(q2.getTitle(this));

		// The stored play time is raised to at least twice the bet, 200 for a bet of 100. A larger
		// value is left unchanged.
		if (GamePreferences.getPlayTime() < (betValue * 2))
			GamePreferences.setPlayTime(betValue * 2);

		GamePreferences.setGamesWon(GamePreferences.getGamesWon() + 1);
		DualTextBannerAnimator bannerAnimator = new DualTextBannerAnimator(this, unlockedList, null);
	}

	private void rearrangeOnResume(int playerIndex) {

		final ArrayList cribCards = new ArrayList();
		// Collect the crib cards to show in the crib area
		if (playerIndex == computerPlayer) {
			cribCards.addAll(((UserData) players.get(playerIndex)).getCribCards());
			Log.d(logTag, "RearrangeAtCribRESUMR: " + cribCards.toString());
		} else
			for (int i = 0; i < players.size(); i++) {
				cribCards.addAll(((UserData) players.get(i)).getCribCards());
				Log.d(logTag, "RearrangeAtCribRESUME: " + cribCards.toString());
			}

		int[] location = new int[2];
		cardScale = 0.8f;
		findViewById(ResourceIds.crib_deck).getLocationInWindow(location);

		float[] positions = computeAlignedCardXPositions(cribCards.size(), true, (int) (cardWidth * 0.35f),
				(ImageView) findViewById(ResourceIds.crib_deck), cardScale, GamePreferences.getScreenHeight(), 13);
		float startY = location[1] - (cardHeight - cardHeight * cardScale) / 2;

		for (int i = 0; i < cribCards.size(); i++) {
			final CardView card = (CardView) cribCards.get(i);
			// A null card stops the loop, and later cards keep their current position.
			if (card == null)
				return;
			card.bringToFront();

			ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, positions[i]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, startY);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

			// Move and scale without delay
			AnimatorSet finalAnim = new AnimatorSet();
			finalAnim.playTogether(moveX, moveY, scaleX, scaleY);
			finalAnim.setInterpolator(new LinearInterpolator());
			// A zero duration places the cards at once when the game is resumed.
			finalAnim.setDuration(0);
			finalAnim.start();

		}

	}

	private void playTextAnimation(int playerIndex, TimerCallback callback) {
		Log.d(logTag, "onAnimation startAnim: ");
		lottieView = ((LottieAnimationView) findViewById(
				playerIndex == humanIndex ? ResourceIds.human_text_anim : ResourceIds.computer_text_anim));
		lottieView.setVisibility(View.VISIBLE);
		lottieView.setImageAssetsFolder("images");
		lottieView.setAnimation("text_anim/text_anim.json");
		lottieView.setRepeatCount(0);
		lottieView.s();
		lottieView.t();

		lottieView.g(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The callback must be non-null; it runs before the view is hidden.
				callback.onStart();
				lottieView.clearAnimation();
				lottieView.setVisibility(View.INVISIBLE);
				animation.cancel();
				Log.d(logTag, "onAnimation End: ");

			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The sound plays 100 ms after the animation starts, and only while delayScheduler
				// exists.
				if (delayScheduler != null)
					delayScheduler.schedule(new Runnable() {
						@Override
						public void run() {
							playSound(SoundManager.fifthSoundId);
						}
					}, 100);

			}
		});

	}

	private void spreadCards(boolean isGoWithHearts) {
		// The vertical start reuses this value: (screen width - cardHeight) / 2, for example (1080
		// - 300) / 2 = 390.
		final float centerX = (GamePreferences.getScreenWidth() - cardHeight) / 2;
		float startY = centerX;

		// Align cards with the go deck
		float[] positions = computeCardXPositions(handCards.size(), true, 40,
				(ImageView) findViewById(ResourceIds.go_deck));

		// Animate each card to its position
		for (int i = 0; i < handCards.size(); i++) {
			ObjectAnimator moveX = ObjectAnimator.ofFloat((View) handCards.get(i), View.X, positions[i]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat((View) handCards.get(i), View.Y, startY);
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(moveX, moveY);
			animSet.setInterpolator(new LinearInterpolator());
			animSet.setDuration(200);
			animSet.start();

		}

	}

	private void resumeGameState() {
		// Apply UI + gameplay state based on gamePhase
		if (WindowFlags.STATE_START == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			scheduleStartup();
		} else if (WindowFlags.STATE_DEALT == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);

			// handCards takes the crib card references before resetCards runs on cribCards.
			handCards.addAll(cribCards);
			resetCards(cribCards);
			animPhase = defaultState;

			animateCardsToStack();
		} else if (WindowFlags.STATE_DEALER == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			((ImageView) findViewById(ResourceIds.status_image)).setImageResource(DrawableRes.remove_ads);
			findViewById(ResourceIds.dealer_layout).setVisibility(View.VISIBLE);
			refreshBoard(0);
			((TextView) findViewById(ResourceIds.dealer_text)).setText(dealerIndex == humanIndex ? "YOUR" : ((UserData) players.get(dealerIndex)).getUserName());
			promptPlayer(getNextPlayerIndex(dealerIndex));

		} else if (WindowFlags.STATE_SELECT == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			((ImageView) findViewById(ResourceIds.status_image)).setImageResource(DrawableRes.remove_ads);

			if (bannerView != null)
				bannerView.setImageResource(DrawableRes.waiting);
			findViewById(ResourceIds.select_layout).setVisibility(View.VISIBLE);
			refreshBoard(0);
			sendSelectMessage(currentTurn);

			moveCursorToPlayer();

		} else if (WindowFlags.STATE_PLAY == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			if (bannerView != null)
				bannerView.setImageResource(DrawableRes.waiting);
			refreshBoard(0);
			playNextTurn(getNextPlayerIndex(dealerIndex), true);
			// Clearing deckReady before the interstitial means later resumes in the play state
			// skip it until deckReady is set again.
			if (deckReady) {
				deckReady = false;
				if (GamePreferences.adManager != null)
					GamePreferences.adManager.showInterstitialWithFallback(null);
			}
		} else if (WindowFlags.STATE_UPDATE == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			updateGameState();
		}  else if (WindowFlags.STATE_END == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			resumeEndPhase();
		}

		// Hide the loading overlay
		findViewById(ResourceIds.loading_layout).setVisibility(View.GONE);
	}

	private void layoutCards() {

		// The card dimensions are swapped, and X is centred on the screen height while Y is
		// centred on the screen width. For example, a height of 1920 with cardHeight2 of 100 gives
		// a centre X of 910.
		float cardWidth = cardHeight2;
		float cardHeight = cardWidth2;

		// Center point of the screen
		float screenCenterX = GamePreferences.getScreenHeight() / 2.0f - cardWidth / 2f;
		float screenCenterY = GamePreferences.getScreenWidth() / 2.0f - cardHeight / 2f;

		for (int scoreKukaris = 0; scoreKukaris < players.size(); scoreKukaris++) {
			for (int kukari = 0; kukari < ((UserData) players.get(scoreKukaris)).getKukaris().size(); kukari++) {
				// A peg with index -1 sits at its own start slot from getKukariX/Y. Otherwise it
				// sits on the board dot it reached, with a slightly smaller upward offset.
				if (((KukariImageView) ((UserData) players.get(scoreKukaris)).getKukaris().get(kukari)).getKukariIndex() != -1) {
					((KukariImageView) ((UserData) players.get(scoreKukaris)).getKukaris().get(kukari))
							.setX(screenCenterX -  boardWidth
									* ((UserData) players.get(scoreKukaris)).getDotsX()[((KukariImageView) ((UserData) players.get(scoreKukaris)).getKukaris()
									.get(kukari)).getKukariIndex()]);
					((KukariImageView) ((UserData) players.get(scoreKukaris)).getKukaris().get(kukari))
							.setY(screenCenterY -  boardHeight
									* ((UserData) players.get(scoreKukaris)).getDotsY()[((KukariImageView) ((UserData) players.get(scoreKukaris)).getKukaris()
									.get(kukari)).getKukariIndex()] - (cardHeight * 0.4f));
				} else {
					((KukariImageView) ((UserData) players.get(scoreKukaris)).getKukaris().get(kukari))
							.setX(screenCenterX -  boardWidth * ((UserData) players.get(scoreKukaris)).getKukariX()[kukari]);
					((KukariImageView) ((UserData) players.get(scoreKukaris)).getKukaris().get(kukari))
							.setY(screenCenterY -  boardHeight * ((UserData) players.get(scoreKukaris)).getKukariY()[kukari] - (cardHeight * 0.47f));
				}

				new CardFrontOrderer().bringCardsToFront(scoreKukaris, kukari, ((KukariImageView) ((UserData) players.get(scoreKukaris)).getKukaris().get(kukari)),
						true, players);
			}
		}
	}

	private void advanceCardStep(int scoreBoardIndex, final KukariImageView ivCard, final int moveNumber) {
		// Fill one step and continue until the target index is reached

		Log.d(logTag, "run: moveNumber1 T1 IN");
		Log.d(logTag, "run: moveNumber1 T1 " + moveNumber + " " + scoreBoardIndex + " "
						+ ivCard.getKukariIndex());
		// Each call fills one dot and recurses until the peg index equals moveNumber - 1. For
		// example, index 4 with moveNumber 8 fills dots 5, 6 and 7. An index of -1 fills dot 0
		// first. getDots() must hold at least 121 entries, since dot 120 is filled before the
		// wrap.
		if (ivCard.getKukariIndex() + 1 < 121) {
			ivCard.setKukariIndex(ivCard.getKukariIndex() == -1 ? 0 : ivCard.getKukariIndex() + 1);
			((DotImageView) ((UserData) players.get(scoreBoardIndex)).getDots().get(ivCard.getKukariIndex())).setFill(true);
			((DotImageView) ((UserData) players.get(scoreBoardIndex)).getDots().get(ivCard.getKukariIndex())).refreshImage();
			Log.d(logTag,
							"run: moveNumber1 T1 " + (moveNumber - 1) + " " + ivCard.getKukariIndex() + " "
									+ (ivCard.getKukariIndex() != moveNumber - 1));

			if (ivCard.getKukariIndex() != (moveNumber - 1)) {
				Log.d(logTag, "run: moveNumber1 T1 TRUE");
				advanceCardStep(scoreBoardIndex, ivCard, moveNumber);
			}
		} else {
			ivCard.setKukariIndex(0);
		}

	}

	final void removeCardsFromArray(final TimerCallback callback) {


		// Remove cards from the discarded list after fade animation ends

		Log.d(logTag, "RemoveCardFromArray: IN");
		if (discardedCards != null && discardedCards.size() > 0) {
			for (int i = 0; i < discardedCards.size(); i++) {
				ObjectAnimator scaleX = ObjectAnimator.ofFloat((View) discardedCards.get(i), View.SCALE_X, 0.0f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat((View) discardedCards.get(i), View.SCALE_Y, 0.0f);
				ObjectAnimator alpha = ObjectAnimator.ofFloat((View) discardedCards.get(i), View.ALPHA, 0.8f);
				AnimatorSet animSet = new AnimatorSet();
				animSet.setInterpolator(new LinearInterpolator());
				animSet.playTogether(scaleX, scaleY, alpha);
				animSet.setDuration(300);
				animSet.start();
				final int index = i;

				animSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						((CardView) discardedCards.get(index)).setVisibility(View.GONE);
						if (((CardView) discardedCards.get(index)).getParent() != null)
							((ViewGroup) ((CardView) discardedCards.get(index)).getParent())
									.removeView(((CardView) discardedCards.get(index)));
						// The last index is treated as the last card to finish, which holds
						// because all animations share one 300 ms duration. The list must not
						// change until then, since each listener reads it by index.
						if (index == discardedCards.size() - 1) {
							discardedCards.clear();
							Log.d(logTag, "RemoveCardFromArray: CLEAR");

							// The count goes back to 0 only after every discarded card is gone,
							// and the callback runs after that.
							score = 0;
							((TextView) findViewById(ResourceIds.count_text)).setText("" + score);
							if (callback != null) {
								Log.d(logTag, "onAnimationEnd: On End8");
								callback.onStart();
							}

						}
					}
				});

			}
		} else if (discardedCards != null && discardedCards.size() <= 0) {
			Log.d(logTag, "RemoveCardFromArray: ON End9");
			callback.onStart();
		}

	}

	final void playSoundForPlayer(int playerIndex) {

		// Both spinners are stopped first, so only the current player's spinner runs. Any other
		// index leaves both stopped.
		humanSound.stop();
		computerSound.stop();
		// Play sound for the current player
		if (playerIndex == humanIndex) {

			humanSound.start();
			// The 200 ms vibration happens only for the human and only when isAutoSave() is true.
			if (GamePreferences.isAutoSave())
				vibrator.vibrate(200);

		} else if (playerIndex == computerPlayer)
			computerSound.start();

	}

	final void fadeOutCards(final ArrayList cardList) {
		if (cardList != null)
			for (int lastCard = 0; lastCard < cardList.size(); lastCard++) {
				ObjectAnimator scaleX = ObjectAnimator.ofFloat((View) cardList.get(lastCard), View.SCALE_X, 0.0f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat((View) cardList.get(lastCard), View.SCALE_Y, 0.0f);
				// Alpha ends at 0.8; the zero scale is what hides the card before it is removed.
				ObjectAnimator alpha = ObjectAnimator.ofFloat((View) cardList.get(lastCard), View.ALPHA, 0.8f);
				AnimatorSet animSet = new AnimatorSet();
				animSet.playTogether(scaleX, scaleY, alpha);
				animSet.setDuration(300);
				animSet.setInterpolator(new LinearInterpolator());
				animSet.start();
				final int index = lastCard;
				animSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						((CardView) cardList.get(index)).setVisibility(View.GONE);
						if (((CardView) cardList.get(index)).getParent() != null)
							((ViewGroup) ((CardView) cardList.get(index)).getParent())
									.removeView(((CardView) cardList.get(index)));
						// The list is cleared once the last-indexed animation ends. Unlike
						// removeCardsFromArray, this neither resets the count nor takes a
						// callback.
						if (index == cardList.size() - 1) {
							cardList.clear();
						}
					}
				});

			}
	}

}
