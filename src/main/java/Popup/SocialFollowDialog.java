/*
 * Shows a full-screen social-follow prompt whose views are sized from the screen height; the
 * dialog displays itself during construction because layoutViews() calls show(). The constructor
 * sizes the views, then wires the checkbox and the two social buttons, then applies immersive
 * system UI. Button taps go through onClick, which debounces them, plays a sound and opens a page
 * through an intent before dismissing. In this class the close button gets a listener only from
 * setCloseCallback, so callers must call it to make closing work.
 */
package Popup;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cards.GameUtils;
import app.cards.SoundManager;

import utility.GamePreferences;

public class SocialFollowDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    /**
     * Time of the last accepted social-button tap, in elapsedRealtime milliseconds; starting at 0
     * lets the first tap through once more than 800 ms have passed since boot.
     */
    private long lastClickTime = 0;

    
    public SocialFollowDialog(Activity activity) {
        super(activity, StyleRes.dialogTheme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.socialFollowDialog);
        // Back presses and outside touches do not dismiss it, so only the close button or a social
        // button ends the dialog.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.dialogAnimationStyle;
        this.activity = activity;
        // Views must be sized before layoutViews() shows the dialog, and the listeners are bound
        // after it is already visible.
        layoutViews();
        bindListeners();
        hideSystemUi();
    }
    private void openAppLink(String appLink, String packageName) {
        Uri uri = Uri.parse(appLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to one package makes startActivity throw ActivityNotFoundException
        // when that app is absent, which triggers the unrestricted retry below.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Fallback to web if app not installed
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri); // Open in browser
                activity.startActivity(webIntent);
            } catch (ActivityNotFoundException webException) {
                // No app can open the link
            }
        }
        // Runs whether or not any activity opened the link.
        this.dismiss();
    }

    private void openFacebookPage() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegames")));
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + activity.getResources().getString(StringRes.facebookPageName)));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
        this.dismiss();
    }

    private void bindListeners() {
        ((CheckBox) findViewById(ResourceIds.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle persists the new state at once, so unticking restores the prompt.
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                // The checkbox stores whether the follow dialog stays hidden.
                GamePreferences.setFollowUsHidden(isChecked);
            }
        });

        findViewById(ResourceIds.facebookButton).setOnClickListener(this);
        findViewById(ResourceIds.instagramButton).setOnClickListener(this);
    }

    private void layoutViews() {
        // Each view's height is scaled from its design size and its width keeps the design aspect
        // ratio; for example, if scaleToScreen(287) is 574, the width is 574*500/287 = 1000, with
        // integer division truncating.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.background).getLayoutParams();
        layoutParams.height = scaleToScreen(287);
        layoutParams.width = layoutParams.height * 500 / 287;

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.instagramButton).getLayoutParams();
        layoutParams.height = scaleToScreen(63);
        layoutParams.width = layoutParams.height * 60 / 63;


        layoutParams = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.facebookButton).getLayoutParams();
        layoutParams.height = scaleToScreen(63);
        layoutParams.width = layoutParams.height * 60 / 63;

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.checkbox).getLayoutParams();
        layoutParams.height = scaleToScreen(21);
        layoutParams.width = layoutParams.height * 25 / 21;

        layoutParams = (ConstraintLayout.LayoutParams) ((TextView) findViewById(ResourceIds.closeButton)).getLayoutParams();
        layoutParams.width = layoutParams.height = scaleToScreen(50);

        // Showing is skipped while the activity is finishing or if already shown. The window stays
        // non-focusable during show() so the activity's system UI flags are copied onto it before
        // focus is restored.
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public SocialFollowDialog setCloseCallback(ActionCallback callback) {
        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                // Runs even when the dismiss was skipped, and a null callback would throw only at
                // click time.
                callback.onAction();
            }
        });
        return this;
    }

    public int scaleToScreen(int size) {
        // Multiplies before dividing so integer division loses less; with a screen height of 1080,
        // an adjusted height of 540 and a size of 63, the result is 126.
        return GamePreferences.getScreenHeight() * size / GameUtils.getInstance().getAdjustedHeight();
    }

    public void hideSystemUi() {
        int sdk = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-applies the immersive flags whenever the fullscreen flag is cleared, such as
                // after the user reveals the system bars.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        });

        if (sdk >= 28)
            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(getWindow().getAttributes(), 2);
    }

    @Override
    public void onClick(View v) {
        // Taps less than 800 ms after the last accepted one are ignored; a tap at 10,000 ms
        // followed by one at 10,500 ms gives 500 < 800, so the second returns.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.secondSoundId);
        // Compares by reference against the button views looked up from this dialog's layout.
        if (v == findViewById(ResourceIds.facebookButton)) {
            openFacebookPage();
            cancel();
        } else if (v == findViewById(ResourceIds.instagramButton)) {
            openAppLink("https://www.instagram.com/example_games", "com.instagram.android");
            cancel();
        }
    }
}
