/*
 * Runs a store screen that lists coin or diamond packs, picked by the "IsCoinsStore" intent extra.
 * onCreate sets up two billing helpers. Their product-details callbacks feed loadProducts, which
 * pairs the bundled JSON asset with the returned details, fills coinItems or diamondItems and
 * refreshes the list. StoreAdapter shows loading bars until both lists exist, then binds rows
 * whose taps go to the matching helper's purchase. Purchase callbacks credit GamePreferences
 * balances, refresh balances and the free-offer timer, and replace the one shared dialog field;
 * closeStore tears down the static instance, the stored TimerCallback and both helpers.
 */
package com.brasanex.cribbage;

import Popup.ActionCallback;
import Popup.FreeCoinPopup;
import Popup.FreeDiamondsDialog;
import Popup.MessageDialog;

import app.ids.AnimRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import billing.PurchaseCallbacks;
import billing.PurchaseItem;

import com.ironsource.mediationsdk.IronSource;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

/**
 * Activity that serves as both the coin store and the diamond store, and is its own click listener
 * for the header and banner buttons.
 */
public class SuperStore extends BaseActivity implements View.OnClickListener {
	private RecyclerView itemList;
	/**
	 * Static, so it outlives the activity; closeStore calls onStart on it if present and then sets
	 * it to null.
	 */
	protected static TimerCallback sharedHelper;
	/**
	 * Set in onCreate and cleared by closeStore, and by onDestroy only while it still points at
	 * this activity.
	 */
	public static SuperStore instance;
	/**
	 * Null until loadProducts builds it; bindItem shows the loading bar while this or diamondItems
	 * is still null.
	 */
	private ArrayList coinItems;
	private ArrayList diamondItems;
	private PurchaseCallbacks coinBilling;
	private PurchaseCallbacks diamondBilling;
	/**
	 * Single dialog slot: every billing callback dismisses it if showing before assigning a new
	 * MessageDialog.
	 */
	MessageDialog dialog;
	/**
	 * Cancelled before each restart in startOfferTimer, so at most one countdown from this field
	 * runs.
	 */
	CountDownTimer offerTimer;
	/**
	 * In the coin store the row at specialIndex gets the special background and an empty amount
	 * text.
	 */
	public int specialIndex = 4, bonusIndex = 5;
	/**
	 * Built only when the last store-detail entry's b() equals "cribbagespecialoffer"; while null,
	 * the special offer button shows the product-unavailable banner.
	 */
	private PurchaseItem specialOffer = null;
	/**
	 * Read from the "IsCoinsStore" extra, defaulting to true, and fixed for the activity's life.
	 */
	private boolean isCoinStore;
	String[] bonusPercents = {"+100%", "+75%", "+50%", "+35%", "+15%"};

	public static SuperStore getInstance() {
		return instance;
	}

	/**
	 * Converts a JSON "chips" value to a count: "Remove Ads" or "Watch" in any case gives 0,
	 * otherwise commas are stripped, so "1,500,000" gives 1500000. Other non-numeric text throws
	 * NumberFormatException, which the JSONException handlers in loadProducts do not catch.
	 */
	private long parseChips(String value) {

		if (value.equalsIgnoreCase("Remove Ads") || value.equalsIgnoreCase("Watch")) {
			return 0;
		}
		return Long.parseLong(value.replace(",", ""));
	}

