package Popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasanex.cribbage.BaseActivity;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TimerCallback;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StyleRes;

import utility.GamePreferences;

/**
 * Room picker shown before a game. - and + step the bet through GameUtils.levelChipThresholds, up
 * to the highest bet the coin balance covers. PLAY closes it, runs the play listener and hands the
 * bet to the confirm listener's onTick; close only closes it.
 */
public class RoomPickDialog extends Dialog {
    private final Activity activity;
    private final int maxIndex;
    private int betIndex = 0;
    private TimerCallback confirmListener, playListener;

    public RoomPickDialog(Activity activity) {
        super(activity, StyleRes.dialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.roomPickDialog);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.dialogAnimation;
        this.activity = activity;
        int max = 0;
        while (max + 1 < GameUtils.levelChipThresholds.length && GameUtils.levelChipThresholds[max + 1] <= GamePreferences.getChips())
            max++;
        maxIndex = max;
        BaseActivity.applyTextSize(21, (TextView) findViewById(ResourceIds.titleText));
        BaseActivity.applyTextSize(25, (TextView) findViewById(ResourceIds.countText));
        BaseActivity.applyTextSize(17, (TextView) findViewById(ResourceIds.positiveButton));
        showBet();
        findViewById(ResourceIds.minusButton).setOnClickListener(v -> step(-1));
        findViewById(ResourceIds.plusButton).setOnClickListener(v -> step(1));
        findViewById(ResourceIds.closeButton).setOnClickListener(v -> {
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            dismiss();
        });
        findViewById(ResourceIds.positiveButton).setOnClickListener(v -> {
            // A second tap before the window is gone must not start a second game.
            if (!isShowing()) return;
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            dismiss();
            if (playListener != null) playListener.onStart();
            if (confirmListener != null) confirmListener.onTick(GameUtils.levelChipThresholds[betIndex]);
        });
    }

    private void step(int by) {
        SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
        betIndex = Math.max(0, Math.min(maxIndex, betIndex + by));
        showBet();
    }

    private void showBet() {
        ((TextView) findViewById(ResourceIds.countText)).setText(GameUtils.formatShortened(GameUtils.levelChipThresholds[betIndex], true));
    }

    public RoomPickDialog setOnConfirmListener(TimerCallback listener) {
        confirmListener = listener;
        return this;
    }

    public RoomPickDialog setOnPlayListener(TimerCallback listener) {
        playListener = listener;
        return this;
    }

    /**
     * Shown unfocusable first so it takes over the activity's immersive flags, like the other
     * popups; the window animation plays as it opens.
     */
    public RoomPickDialog showAnimated() {
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return this;
    }
}
