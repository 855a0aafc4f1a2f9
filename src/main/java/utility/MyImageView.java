package utility;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import static app.ids.DrawableRes.PLACEHOLDER;

public class MyImageView extends RoundedImageView {
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * Loading Image through Glide
     */
    public void loadImage(Activity activity, Object object) {
        // Glide rejects an activity that is being destroyed, so loading is skipped once it is
        // finishing.
        if (activity.isFinishing()) {
            return;
        }
        Glide.with(activity).load(object)
                .b0(PLACEHOLDER)
                .i(PLACEHOLDER)
                .g()
                .into(this);
    }

    /**
     * image must be Base64 text. Base64.decode throws IllegalArgumentException on malformed input
     * before Glide is reached.
     */
    public void loadBase64Image(Activity activity, String image) {
        if (activity.isFinishing()) {
            return;
        }
        Glide.with(activity).load(Base64.decode(image, Base64.DEFAULT))
                .b0(PLACEHOLDER)
                .i(PLACEHOLDER)
                .f(V0.j_2.b)
                .j0(true)
                .into(this);
    }

    /**
     * The stored theme name is read in one of two ways depending on the flag saved with it in
     * setThemeName. It is either a drawable resource name or Base64 image data. getIdentifier
     * returns 0 when no drawable has that name.
     */
    public void setUserProfile(Activity context)
    {
        if(GamePreferences.isThemeActive())
            loadImage(context, getResources().getIdentifier(GamePreferences.getThemeName(), "drawable",  this.getContext().getPackageName()));
        else
            loadBase64Image(context, GamePreferences.getThemeName());
    }
}
