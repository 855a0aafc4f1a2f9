/*
 * Rounded image view that loads pictures into itself with Glide, either from any source Glide
 * accepts or from Base64 text, showing PLACEHOLDER while loading and on failure. setUserProfile
 * feeds it the avatar string kept in GamePreferences.
 */
package utility;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
        // Skips the load when the activity is finishing, so no Glide request is started for a
        // screen that is closing.
        if (activity.isFinishing()) {
            return;
        }
        Glide.with(activity).load(object)
                .placeholder(PLACEHOLDER)
                .error(PLACEHOLDER)
                .dontAnimate()
                .into(this);
    }

    public void loadBase64Image(Activity activity, String image) {
        if (activity.isFinishing()) {
            return;
        }
        // The decoded bytes are kept in neither the disk nor the memory cache, so each call
        // decodes again. Text that is not valid Base64 makes Base64.decode throw
        // IllegalArgumentException.
        Glide.with(activity).load(Base64.decode(image, Base64.DEFAULT))
                .placeholder(PLACEHOLDER)
                .error(PLACEHOLDER)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(this);
    }

    /**
     * The stored theme name is Base64 image data for preset avatars and photos alike.
     */
    public void setUserProfile(Activity context)
    {
        loadBase64Image(context, GamePreferences.getAvatar());
    }
}
