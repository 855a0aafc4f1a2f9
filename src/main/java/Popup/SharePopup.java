/*
 * Shows a non-cancelable share dialog whose Post button sends a share intent with text and an
 * image to a fixed target package. The image is a drawable stored once in the media store. Its URI
 * is kept in GamePreferences and reused while a query still finds it. The constructor builds,
 * sizes and shows the dialog, then applies immersive flags. Callers attach the close behaviour
 * with setOnCloseListener. Sizes come from scaleDp, which maps design sizes to the screen height.
 */
package Popup;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TimerCallback;

import java.io.ByteArrayOutputStream;

import utility.GamePreferences;

public class SharePopup {

    /**
     * Used for starting the share activity, permission requests and finishing checks. appContext
     * is used for strings and the sound instance.
     */
    private final Activity activity;
    private final Context appContext;
    /**
     * Minimum gap between accepted close clicks, compared against lastClickTime.
     */
    private final long clickIntervalMs = 1000;
    private long lastClickTime = 0;
    private Dialog dialog;

    /**
     * setupDialog must run first, because hideSystemUi reads the dialog's window.
     */
    public SharePopup(Activity activity) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        setupDialog();
        hideSystemUi();
    }


    /**
     * Both arguments are string resource ids, joined with a newline into the intent text.
     */
    private void shareWithWhatsApp(int text1, int text2) {

        // When the permission is missing, nothing is shared on this tap; this method does not
        // retry.
        if (!ensureStoragePermission()) return;

        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setPackage("com.whatsapp");
            shareIntent.setType("image/*");


            String message = appContext.getString(text1) + "\n" + appContext.getString(text2);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);


            // A NullPointerException while decoding or storing the image is caught here. The
            // intent is then still sent with text only.
            try {
                Bitmap imageBitmap = BitmapFactory.decodeResource(activity.getResources(), DrawableRes.shareImage);
                Uri imageUri = getShareImageUri(activity, imageBitmap);
                if (imageUri != null) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // GameUtils.isSoundOn is set true when the share activity launches and false when no
            // activity can handle the intent. In the failure case the dialog stays open.
            GameUtils.isSoundOn = true;
            // Request code 200 identifies this share when the result returns to the activity.
            activity.startActivityForResult(shareIntent, 200);
            dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            GameUtils.isSoundOn = false;
        }


    }


    /**
     * The request is asynchronous. Its answer reaches the activity's onRequestPermissionsResult
     * with request code 1112, and this call returns false meanwhile. From Android 10 (Q) on, the
     * media store insert needs no permission, so nothing is asked and this returns true.
     */
    private boolean ensureStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true;
        if (activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1112);
            return false;
        }
        return true;
    }

    /**
     * Builds the dialog, sizes each view from design values, chooses the popup image, wires the
     * post button and shows the dialog. The close button appears 700 ms later.
     */
    private void setupDialog() {

        SoundManager sound = SoundManager.getInstance(appContext);
        Log.d("reward", "popup");
        dialog = new Dialog(activity, StyleRes.popupDialogTheme);

        dialog.requestWindowFeature(1);
        dialog.setContentView(LayoutRes.sharePopup);
        // The back key cannot close the dialog; it closes through the close button or a successful
        // share.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = StyleRes.shareWindowAnimation;

        //main popup height manage
        ConstraintLayout.LayoutParams mainLayoutParams = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.popupImage).getLayoutParams();
        mainLayoutParams.height = scaleDp(248);
        // The 365:248 design ratio is kept. If scaleDp(248) gives 372, the width is 372*365/248 =
        // 547.
        mainLayoutParams.width = (mainLayoutParams.height * 365) / 248;


        //image manage start

        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.decorImage).getLayoutParams();
        imageLayoutParams.height = scaleDp(160);
        imageLayoutParams.width = (imageLayoutParams.height * 340) / 160;
        //image manage end

