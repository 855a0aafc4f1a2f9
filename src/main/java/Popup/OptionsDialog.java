/*
 * Builds a fixed, non-cancelable options popup that shows and edits stored game preferences: the
 * table theme, animation and auto-save. The constructor inflates the layout, sizes every view from
 * the screen height through scaleDimension, and loads the current preference values into the
 * widgets. Callers then chain the set...Listener methods to wire up the action buttons and theme
 * changes, and finally call show2. The three action buttons share one debounce timestamp. Focus
 * handling keeps the dialog's system UI flags in line with the host activity.
 */
package Popup;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StyleRes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TimerCallback;

import utility.GamePreferences;

public class OptionsDialog extends Dialog 
{
	private final Activity activity;
	private final Typeface typeface;
	/**
	 * Shared by all three action buttons, so a click on any one blocks clicks on the others for
	 * clickDebounceMs. It starts at 0, and elapsedRealtime counts from boot, so the first click
	 * normally passes.
	 */
	private long lastClickTime = 0;
	private final long clickDebounceMs = 1000;

	public OptionsDialog(Activity activity2) 
	{
		super(activity2, StyleRes.dialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view must be set before scaleLayouts and setupOptions run, because both look
		// up views in this layout with findViewById.
		setContentView(LayoutRes.optionsDialog);
		this.setCancelable(false);
		getWindow().getAttributes().windowAnimations = StyleRes.dialogAnimation;
		activity = activity2;
		typeface = GamePreferences.getInstance().typeface;
		scaleLayouts();
		// The stored theme is checked here, before setOptionChangeListener can attach a listener,
		// so this first check plays no sound and fires no callback.
		setupOptions();
	}

	private void setupOptions() 
	{
		// If the stored theme matches none of the four modes, no radio button is checked.
		if(GamePreferences.getTableTheme() == GameUtils.modeSecond)
		{
			((RadioGroup)findViewById(ResourceIds.themeGroup)).check(ResourceIds.themeSecondButton);
		}
		
		else if(GamePreferences.getTableTheme() == GameUtils.modeThird)
		{
			((RadioGroup)findViewById(ResourceIds.themeGroup)).check(ResourceIds.themeThirdButton);
		}
		
		else if(GamePreferences.getTableTheme() == GameUtils.modeNone)
		{
			((RadioGroup)findViewById(ResourceIds.themeGroup)).check(ResourceIds.themeNoneButton);
		}
		
		else if(GamePreferences.getTableTheme() == GameUtils.modeFirst)
		{
			((RadioGroup)findViewById(ResourceIds.themeGroup)).check(ResourceIds.themeFirstButton);
		}
		
		findViewById(ResourceIds.animationIcon).setBackgroundResource(GamePreferences.isAnimationOn() ? DrawableRes.animationOn : DrawableRes.animationOff);
		findViewById(ResourceIds.autoSaveIcon).setBackgroundResource(GamePreferences.isAutoSave() ? DrawableRes.autoSaveOn : DrawableRes.autoSaveOff);
		
		findViewById(ResourceIds.animationButton).setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Each tap flips the stored flag and then redraws the icon from the stored value,
				// so the icon always reflects what was saved.
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				GamePreferences.setAnimationOn(!GamePreferences.isAnimationOn());
				findViewById(ResourceIds.animationIcon).setBackgroundResource(GamePreferences.isAnimationOn() ? DrawableRes.animationOn : DrawableRes.animationOff);
			}
		});
		
		findViewById(ResourceIds.autoSaveButton).setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				GamePreferences.setAutoSave(!GamePreferences.isAutoSave());
				findViewById(ResourceIds.autoSaveIcon).setBackgroundResource(GamePreferences.isAutoSave() ? DrawableRes.autoSaveOn : DrawableRes.autoSaveOff);
			}
		});
	}

	/**
	 * Design sizes are converted to pixels by scaleDimension, and widths and margins are derived
	 * from each height by fixed ratios to keep proportions. With a screen height of 720 and an
	 * adjusted height of 360, h is 468, the width is 468*360/234 = 720 and the margin is 26.
	 * Multiplying before dividing keeps the integer rounding loss small.
	 */
	private void scaleLayouts() 
	{
		int h = scaleDimension(234);
    	FrameLayout.LayoutParams fll = (FrameLayout.LayoutParams) findViewById(ResourceIds.dialogFrame).getLayoutParams();
    	fll.height = h;
    	fll.width = h * 360 / 234;
    	int ig = h * 13 / 234;
    	fll.setMargins(ig, ig, ig, ig);
    	
    	
    	int h2 = scaleDimension(175);
    	LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) findViewById(ResourceIds.contentLayout).getLayoutParams();
    	ll.height = h2;
    	ll.width = h2 * 337 / 175;
    	ll.topMargin = h2 * 28 / 175;
    	
    	
    	int h3 = scaleDimension(80);
    	LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.optionsLayout).getLayoutParams();
    	ll2.height = h3;
    	ll2.width = h3 * 310 / 80;
    	ll2.topMargin = h3 * 10 / 80;
    	
    	
    	int h4 = scaleDimension(45);
    	LinearLayout.LayoutParams ll3 = (LinearLayout.LayoutParams) findViewById(ResourceIds.baseIcon).getLayoutParams();
    	ll3.height = h4;
    	ll3.width = h4;
    	ll3.bottomMargin = h4 * 5 / 45;
    	
    	// The three icons receive the same LayoutParams object as baseIcon, so any later change to
    	// one icon's params changes all four.
    	findViewById(ResourceIds.extraIcon).setLayoutParams(ll3);
    	findViewById(ResourceIds.animationIcon).setLayoutParams(ll3);
    	findViewById(ResourceIds.autoSaveIcon).setLayoutParams(ll3);
    	
    	
    	setScaledTextSize((TextView)(findViewById(ResourceIds.firstLabel)), 12);
    	setScaledTextSize((TextView)(findViewById(ResourceIds.secondLabel)), 12);
    	setScaledTextSize((TextView)(findViewById(ResourceIds.thirdLabel)), 12);
    	setScaledTextSize((TextView)(findViewById(ResourceIds.fourthLabel)), 12);
    	
    	
    	((LinearLayout.LayoutParams) findViewById(ResourceIds.themeLayout).getLayoutParams()).topMargin = scaleDimension(10);
    	
    	int h5 = scaleDimension(46);
    	LinearLayout.LayoutParams ll4 = (LinearLayout.LayoutParams) findViewById(ResourceIds.themeSecondButton).getLayoutParams();
    	ll4.height = h5;
    	ll4.width = h5 * 80 / 46;
    	// The horizontal margin is one design unit, so it scales to about 1px per unit ratio. For
    	// example, h5 = 92 gives 92/46 = 2px.
    	ll4.rightMargin = ll4.leftMargin = h5 / 46;
    	
    	
    	// The four theme buttons share the ll4 params instance.
    	findViewById(ResourceIds.themeFirstButton).setLayoutParams(ll4);
    	findViewById(ResourceIds.themeNoneButton).setLayoutParams(ll4);
    	findViewById(ResourceIds.themeThirdButton).setLayoutParams(ll4);
    	
    	
    	((FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams()).topMargin = scaleDimension(24);
    	setScaledTextSize((TextView)(findViewById(ResourceIds.titleText)), 23);
    	
    	int s = scaleDimension(40);
    	FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.primaryButton).getLayoutParams();
    	fl.height = s;
    	fl.width = s * 40 / 40;
    	
	}
	
	/**
	 * Function to show dialog
	 */
	public OptionsDialog show2() 
	{
		// This guard prevents showing the dialog on a finishing activity and prevents a second
		// show while the dialog is already visible; in either case the call just returns this.
		if (!activity.isFinishing() && !isShowing()) 
		{
			// The window stays unfocusable while show() runs and the activity's UI visibility
			// flags are copied over. Focus is enabled only afterwards, so the dialog opens without
			// disturbing the activity's fullscreen state.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			show();
			
			getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				
				@Override
				public void onSystemUiVisibilityChange(int visibility) 
				{
					// Whenever the fullscreen flag drops, the activity's current flags are applied
					// again.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
					{
						decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
					}
				}
			});
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
		return this;
	}
	
	/**
	 * Function to scale dimensions.
	 */
	public int scaleDimension(int p) 
	{
		// Scales a design value p linearly by the ratio of the real screen height to the adjusted
		// height. Integer division truncates the result, and an adjusted height of 0 would throw
		// ArithmeticException.
		return (GamePreferences.getScreenHeight() * p) / GameUtils.getInstance().getAdjustedHeight();
	}
	
	/**
	 * Function to show first button.
	 */
	public OptionsDialog setPrimaryButtonListener(final TimerCallback callback) 
	{
		// The button becomes visible only once a listener is attached.
		findViewById(ResourceIds.primaryButton).setVisibility(View.VISIBLE);
		findViewById(ResourceIds.primaryButton).setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Clicks that arrive within clickDebounceMs of the last accepted click, on this or
				// either other action button, are ignored.
				if(SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs)     
				{
					return;     
				}   
				lastClickTime = SystemClock.elapsedRealtime();
				
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				
				// The dialog is dismissed before the callback runs, and only while the activity is
				// alive and the dialog is showing. A null callback just closes the dialog.
				if (!activity.isFinishing() && isShowing())
				{
					dismiss();
				}
				
				if (callback != null)
				{
					callback.onStart();
				}
			}
		});
		
		return this;
	}

	/**
	 * Function to show second button.
	 */
	public OptionsDialog setSecondaryButtonListener(final TimerCallback callback) 
	{
		// Same flow as the primary button: debounce, sound, dismiss, then the optional callback.
		findViewById(ResourceIds.secondaryButton).setVisibility(View.VISIBLE);
		findViewById(ResourceIds.secondaryButton).setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				if(SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs)     
				{
					return;     
				}   
				lastClickTime = SystemClock.elapsedRealtime();
				
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				
				if (!activity.isFinishing() && isShowing())
				{
					dismiss();
				}
				
				if (callback != null)
				{
					callback.onStart();
				}
			}
		});
		
		return this;
	}

	/**
	 * Function to show third button.
	 */
	public OptionsDialog setTertiaryButtonListener(final TimerCallback callback) 
	{
		// Same flow as the primary button, using the shared debounce timestamp.
		findViewById(ResourceIds.tertiaryButton).setVisibility(View.VISIBLE);
		findViewById(ResourceIds.tertiaryButton).setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				if(SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs)     
				{
					return;     
				}   
				lastClickTime = SystemClock.elapsedRealtime();
				
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				
				if (!activity.isFinishing() && isShowing())
				{
					dismiss();
				}
				
				if (callback != null)
				{
					callback.onStart();
				}
			}
		});
		
		return this;
	}

	/**
	 * Function of options change listener.
	 */
	public OptionsDialog setOptionChangeListener(final TimerCallback callback) 
	{
		((RadioGroup)findViewById(ResourceIds.themeGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// The sound and the callback run on every checked change, including an id that
				// matches none of the four buttons. In that case the stored theme is left
				// unchanged.
				SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
				
				if(checkedId == ResourceIds.themeNoneButton)
				{
					GamePreferences.setTableTheme(GameUtils.modeNone);
				}
				
				if(checkedId == ResourceIds.themeSecondButton)
				{
					GamePreferences.setTableTheme(GameUtils.modeSecond);
				}
				
				if(checkedId == ResourceIds.themeFirstButton)
				{
					GamePreferences.setTableTheme(GameUtils.modeFirst);
				}
				
				if(checkedId == ResourceIds.themeThirdButton)
				{
					GamePreferences.setTableTheme(GameUtils.modeThird);
				}
				
				// The callback runs after the new theme is saved, so it can read the updated
				// preference.
				if (callback != null)
				{
					callback.onStart();
				}
			}
		});
		
		return this;
	}

	/**
	 * Function to set scaled text size.
	 */
	public void setScaledTextSize(TextView v, int size) 
	{
		// The size is given in raw pixels, so Android's font scaling does not apply. A size of 12
		// becomes scaleDimension(12) pixels.
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(size));
		v.setTypeface(GamePreferences.getInstance().typeface);
		v.setAllCaps(true);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);

		final int SDK_INT = Build.VERSION.SDK_INT;
		
		// The UI flags are reapplied each time the dialog regains focus, because the system can
		// reset them while the window is unfocused.
		if(hasFocus)
		{
			if(getWindow() == null)
			{
				return;
			}
			
			
			// Immersive sticky fullscreen with hidden navigation bar.
			getWindow().getDecorView().setSystemUiVisibility(5894);
			// The cutout mode is set only on API level P and above, where the display cutout
			// setting exists.
			if(SDK_INT >= Build.VERSION_CODES.P)
			{
				DisplayCutoutUtils.setLayoutInDisplayCutoutMode(getWindow().getAttributes(), 2);
			}
		}
	}

}
