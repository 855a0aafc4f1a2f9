/*
 * Builds the same fixed-layout popup as the message dialog, shown from its constructor and set up
 * through chained setters, with an optional native ad panel. layoutViews sizes the base layout and
 * hides the buttons and the ad container. When ads are allowed, the network is up and a banner is
 * ready, showNativeAd switches to the larger layoutWithAd sizes, inflates a NativeAdView and asks
 * GamePreferences.adManager to deliver an ad into it. The load callback styles and binds the view
 * and sets adLoaded, which the listener installed by setDismissListener checks before refreshing
 * the banner on close.
 */
package Popup;

import app.ids.StyleRes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brasanex.cribbage.BaseActivity;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TimerCallback;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;

import utility.GamePreferences;

public class NativeAdDialog extends Dialog{
	
	/**
	 * Set once the ad manager reports a load, even when no ad is delivered. The dismiss listener
	 * reads it to decide whether to refresh the banner.
	 */
	private boolean adLoaded = false;
	private final String tag = getClass().getSimpleName();
	/**
	 * Shared by all button handlers, so one accepted tap blocks every button of this dialog for
	 * 700 ms.
	 */
	private long lastClickTime = 0;
	private final Activity activity;

	/**
	 * Shows the dialog immediately, so showNativeAd and the setters all act on a visible window.
	 * The temporary non-focusable flag and the copied system UI flags keep the activity's
	 * full-screen state on the dialog.
	 */
	@SuppressLint("NewApi")
	public NativeAdDialog(final Activity activity){
		super(activity, StyleRes.dialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.nativeAdDialog);
		setCancelable(false);
		getWindow().getAttributes().windowAnimations = StyleRes.dialogAnimation;
		this.activity = activity;
		layoutViews();
		if(!activity.isFinishing() && !isShowing()){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			show();
			getWindow().getDecorView().setSystemUiVisibility(
					activity.getWindow().getDecorView().getSystemUiVisibility());
			final View decorView = getWindow().getDecorView();
			decorView
			.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Applies the activity's flags again whenever the dialog's decor view loses
					// the fullscreen bit.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(activity.getWindow()
								.getDecorView().getSystemUiVisibility());
					}
				}
			});
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	/**
	 * Uses the same scaling as the message dialog: screen height times size over
	 * GameUtils.getAdjustedHeight(), truncated.
	 */
	public static int scaleByWidth(final int size){
		int scaled = GamePreferences.getScreenHeight() * size;
		GameUtils.getInstance();
		return scaled / GameUtils.getAdjustedHeight();
	}

	/**
	 * Registers the icon, headline, star rating and call-to-action views with the ad view, fills
	 * each one from the ad, and hides any asset the ad lacks. The ad is handed to the view only
	 * after its asset views are set. The casts require a TextView, ImageView, RatingBar and Button
	 * at these ids.
	 */
	private void bindAdView(NativeAd nativeAd, NativeAdView adView) {
		adView.setIconView(adView.findViewById(ResourceIds.adIcon));
		adView.setHeadlineView(adView.findViewById(ResourceIds.adHeadline));
		adView.setStarRatingView(adView.findViewById(ResourceIds.adStarRating));
		adView.setCallToActionView(adView.findViewById(ResourceIds.adCallToAction));

		if (adView.getHeadlineView() != null && nativeAd.getHeadline() != null) {
			((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		}

		if (adView.getStoreView() != null && nativeAd.getStore() != null) {
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}

		if (adView.getIconView() != null) {
			if (nativeAd.getIcon() == null) {
				adView.getIconView().setVisibility(View.GONE);
			} else {
				adView.getIconView().setVisibility(View.VISIBLE);
				((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			}
		}

        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);

            } else {
                adView.getStarRatingView().setVisibility(View.VISIBLE);
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            }
        }

		if (adView.getCallToActionView() != null) {
			if (nativeAd.getCallToAction() == null) {
				adView.getCallToActionView().setVisibility(View.GONE);
			} else {
				adView.getCallToActionView().setVisibility(View.VISIBLE);
				((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
			}
		}

		// The large image and secondary text are hidden and the info layout is shown, so the ad is
		// always presented in its compact form.
		adView.setNativeAd(nativeAd);
		adView.findViewById(ResourceIds.adImage).setVisibility(View.GONE);
		adView.findViewById(ResourceIds.adSecondaryText).setVisibility(View.GONE);
		adView.findViewById(ResourceIds.adInfoLayout).setVisibility(View.VISIBLE);
	}

	/**
	 * Base sizes match the message dialog; with scaleByWidth(216) = 324, the frame is 525 by 324
	 * with 15-pixel margins. The ad container is hidden here and shown only by layoutWithAd.
	 */
	@SuppressLint("NewApi")
	private void layoutViews(){
		int width = scaleByWidth(216);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(ResourceIds.dialogFrame).getLayoutParams();
		params.width = (350*width) / 216;
		params.height = width;
		int margin = (10*width) / 216;
		params.setMargins(margin, margin, margin, margin);
		params = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams();
		params.topMargin = scaleByWidth(10);
		styleText(21, (TextView) findViewById(ResourceIds.titleText));
		width = scaleByWidth(35);
		params = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
		params.height = width;
		params.width = width;
		width = scaleByWidth(150);
		params = (FrameLayout.LayoutParams) findViewById(ResourceIds.contentFrame).getLayoutParams();
		params.height = width;
		params.width = (width*320) / 150;
		params.topMargin = (15*width) / 150;
		width = scaleByWidth(46);
		LinearLayout.LayoutParams l2= (LinearLayout.LayoutParams)findViewById(ResourceIds.secondaryButton).getLayoutParams();
		l2.width = (width*100) / 46;
		l2.height = width;
		l2= (LinearLayout.LayoutParams)findViewById(ResourceIds.positiveButton).getLayoutParams();
		l2.width = (width*100) / 46;
		l2.leftMargin=(10*width) / 46;
		l2.height = width;
		TextView label = (TextView) findViewById(ResourceIds.messageText);
		l2= (LinearLayout.LayoutParams)findViewById(ResourceIds.messageContainer).getLayoutParams();
		l2.bottomMargin = scaleByWidth(10);
		l2.setMargins(scaleByWidth(5), scaleByWidth(5), scaleByWidth(5), scaleByWidth(10));
		label.setPadding(scaleByWidth(5), scaleByWidth(5), scaleByWidth(5), scaleByWidth(5));
		styleText(14, label);
		findViewById(ResourceIds.closeButton).setVisibility(View.GONE);
		findViewById(ResourceIds.secondaryButton).setVisibility(View.GONE);
		findViewById(ResourceIds.positiveButton).setVisibility(View.GONE);
		findViewById(ResourceIds.nativeAdContainer).setVisibility(View.GONE);
	}

	/**
	 * Enlarges the dialog to make room for the ad, again deriving widths from one scaled height.
	 * If scaleByWidth yields 1.5 times the design size, the frame is 460*424/283 = 689 by 424. The
	 * content frame is 584 by 322 with a 17-pixel top margin, and the ad container is 375 by 150
	 * with a 15-pixel bottom margin.
	 */
	private void layoutWithAd(){
		findViewById(ResourceIds.nativeAdContainer).setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(ResourceIds.dialogFrame).getLayoutParams();
		int h = scaleByWidth(283);
		params.width = (460*h) / 283;
		params.height = h;
		params = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams();
		params.topMargin = scaleByWidth(15);
		styleText(25, (TextView) findViewById(ResourceIds.titleText));
		params = (FrameLayout.LayoutParams) findViewById(ResourceIds.contentFrame).getLayoutParams();
		h = scaleByWidth(215);
		params.height = h;
		params.width = (390*h) / 215;
		params.topMargin = (12*h) / 215;
		styleText(14, (TextView) findViewById(ResourceIds.messageText));
		// The ad container's parent is a LinearLayout, so its params take that type, unlike the
		// frame children above.
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)findViewById(ResourceIds.nativeAdContainer).getLayoutParams();
		h = scaleByWidth(100);
		params1.height = h;
		params1.width = (250*h) / 100;
		params1.bottomMargin = (10*h)/ 100;
		((TextView)findViewById(ResourceIds.secondaryButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(16));
	}

	/**
	 * Sizes the positive button from BaseActivity.scaleSize(46), not scaleByWidth. If that call
	 * returns 69, the button is 69*140/46 = 210 wide and 69 tall, with a 15-pixel left margin.
	 * size is an unscaled text size.
	 */
	public NativeAdDialog setPositiveButton(String message, final TimerCallback callback, int size){
		int width = BaseActivity.scaleSize(46);
		LinearLayout.LayoutParams l2= (LinearLayout.LayoutParams)findViewById(ResourceIds.positiveButton).getLayoutParams();
		l2.width = (width*140) / 46;
		l2.leftMargin=(10*width) / 46;
		l2.height = width;
		styleText(size, (TextView)findViewById(ResourceIds.positiveButton));
		findViewById(ResourceIds.positiveButton).setVisibility(View.VISIBLE);
		findViewById(ResourceIds.positiveButton).setBackgroundResource(DrawableRes.buttonBackground);
		((TextView)findViewById(ResourceIds.positiveButton)).setText(String.valueOf(message));
		findViewById(ResourceIds.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops taps within 700 ms of the last accepted tap on any button of this dialog.
				if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
				lastClickTime = SystemClock.elapsedRealtime();
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				// Sound and dismissal come before the callback, and the callback still runs when
				// dismissal is skipped.
				if(!activity.isFinishing() && isShowing())dismiss();
				if(callback != null){
					callback.onStart();
				}
			}
		});
		return this;
	}

	public NativeAdDialog setCloseButton(final TimerCallback callback){
		findViewById(ResourceIds.closeButton).setVisibility(View.VISIBLE);
		findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
				lastClickTime = SystemClock.elapsedRealtime();
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				if(!activity.isFinishing() && isShowing())dismiss();
				if(callback != null){
					callback.onStart();
				}
			}
		});
		return this;
	}

	public NativeAdDialog setMessage(String message){
		findViewById(ResourceIds.messageText).setVisibility(View.VISIBLE);
		((TextView) findViewById(ResourceIds.messageText)).setText(String.valueOf(message));
		return this;
	}

	/**
	 * Must be called for the banner refresh to happen at all. The refresh fires only if the ad
	 * manager exists and a load was reported for this dialog.
	 */
	public NativeAdDialog setDismissListener(){
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
		    	if(GamePreferences.adManager != null && adLoaded)GamePreferences.adManager.refreshBanner();
			}
		});
		return this;
	}

	/**
	 * Scales the ad layout's children with scaleByWidth. The ad layout itself gets the same 250 by
	 * 100 proportions as the container from layoutWithAd, for example 375 by 150. It runs before
	 * bindAdView, so sizes are set before assets are filled.
	 */
	void styleAdView(NativeAdView adView){
		ConstraintLayout.LayoutParams l = (ConstraintLayout.LayoutParams) adView.findViewById
		(ResourceIds.adImage).getLayoutParams();
		l.width = scaleByWidth(40);
		l.height = l.width;

		int margin = scaleByWidth(5);
		l = (ConstraintLayout.LayoutParams) adView.findViewById
				(ResourceIds.adInnerLayout).getLayoutParams();
		l.setMargins(margin, margin, margin, margin);

		margin = scaleByWidth(3);
		l = (ConstraintLayout.LayoutParams) adView.findViewById
		(ResourceIds.adTextLayout).getLayoutParams();
		l.setMargins(margin, margin, margin, margin);

		l = (ConstraintLayout.LayoutParams) adView.findViewById
		(ResourceIds.adLabel).getLayoutParams();
		l.height = scaleByWidth(15);
		// Keeps the label at a 20:15 width-to-height ratio; for example, a height of 22 gives a
		// width of 29.
		l.width = (20*l.height) / 15;
		
		l = (ConstraintLayout.LayoutParams) adView.findViewById
		(ResourceIds.adCallToAction).getLayoutParams();
		l.height = scaleByWidth(25);
		
		ViewGroup.LayoutParams adLayoutParams = adView.findViewById
		(ResourceIds.adLayout).getLayoutParams();
		adLayoutParams.height = scaleByWidth(100);
		adLayoutParams.width = (250*adLayoutParams.height) / 100;
		
		l = (ConstraintLayout.LayoutParams) adView.findViewById
		(ResourceIds.adIcon).getLayoutParams();
		margin = scaleByWidth(4);
		// The icon has left, top and bottom margins but no right margin.
		l.setMargins(margin, margin, 0, margin);
		((TextView)adView.findViewById(ResourceIds.adHeadline))
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(13));
		((TextView)adView.findViewById(ResourceIds.adLabel))
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(10));
		((TextView)adView.findViewById(ResourceIds.adCallToAction))
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(16));
		((TextView)adView.findViewById(ResourceIds.adSecondaryText))
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(16));
	}

	/**
	 * size is an unscaled text size. The handler debounces, plays the sound, dismisses and then
	 * runs the callback, as the positive button does.
	 */
	public NativeAdDialog setSecondaryButton(String message, final TimerCallback callback, int size){
		findViewById(ResourceIds.secondaryButton).setVisibility(View.VISIBLE);
		styleText(size, (TextView)findViewById(ResourceIds.secondaryButton));
		((TextView)findViewById(ResourceIds.secondaryButton)).setText(String.valueOf(message));
		findViewById(ResourceIds.secondaryButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
				lastClickTime = SystemClock.elapsedRealtime();
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				if(!activity.isFinishing() && isShowing())dismiss();
				if(callback != null){
					callback.onStart();
				}
			}
		});
		return this;
	}

	/**
	 * Converts a design size through scaleByWidth and applies it in pixels, then sets the shared
	 * typeface and upper-case text.
	 */
	public void styleText(final int text, TextView textView){
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(text));
		textView.setTypeface(GamePreferences.getInstance().typeface);
		textView.setAllCaps(true);
	}
	
	/**
	 * titleId is a string resource id, resolved by TextView.setText(int).
	 */
	public NativeAdDialog setTitleText(int titleId){
		findViewById(ResourceIds.titleText).setVisibility(View.VISIBLE);
		((TextView)findViewById(ResourceIds.titleText)).setText(titleId);
		return this;
	}

	/**
	 * Returns with the base layout untouched when ads are removed, the network is unavailable or
	 * no banner is ready. Otherwise the larger layout is applied and the panel is shown before the
	 * ad arrives, so it is visible while the load is pending.
	 */
	public NativeAdDialog showNativeAd(){
		if(GamePreferences.isAdsRemoved() || !GamePreferences.isNetworkAvailable(activity)
		|| !GamePreferences.adManager.isBannerReady())return this;
		layoutWithAd();
		final FrameLayout container = (FrameLayout)findViewById(ResourceIds.nativeAdContainer);
		container.setVisibility(View.VISIBLE);
		// Inflated without a parent and attached to the container only in the load callback.
		final NativeAdView adView = (NativeAdView)
				activity.getLayoutInflater().inflate(LayoutRes.nativeAdView, null);
		GamePreferences.adManager.showBannerInto(new GarraLix.NativeAdListener() {
			@Override
			public void onAdLoaded(NativeAd ad) {
				// adLoaded is set even for a null ad, so the dismiss listener refreshes the banner
				// in that case too.
				adLoaded = true;
				if(ad != null){
					styleAdView(adView);
					bindAdView(ad, adView);
					// Existing children of the container are removed before the bound ad view is
					// added. In the null branch, the view is added without clearing and with its
					// ad layout hidden.
					container.removeAllViews();
					container.addView(adView);
				}else{
					adView.findViewById(ResourceIds.adLayout).setVisibility(View.GONE);
					container.addView(adView);
				}
			}
		});
		return this;
	}
}