	/**
	 * Hides the other currency's balance and never shows it again. Both balance texts are still
	 * updated: the coin balance from getChips, diamonds from getDiamonds.
	 */
	private void refreshBalances(boolean isCoin) {

		if (isCoin) {

			((LinearLayout) findViewById(ResourceIds.diamond_balance_layout)).setVisibility(View.GONE);
		} else {

			((LinearLayout) findViewById(ResourceIds.coin_balance_layout)).setVisibility(View.GONE);
		}
		((TextView) findViewById(ResourceIds.coin_balance_text)).setText(GameUtils.formatShortened(GamePreferences.getChips(), true));
		((TextView) findViewById(ResourceIds.diamond_balance_text)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), true));


	}

	/**
	 * Runs after setupBilling, so getItemCount already sees both billing helpers. The lists passed
	 * here may still be null, but itemAt reads the activity fields directly, so lists built later
	 * appear once refreshList notifies.
	 */
	private void setupList() {

		itemList = (RecyclerView) findViewById(ResourceIds.store_recycler);
		// The cast assumes the recycler's parent is a FrameLayout; any other parent type throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) itemList.getLayoutParams();
		params.setMargins(scaleSize(3), scaleSize(1), scaleSize(3), 0);
		itemList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		StoreAdapter adapter = new StoreAdapter(coinItems, diamondItems, isCoinStore);
		itemList.setAdapter(adapter);

		// All three buttons route into onClick below, which tells them apart by view id.
		findViewById(ResourceIds.close_button).setOnClickListener(this);//Close button
		findViewById(ResourceIds.special_offer_button).setOnClickListener(this);//Special offer banner button
		findViewById(ResourceIds.free_offer_button).setOnClickListener(this);//Special offer timer button

	}

	/**
	 * Posts the work to the main looper after 1000 ms. It fills coinItems when coinMarket is true
	 * and diamondItems otherwise, using store details when present and the JSON's own prices when
	 * not.
	 */
	private void loadProducts(final List skuDetails, final Boolean coinMarket) {

		Handler handler = new Handler(getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The details callback can arrive after closeStore has called finish; then nothing
				// is built or shown.
				if (isFinishing()) return;

				if (coinMarket) {
					try {
						String jsonStr = "";
						jsonStr = readProductsJson(true);
						JSONArray jsonArray = new JSONArray(jsonStr);

						// Without store details the prices bundled in the JSON are shown
						boolean isDemoJson = skuDetails != null && skuDetails.size() > 0 ? false : true;
						String productId, productPrice, imageId;
						long chips;

						coinItems = new ArrayList();

						// Runs coinSkus.length - 1 times because the last coin SKU is kept for the
						// special offer, handled below. With 6 SKUs, indexes 0 to 4 of the JSON
						// array, coinSkus and skuDetails are paired, so all three must share that
						// order. A JSON array shorter than that throws JSONException.
						for (int i = 0; i < coinBilling.coinSkus.length - 1; i++) {
							final JSONObject jObj = jsonArray.getJSONObject(i);
							productId = coinBilling.coinSkus[i];
							chips = parseChips(jObj.getString("chips"));
							// The value stored as the price comes from the JSON "price" field in
							// demo mode, else from a().a() on the i-th detail entry.
							productPrice = isDemoJson ? jObj.getString("price") : ((com.android.billingclient.api.f_2) skuDetails.get(i)).a().a();
							imageId = jObj.getString("coinstackimage");
							// getIdentifier returns 0 when no drawable has that name, so the row's
							// stack image gets resource 0.
							int resId = SuperStore.this.getResources().getIdentifier(imageId, "drawable", SuperStore.this.getPackageName());

							// In demo mode the item carries null details; the row click handler
							// then shows product unavailable instead of purchasing.
							coinItems.add(new PurchaseItem(productId, chips, productPrice, resId, isDemoJson ? null : (com.android.billingclient.api.f_2) skuDetails.get(i)));

						}

						// Only with live details is the special offer looked for, and only in the
						// last entry of skuDetails.
						if (!isDemoJson) {

							String productId_Special = ((com.android.billingclient.api.f_2) skuDetails.get(skuDetails.size() - 1)).b();

							if (productId_Special.equals("cribbagespecialoffer")) {

								// The special offer takes the last coin SKU, a fixed 10000000
								// chips and image resource 0, and its price becomes the special
								// offer button's text.
								productId = coinBilling.coinSkus[coinBilling.coinSkus.length - 1];
								long chips_Special = 10000000;
								String productPrice_Special = ((com.android.billingclient.api.f_2) skuDetails.get(skuDetails.size() - 1)).a().a();

								specialOffer = new PurchaseItem(productId, chips_Special, productPrice_Special, 0, (com.android.billingclient.api.f_2) skuDetails.get(skuDetails.size() - 1));
								((TextView) findViewById(ResourceIds.special_offer_button)).setText(specialOffer.getPrice());

							}
						}

						// Notifies the adapter without scrolling; rows bound before now switch
						// from the loading bar to item data.
						refreshList(false);
					} catch (final JSONException e) {
						// A malformed or short JSON array lands here, and its message is shown as
						// a text banner instead of filling the list.
						e.printStackTrace();

						final ArrayList messages = new ArrayList() {{
							add(e.getMessage());
						}};
						new TextBannerAnimator(SuperStore.this, messages, null);
					}
				} else {
					try {
						String jsonStr = "";
						jsonStr = readProductsJson(false);
						JSONArray jsonArray = new JSONArray(jsonStr);

						boolean isDemoJson = skuDetails != null && skuDetails.size() > 0 ? false : true;
						String productId, productPrice, imageId;
						long chips;

						diamondItems = new ArrayList();

						// Unlike the coin loop, every diamond SKU is used, since no diamond
						// special offer is reserved.
						for (int i = 0; i < diamondBilling.diamondSkus.length; i++) {
							final JSONObject jObj = jsonArray.getJSONObject(i);
							productId = diamondBilling.diamondSkus[i];
							chips = parseChips(jObj.getString("chips"));
							productPrice = isDemoJson ? jObj.getString("price") : ((com.android.billingclient.api.f_2) skuDetails.get(i)).a().a();
							imageId = jObj.getString("coinstackimage");
							int resId = SuperStore.this.getResources().getIdentifier(imageId, "drawable", SuperStore.this.getPackageName());


							diamondItems.add(new PurchaseItem(productId, chips, productPrice, resId, isDemoJson ? null : (com.android.billingclient.api.f_2) skuDetails.get(i)));


						}
						refreshList(false);
					} catch (final JSONException e) {
						e.printStackTrace();

						final ArrayList messages = new ArrayList() {{
							add(e.getMessage());
						}};
						new TextBannerAnimator(SuperStore.this, messages, null);
					}

				}
			}
		}, 1000);

	}

	/**
	 * Sizes header, balances and banners in scaleSize design units and derives the rest by ratio
	 * with integer division. For example, if scaleSize(35) gave 70, the close button is 70 square
	 * with bottomMargin 70*3/35 = 6 and rightMargin 70*7/35 = 14.
	 */
	private void applyLayoutSizes() {

		//Header-------------------------------------------------------------------------------
		applyTextSize(30, (TextView) findViewById(ResourceIds.store_title));//Title Text
		int h = scaleSize(35);//Close Button parent FrameLayout
		FrameLayout.LayoutParams params_FrameLayout = (FrameLayout.LayoutParams)
				findViewById(ResourceIds.close_button).getLayoutParams();
		params_FrameLayout.width = h;
		params_FrameLayout.height = h;
		params_FrameLayout.bottomMargin = h * 3 / 35;
		params_FrameLayout.rightMargin = h * 7 / 35;

		//Store items list----------------------------------------------------------------------
		LinearLayout.LayoutParams params_Linear = (LinearLayout.LayoutParams)
				findViewById(ResourceIds.store_border).getLayoutParams();//Border Parent
		params_Linear.height = scaleSize(55);


		params_Linear = (LinearLayout.LayoutParams)
				findViewById(ResourceIds.store_list_container).getLayoutParams();//Recycler list parent
		params_Linear.setMargins(scaleSize(10), scaleSize(10), scaleSize(10), scaleSize(10));//All Margins
		findViewById(ResourceIds.store_list_container).setPadding(scaleSize(5), scaleSize(5), scaleSize(5), scaleSize(5));//All Paddings
//*********************************************************************************************
		//Balances of chips and diamonds----------------------------------------------------------------------
		h = scaleSize(40);//For chips amount---------------
		params_FrameLayout = (FrameLayout.LayoutParams) findViewById(ResourceIds.coin_balance_layout).getLayoutParams();
		params_FrameLayout.height = h;//40
		// Keeps the 110:40 shape of the balance box: an h of 80 gives width 80*110/40 = 220.
		params_FrameLayout.width = h * 110 / 40;//110
		params_FrameLayout.bottomMargin = h * 3 / 40;//3
		findViewById(ResourceIds.coin_balance_layout).setPadding(scaleSize(2), 0, scaleSize(4), 0);

		h = scaleSize(23);//For chip icon inside (coin_balance_layout)----
		params_Linear = (LinearLayout.LayoutParams) findViewById(ResourceIds.coin_icon).getLayoutParams();
		params_Linear.width = h;
		params_Linear.height = h;
		params_Linear.rightMargin = h * 3 / 23;
		// The double product is truncated by the int cast: with h = 46, 46*6.7/23 = 13.4 becomes
		// 13.
		params_Linear.leftMargin = (int) (h * 6.7 / 23);
		params_Linear.bottomMargin = (int) (h * 0.7 / 23);

		//Text value of coins balance
		findViewById(ResourceIds.coin_balance_text).setPadding(0, scaleSize(2), 0, 0);// padding top
		applyTextSize(11, (TextView) findViewById(ResourceIds.coin_balance_text));

//*********************************************************************************************
		h = scaleSize(40);//For Diamond amount---------------
		params_FrameLayout = (FrameLayout.LayoutParams) findViewById(ResourceIds.diamond_balance_layout).getLayoutParams();
		params_FrameLayout.height = h;
		params_FrameLayout.width = h * 110 / 40;
		params_FrameLayout.bottomMargin = h * 3 / 40;
		findViewById(ResourceIds.diamond_balance_layout).setPadding(scaleSize(2), 0, scaleSize(4), 0);

		h = scaleSize(19);//Diamond image inside (diamond_balance_layout)---------
		params_Linear = (LinearLayout.LayoutParams) findViewById(ResourceIds.diamond_icon).getLayoutParams();
		params_Linear.width = h * 23 / 19;
		params_Linear.height = h;
		params_Linear.leftMargin = h * 7 / 19;
		params_Linear.rightMargin = h * 2 / 19;

		//Text value of diamond balance
		findViewById(ResourceIds.diamond_balance_text).setPadding(0, scaleSize(2), 0, 0);// padding top
		applyTextSize(11, (TextView) findViewById(ResourceIds.diamond_balance_text));
//*********************************************************************************************
		//Special offer banner,---------------------
		h = scaleSize(138);//parent height; Image
		ConstraintLayout.LayoutParams params_Constraint = (ConstraintLayout.LayoutParams)
				findViewById(ResourceIds.special_offer_image).getLayoutParams();
		params_Constraint.height = h;
		params_Constraint.width = h * 180 / 138;

		h = scaleSize(38);//parent height; Buy button
		params_Constraint = (ConstraintLayout.LayoutParams)
				findViewById(ResourceIds.special_offer_button).getLayoutParams();
		params_Constraint.height = h;
		params_Constraint.width = h * 85 / 38;
		applyTextSize(14, (TextView) findViewById(ResourceIds.special_offer_button));

//*********************************************************************************************
		// Free offer banner
		h = scaleSize(138);//parent height; Image
		params_Constraint = (ConstraintLayout.LayoutParams)
				findViewById(ResourceIds.free_offer_image).getLayoutParams();
		params_Constraint.height = h;
		params_Constraint.width = h * 180 / 138;

		h = scaleSize(38);//parent height; Free offer button
		params_Constraint = (ConstraintLayout.LayoutParams)
				findViewById(ResourceIds.free_offer_button).getLayoutParams();
		params_Constraint.height = h;
		params_Constraint.width = h * 85 / 38;
		applyTextSize(14, (TextView) findViewById(ResourceIds.free_offer_button));
//*********************************************************************************************
	}

	/**
	 * Creates the coin and diamond helpers with their callbacks and initializes each. Both must be
	 * non-null before setupList, since getItemCount returns 0 otherwise.
	 */
	private void setupBilling() {

		coinBilling = new PurchaseCallbacks() {
			@Override
			public void onSkuDetailsResponse(final List skuDetails) {
				Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): " + skuDetails);
				loadProducts(skuDetails, true);

			}

			@Override
			public void onPurchasesUpdated(final PurchaseItem item, final int count) {
				Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");

				// The special offer is recognized by product id. It also removes ads and adds 50
				// diamonds per count, so count 2 adds 100 diamonds plus 2 times the item's amount
				// in chips.
				boolean isSpecialOffer = item.getProductId().equals("cribbagespecialoffer");
				GamePreferences.setChips(GamePreferences.getChips() + item.getAmount() * count);
				if (isSpecialOffer) {
					GamePreferences.setAdsRemoved(true);
					GamePreferences.setDiamonds(GamePreferences.getDiamonds() + count * 50);//50 diamonds come with each special offer
				}
				// Restarts the free-offer timer and refreshes both balance texts before the result
				// dialog is built.
				refreshUi();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (isSpecialOffer) {
					ArrayList banners = new ArrayList();

					// The achievement title is added only when addProgress returns true; the
					// banner animator is created even when the list stays empty.
					if (GamePreferences.addProgress(Achievement.a_RemoveAds.key, 1)) {
						banners.add(Achievement.a_RemoveAds.getTitle(SuperStore.this));
					}

					new DualTextBannerAnimator(SuperStore.this, banners, null);
					dialog = new MessageDialog(SuperStore.this)
							.setTitleText(StringRes.purchase_success_title)
							.setMessage(SuperStore.this.getString(StringRes.purchase_success_prefix) + " " + GameUtils.formatChips(item.getAmount() * count) + " Coins And " + 50 * count + " Diamonds " + SuperStore.this.getString(StringRes.special_offer_suffix))
							.setSecondaryButton("ok", null, 15);

				} else {

					dialog = new MessageDialog(SuperStore.this)
							.setTitleText(StringRes.purchase_success_title)
							.setMessage(SuperStore.this.getString(StringRes.purchase_success_prefix) + " " + GameUtils.formatChips(item.getAmount() * count) + " " + SuperStore.this.getString(StringRes.coins_suffix))
							.setSecondaryButton("ok", null, 15);

				}

			}

			@Override
			public void onPurchasesCanceled() {
				Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = new MessageDialog(SuperStore.this)
						.setTitleText(StringRes.purchase_canceled_title)
						.setMessageId(StringRes.purchase_canceled_message)
						.setPositiveButtonId(StringRes.ok, null);

			}

			@Override
			public void onPurchasesAlreadyOwned() {
				Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(SuperMarket): ");
				// Treated as the special offer being already bought: ads are marked removed and
				// the achievement progresses, but no chips or diamonds are credited.
				GamePreferences.setAdsRemoved(true);

				ArrayList banners = new ArrayList();

				if (GamePreferences.addProgress(Achievement.a_RemoveAds.key, 1)) {
					banners.add(Achievement.a_RemoveAds.getTitle(SuperStore.this));
				}


				new DualTextBannerAnimator(SuperStore.this, banners, null);

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				dialog = new MessageDialog(SuperStore.this)
						.setTitleText(StringRes.already_owned_title)
						.setMessageId(StringRes.already_owned_message)
						.setPositiveButtonId(StringRes.ok, null);
			}

		};
		coinBilling.initialize(this, true);


		// This helper overrides no already-owned callback, and its purchase credit goes to
		// diamonds instead of chips.
		diamondBilling = new PurchaseCallbacks() {
			@Override
			public void onSkuDetailsResponse(final List skuDetails) {
				Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): ");
				loadProducts(skuDetails, false);
			}

			@Override
			public void onPurchasesUpdated(final PurchaseItem item, final int count) {
				Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");
				// Adds amount times count, for example a 500-diamond pack bought once adds 500.
				GamePreferences.setDiamonds(GamePreferences.getDiamonds() + item.getAmount() * count);
				refreshUi();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = new MessageDialog(SuperStore.this)
						.setTitleText(StringRes.purchase_success_title)
						.setMessage(SuperStore.this.getString(StringRes.purchase_success_prefix) + " " + GameUtils.formatChips(item.getAmount() * count) + " " + SuperStore.this.getString(StringRes.diamonds_suffix))
						.setSecondaryButton("ok", null, 15);


			}

			@Override
			public void onPurchasesCanceled() {
				Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = new MessageDialog(SuperStore.this)
						.setTitleText(StringRes.purchase_canceled_title)
						.setMessageId(StringRes.purchase_canceled_message)
						.setPositiveButtonId(StringRes.ok, null);
			}

		};
		diamondBilling.initialize(this, false);

	}


	/**
	 * Counts down to the stored free coins or free diamonds time, per store type. When the
	 * countdown ends it resets that stored time and sets the button text again.
	 */
	private void startOfferTimer() {
		// Reset the button text and restart the timer
		final TextView button = (TextView) findViewById(ResourceIds.free_offer_button);
		button.setText(getResources().getString(StringRes.free_offer_button_text));
		long millis = GameUtils.millisUntil(isCoinStore ? GamePreferences.getFreeCoinsTime() : GamePreferences.getFreeDiamondsTime());
		if (offerTimer != null) offerTimer.cancel();
		// Ticks every second, but onTick does nothing; only onFinish acts.
		offerTimer = new CountDownTimer(millis, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				button.setText(getResources().getString(StringRes.free_offer_button_text));
				if (isCoinStore) {
					GamePreferences.setFreeCoinsTime("");
				} else {
					GamePreferences.setFreeDiamondsTime("");
				}
			}
		}.start();
	}

	/**
	 * The timer restarts on the calling thread. runOnUiThread runs the balance refresh at once
	 * when already on the UI thread and posts it otherwise.
	 */
	private void refreshUi() {
		startOfferTimer();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshBalances(isCoinStore);
			}
		});


	}

	/**
	 * Does nothing before setupList has run or while the recycler has no adapter. With scrollToPos
	 * true it smooth-scrolls to the first row before notifying.
	 */
	public void refreshList(boolean scrollToPos) {

		if (itemList == null) return;

		if (itemList.getAdapter() != null) {
			if (scrollToPos) {
				itemList.smoothScrollToPosition(0);
			}
			itemList.getAdapter().notifyDataSetChanged();

		}
	}

	/**
	 * Reads json/coinmarket.json or json/diamondmarket.json from assets and decodes it as UTF-8.
	 * On IOException it returns null.
	 */
	public String readProductsJson(boolean isCoin) {
		String resName = isCoin ? "coinmarket.json" : "diamondmarket.json";

		try {
			InputStream is = getAssets().open("json/" + resName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			return new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Order matters: the shared helper is resumed and statics cleared first, then the activity
	 * finishes with the exit animation. Releasing and nulling both billing helpers last also makes
	 * getItemCount return 0 for any later layout pass.
	 */
	public void closeStore() {
		if (sharedHelper != null) {
			sharedHelper.onStart();
		}
		sharedHelper = null;
		instance = null;

		finish();
		overridePendingTransition(0, AnimRes.store_exit);

		if (coinBilling != null) {
			coinBilling.release();
			coinBilling = null;
		}
		if (diamondBilling != null) {
			diamondBilling.release();
			diamondBilling = null;
		}

	}

	@Override
	public void onClick(View p1) {
		// Clicks within 600 ms of the last accepted click, which this file's row handler shares
		// through lastClickTime, are dropped before any sound or action.
		if (SystemClock.elapsedRealtime() - lastClickTime < 600) return;
		lastClickTime = SystemClock.elapsedRealtime();

		playSound(SoundManager.secondSoundId);

		if (p1.getId() == ResourceIds.close_button) {
			closeStore();
		}
		if (p1.getId() == ResourceIds.special_offer_button) {//Special offer buy button

			// A special offer purchase needs a network connection and live details; either failure
			// shows a banner and returns without calling purchase.
			if (!GamePreferences.isNetworkAvailable(SuperStore.this)) {

				new TextBannerAnimator(SuperStore.this, new ArrayList() {{
					add(getString(StringRes.no_internet));
				}}, null);

				return;
			}
			if (specialOffer == null || specialOffer.getDetails() == null) {

				new TextBannerAnimator(SuperStore.this, new ArrayList() {{
					add(getString(StringRes.product_unavailable));
				}}, null);

				return;
			}

			coinBilling.purchase(specialOffer);


		}
		if (p1.getId() == ResourceIds.free_offer_button) {//Special offer timer button
			// The coin popup refreshes the whole UI on dismiss, while the diamond dialog only
			// restarts the timer on dismiss and its action callback does nothing.
			if (isCoinStore) {
				new FreeCoinPopup(this).setOnDismiss(new ActionCallback() {
					@Override
					public void onAction() {
						refreshUi();//whether an offer opened or canceled, there should be a new timer
					}
				}).showImmersive();
			} else {
				new FreeDiamondsDialog(this).setCallback(new ActionCallback() {
					@Override
					public void onAction() {

					}
				}).setDismissListener(new ActionCallback() {
					@Override
					public void onAction() {
						startOfferTimer();//whether an offer opened or canceled, there should be a new timer
					}
				}).showWithFlags();
			}
		}


	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// On API 26 and above the store theme is applied before super.onCreate, ahead of any views
		// being inflated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.getTheme().applyStyle(StyleRes.store_theme, true);
		}
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_super_store);
		instance = this;

		// isPlaying makes onResume pause the game music.
		isPlaying = getIntent().getBooleanExtra("isplaying", false);
		isCoinStore = getIntent().getBooleanExtra("IsCoinsStore", true);

		// An interstitial is requested only when HomeActivity.openedStore is set.
		if (HomeActivity.openedStore) {
			GamePreferences.adManager.showInterstitial(null);
		}

		if (isCoinStore) {
			((TextView) findViewById(ResourceIds.store_title)).setText(getResources().getString(StringRes.coin_store_title));
			((ImageView) findViewById(ResourceIds.free_offer_image)).setImageResource(DrawableRes.free_coins_banner);
		} else {
			((TextView) findViewById(ResourceIds.store_title)).setText(getResources().getString(StringRes.diamond_store_title));
			((ImageView) findViewById(ResourceIds.free_offer_image)).setImageResource(DrawableRes.free_diamonds_banner);
		}

		// Billing must come before setupList so the adapter sees non-null helpers, and the views
		// must be sized before the list binds rows.
		setupBilling();

		applyLayoutSizes();
		setupList();

		// refreshUi starts the timer and posts a balance refresh, and refreshBalances also runs
		// directly so the texts are filled before the first frame.
		refreshUi();
		refreshBalances(isCoinStore);


	}

	@Override
	protected void onResume() {
		super.onResume();
		// The base class check can skip the IronSource resume and the music pause.
		if (shouldSkipResume()) return;

		IronSource.onResume(this);
		if (isPlaying) {
			SoundManager.getInstance(this).pauseMusic();
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) instance = null;
		super.onDestroy();
	}

	/**
	 * Builds the store rows. Item data comes from the activity's coinItems or diamondItems, chosen
	 * by coinsMode.
	 */
	class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {
		private final ArrayList coins;
		private final ArrayList diamonds;
		Boolean coinsMode;
		int itemSize;
		ConstraintLayout.LayoutParams layoutParams;

		public StoreAdapter(ArrayList coins, ArrayList diamonds, Boolean getCoins) {

			this.coins = coins;
			this.diamonds = diamonds;
			this.coinsMode = getCoins;
		}


		@Override
		public int getItemCount() {
			// Row count is coinSkus.length - 1 in both store types while the activity is not
			// finishing and both helpers exist, and 0 otherwise.
			if (!isFinishing() && coinBilling != null && diamondBilling != null) {
				return coinBilling.coinSkus.length - 1;
			} else {
				return 0;
			}
		}


		@Override
		public StoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			StoreViewHolder viewHolder = new StoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.store_item, viewGroup, false));
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(StoreViewHolder viewHolder, int position) {
			bindItem(viewHolder, position);
		}

		/**
		 * Resizes every view on each bind, since rows are recycled. Then it shows a loading bar
		 * while either item list is missing, or fills in price, image and amount and attaches a
		 * purchase click handler.
		 */
		public void bindItem(StoreViewHolder holder, int position) {
			//RecyclerItem----------------------------------------------------
			itemSize = scaleSize(53);//coin icon
			layoutParams = (ConstraintLayout.LayoutParams) holder.coinIcon.getLayoutParams();
			layoutParams.height = itemSize;
			layoutParams.width = itemSize * 400 / 53;
			layoutParams.bottomMargin = itemSize * 3 / 53;

			itemSize = scaleSize(40);//stack icon
			layoutParams = (ConstraintLayout.LayoutParams) holder.stackImage.getLayoutParams();
			layoutParams.width = itemSize * 60 / 40;
			layoutParams.height = itemSize;

			layoutParams = (ConstraintLayout.LayoutParams) holder.loadingBar.getLayoutParams();
			layoutParams.width = layoutParams.height = scaleSize(30);//loadingbar

			applyTextSize(18, (TextView) holder.amountText);
			itemSize = scaleSize(37);//Purchase value/chips bar

			layoutParams = (ConstraintLayout.LayoutParams) holder.chipsText.getLayoutParams();
			layoutParams.height = itemSize;
			layoutParams.width = itemSize * 80 / 37;
			applyTextSize(14, (TextView) holder.chipsText);

			itemSize = scaleSize(33);//price button bar

			layoutParams = (ConstraintLayout.LayoutParams) holder.priceText.getLayoutParams();
			layoutParams.height = itemSize;
			layoutParams.width = itemSize * 86 / 33;
			holder.priceText.setPadding(0, 0, 0, scaleSize(2));
			applyTextSize(16, (TextView) holder.priceText);

			holder.amountText.setSelected(true);
			holder.amountText.setFocusable(true);

			// The background is chosen before the null check so loading rows already show their
			// final look.
			if (isCoinStore && position == specialIndex) {
				holder.coinIcon.setImageResource(DrawableRes.store_item_special);
			} else if (position == 0) {
				holder.coinIcon.setImageResource(DrawableRes.store_item_first);
			} else if (position == 3) {
				holder.coinIcon.setImageResource(DrawableRes.store_item_highlight);
			}


			if (diamondItems == null || coinItems == null) {
				holder.loadingBar.setVisibility(View.VISIBLE);
				return;
			}
			holder.loadingBar.setVisibility(View.GONE);
			// chipsText, the item_price_text view, gets the item's price, and priceText, the
			// item_buy_text view, is hidden below.
			holder.chipsText.setText(String.valueOf(itemAt(position).getPrice()));
			holder.stackImage.setImageResource(itemAt(position).getImageRes());
			// The special row shows no amount text, only its special background.
			if (isCoinStore && position == specialIndex) {
				holder.amountText.setText("");
				holder.coinIcon.setImageResource(DrawableRes.store_item_special);
			} else {
				holder.amountText.setText(GameUtils.formatShortened(itemAt(position).getAmount(), true));
			}
			holder.chipsText.setVisibility(View.VISIBLE);
			holder.priceText.setVisibility(View.GONE);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View p1) {

					if (SystemClock.elapsedRealtime() - lastClickTime < 600) return;
					lastClickTime = SystemClock.elapsedRealtime();
					playSound(SoundManager.secondSoundId);


					// The network check runs twice in a row. The details check then stops
					// demo-mode items from reaching purchase.
					if (!GamePreferences.isNetworkAvailable(SuperStore.this)) {

						new TextBannerAnimator(SuperStore.this, new ArrayList() {{
							add(getResources().getString(StringRes.no_internet));
						}}, null);

						return;
					}

					if (!GamePreferences.isNetworkAvailable(SuperStore.this)) {

						new TextBannerAnimator(SuperStore.this, new ArrayList() {{
							add(getString(StringRes.no_internet));
						}}, null);

						return;
					}
					if (itemAt(position).getDetails() == null) {

						new TextBannerAnimator(SuperStore.this, new ArrayList() {{
							add(getString(StringRes.product_unavailable));
						}}, null);

						return;
					}
					// The purchase goes to the coin helper in the coin store and to the diamond
					// helper otherwise.
					if (isCoinStore) {
						coinBilling.purchase(itemAt(position));
					} else {
						diamondBilling.purchase(itemAt(position));
					}


				}
			});
		}

		/**
		 * Reads the activity fields, not the lists passed to the constructor, and throws
		 * IndexOutOfBoundsException if pos is past the end of the chosen list.
		 */
		private PurchaseItem itemAt(int pos) {
			return this.coinsMode ? (PurchaseItem) coinItems.get(pos) : (PurchaseItem) diamondItems.get(pos);

		}

		/**
		 * Holds one row's views, looked up once per inflated row so that bindItem only resizes and
		 * fills them.
		 */
		public class StoreViewHolder extends RecyclerView.ViewHolder {
			ImageView coinIcon;
			TextView amountText, priceText;
			TextView chipsText;
			ImageView stackImage;
			ProgressBar loadingBar;

			public StoreViewHolder(View view) {
				super(view);
				coinIcon = (ImageView) view.findViewById(ResourceIds.item_background);
				stackImage = (ImageView) view.findViewById(ResourceIds.item_stack_image);
				amountText = (TextView) view.findViewById(ResourceIds.item_amount_text);
				chipsText = (TextView) view.findViewById(ResourceIds.item_price_text);
				loadingBar = (ProgressBar) view.findViewById(ResourceIds.item_progress);
				priceText = (TextView) view.findViewById(ResourceIds.item_buy_text);

			}

		}


	}

}
