/*
 * Builds a fixed-layout message popup that shows itself as soon as it is constructed and is then
 * set up through chained setters that each return the dialog. The constructor applies the theme
 * and content layout, sizes every child through layoutViews using scaleByWidth, hides the close,
 * secondary and positive buttons, and shows the window carrying the activity's system UI flags.
 * Each button setter reveals its button, styles its text and attaches a handler that ignores taps
 * within 700 ms of the last one, plays a sound, dismisses and then runs the caller's
 * TimerCallback.
 */
package Popup;

import app.ids.StyleRes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanex.cribbage.BaseActivity;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TimerCallback;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;

import utility.GamePreferences;

public class MessageDialog extends Dialog{
	
	private final String tag = getClass().getSimpleName();
	/**
	 * Elapsed realtime of the last accepted tap. It is shared by every button handler, so a tap on
	 * one button also blocks the others for 700 ms. Starting at 0 lets the first tap through.
	 */
	private long lastClickTime = 0;
	/**
	 * Supplies the finishing state, the window whose system UI flags are copied, string resources
	 * and the sound manager's context.
	 */
	private final Activity activity;

	/**
	 * Because show() runs here, every chained setter acts on a dialog that is already visible. If
	 * the activity is finishing or the dialog is already showing, the dialog is laid out but not
	 * shown.
	 */
	@SuppressLint("NewApi")
	public MessageDialog(final Activity activity){
		super(activity, StyleRes.dialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.messageDialog);
		setCancelable(false);
		getWindow().getAttributes().windowAnimations = StyleRes.dialogAnimation;
		this.activity = activity;
		layoutViews();
		if(!activity.isFinishing() && !isShowing()){
			// The window stays non-focusable while it is shown so the activity's system UI flags
			// can be copied onto the dialog's decor view before it takes focus. The flag is
			// cleared below so the dialog can receive input.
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
					// When the reported visibility has lost the fullscreen bit, the activity's
					// current flags are applied again, which brings the dialog back to the
					// activity's full-screen state.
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
	 * Multiplies the design size by screen height and divides by GameUtils.getAdjustedHeight(),
	 * truncating the result. With a height of 1080 and an adjusted height of 720, 216 becomes
	 * 1080*216/720 = 324.
	 */
	public static int scaleByWidth(final int size){
		int scaled = GamePreferences.getScreenHeight() * size;
		GameUtils.getInstance();
		return scaled / GameUtils.getAdjustedHeight();
	}

	/**
	 * Scales by screen width over a fixed 719, truncating the result. For example, a width of 1438
	 * turns 5 into 10.
	 */
	public static int scaleByHeight(final int size){
		return GamePreferences.getScreenWidth() * size / 719;
	}

	/**
	 * Each block scales one base size and derives the other sizes from it in a fixed ratio. With
	 * scaleByWidth(216) = 324, the frame is 350*324/216 = 525 wide with 15-pixel margins. With
	 * scaleByWidth(150) = 225, the content frame is 480 wide with a 22-pixel top margin.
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
		// Both buttons are 100/46 as wide as this height. At a height of 69 that is 150 pixels,
		// with a 15-pixel gap before the positive button.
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
		// All three buttons start hidden and appear only when their setter is called.
		findViewById(ResourceIds.closeButton).setVisibility(View.GONE);
		findViewById(ResourceIds.secondaryButton).setVisibility(View.GONE);
		findViewById(ResourceIds.positiveButton).setVisibility(View.GONE);
	}

	public MessageDialog setPositiveButton(String message, final TimerCallback callback){
		findViewById(ResourceIds.positiveButton).setVisibility(View.VISIBLE);
		styleText(15, (TextView)findViewById(ResourceIds.positiveButton));
		((TextView)findViewById(ResourceIds.positiveButton)).setText(String.valueOf(message));
		findViewById(ResourceIds.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps less than 700 ms after the last accepted tap on any button of this dialog
				// are dropped. For example, a tap at 1500 ms after one at 1000 ms is ignored.
				if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
				lastClickTime = SystemClock.elapsedRealtime();
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				// The callback runs whenever it is not null, even when dismissal is skipped
				// because the activity is finishing or the dialog is not showing.
				if(!activity.isFinishing() && isShowing())dismiss();
				if(callback != null){
					callback.onStart();
				}
			}
		});
		return this;
	}

	/**
	 * Works on the same view as setPositiveButton, so whichever of the two is called last sets
	 * that button's text, handler and size. The width is 140/46 of BaseActivity.scaleSize(46), and
	 * the background is replaced with the button drawable.
	 */
	public MessageDialog setNegativeButton(String message, final TimerCallback callback, int size){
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
	 * Passing true leaves the dialog unchanged. Otherwise an empty TextView is added at the bottom
	 * of the message container, which this cast requires to be a FrameLayout, with
	 * scaleByHeight(5) margins.
	 */
	public MessageDialog addLabel(boolean removeLabel){
		if(removeLabel)return this;
		final TextView tv = new TextView(activity);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp1.leftMargin = lp1.bottomMargin = scaleByHeight(5);
        ((FrameLayout)findViewById(ResourceIds.messageContainer)).addView(tv, lp1);
		tv.setTypeface(GamePreferences.getInstance().typeface);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(9));
		return this;
	}

	public MessageDialog setCloseButton(final TimerCallback callback){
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

	public MessageDialog setMessageId(int message){
		return setMessage(activity.getResources().getString(message));
	}

	/**
	 * A null message shows as the text "null", because the value goes through String.valueOf.
	 */
	public MessageDialog setMessage(String message){
		findViewById(ResourceIds.messageText).setVisibility(View.VISIBLE);
		((TextView) findViewById(ResourceIds.messageText)).setText(String.valueOf(message));
		return this;
	}

	public MessageDialog setPositiveButtonId(int message, final TimerCallback callback){
		return setPositiveButton(activity.getResources().getString(message), callback);
	}

	/**
	 * size is an unscaled text size. The handler follows the same debounce, sound, dismiss and
	 * callback order as the positive button.
	 */
	public MessageDialog setSecondaryButton(String message, final TimerCallback callback, int size){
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

	public MessageDialog setSecondaryBackground(int drawable){
		findViewById(ResourceIds.secondaryButton).setBackgroundResource(drawable);
		return this;
	}

	/**
	 * text is a design size run through scaleByWidth and applied in pixels, so text scales with
	 * the layout. The text is also forced to upper case.
	 */
	public void styleText(final int text, TextView textView){
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(text));
		textView.setTypeface(GamePreferences.getInstance().typeface);
		textView.setAllCaps(true);
	}
	
	/**
	 * titleId is a string resource id, resolved by TextView.setText(int).
	 */
	public MessageDialog setTitleText(int titleId){
		findViewById(ResourceIds.titleText).setVisibility(View.VISIBLE);
		((TextView)findViewById(ResourceIds.titleText)).setText(titleId);
		return this;
	}
}