//        x btn manage start

        ConstraintLayout.LayoutParams imageXLayoutParams = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.closeButton).getLayoutParams();
        imageXLayoutParams.height = scaleDp(40);
        imageXLayoutParams.width = imageXLayoutParams.height;

//        x btn manage end

//        post btn manage start

        TextView otherBtn = dialog.findViewById(ResourceIds.postButton);
        ConstraintLayout.LayoutParams otherBtnParams = (ConstraintLayout.LayoutParams) otherBtn.getLayoutParams();
        otherBtnParams.height = scaleDp(55);
        otherBtnParams.width = (otherBtnParams.height * 120) / 55;

        otherBtn.setTypeface(GamePreferences.getInstance().typeface);
        // The size is given in raw pixels, so it scales with the screen like the boxes rather than
        // with font settings.
        otherBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(21  ));
//        posttBtn manage end

        if (GamePreferences.isStarterBonusDue()) {
            ((ImageView) dialog.findViewById(ResourceIds.popupImage)).setImageResource(DrawableRes.sharePopupOn);
        } else
            ((ImageView) dialog.findViewById(ResourceIds.popupImage)).setImageResource(DrawableRes.sharePopupOff);


        dialog.findViewById(ResourceIds.postButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sound.playSound(SoundManager.secondSoundId);

                shareWithWhatsApp(StringRes.shareTitle,StringRes.shareMessage);

            }
        });


        if (!activity.isFinishing() && !dialog.isShowing()) {

            // The window is made unfocusable before show so that showing it does not take focus
            // before the activity's system UI flags are copied onto it. Focus is restored right
            // after.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility()
            );
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }


        // The close button is made visible only after 700 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.findViewById(ResourceIds.closeButton).setVisibility(View.VISIBLE);
            }
        }, 700);

    }

    /**
     * A null callback is allowed; the dialog still closes.
     */
    public SharePopup setOnCloseListener(final TimerCallback callback) {
        dialog.findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks closer than 1000 ms are ignored. For example, a click at 5000 is
                // accepted, one at 5600 is ignored, and one at 6100 is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) return;
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                if (!activity.isFinishing() && dialog.isShowing()) dialog.dismiss();
                // onStart runs even when the dialog was not showing.
                if (callback != null) callback.onStart();
            }
        });
        return this;
    }

    /**
     * Reuses the stored URI while uriExists finds it. Otherwise it inserts the bitmap into the
     * media store and records the new path, so later shares skip the insert.
     */
    public Uri getShareImageUri(Context context, Bitmap imageBitmap) {
        if (uriExists(context, Uri.parse(GamePreferences.getSharedImageUri()))) {
            return Uri.parse(GamePreferences.getSharedImageUri());
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // Compress the bitmap as JPEG with quality 100
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            // Save the bitmap to the device's gallery
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageBitmap, "cribbage_img_1", null);

            // Store the path for future reference
            GamePreferences.setSharedImageUri(path);

            return Uri.parse(path);

        }

    }

    // Scales a design size to the current screen size.
    public int scaleDp(int px) {
        // Converts a design size to screen pixels. With a screen height of 1080 and an adjusted
        // height of 720, scaleDp(55) = 55*1080/720 = 82.
        return (px * GamePreferences.getScreenHeight()) / GameUtils.getInstance().getAdjustedHeight();
    }


    // Checks whether the given URI still resolves to at least one row.
    public boolean uriExists(Context context, Uri uri) {
        // The URI counts as existing only when a query on it returns a cursor with at least one
        // row.
        if (uri == null) return false;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media._ID}, null, null, null);
        if (cursor != null) {
            // The cursor is closed before returning so each check releases it.
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            return exists;
        }
        return false;
    }


    /**
     * Sets the same sticky immersive flags as the dialog. A listener reapplies them whenever the
     * fullscreen bit is cleared.
     */
    public void hideSystemUi() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        final View decorView = dialog.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);

                }
            }
        });
        // The cutout mode is set only from Android P on, and only once; the listener above does
        // not reapply it.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(lp, 2);
        }
    }
}
