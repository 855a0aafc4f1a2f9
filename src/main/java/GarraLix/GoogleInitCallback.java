package GarraLix;

import android.app.Activity;
import android.content.Context;

import app.cards.TimerCallback;

/**
 * Passed to initGoogleAds. On success it moves to the UI thread to build the Google ad objects.
 */
class GoogleInitCallback extends AdCallback
{
    final TimerCallback callback;
    final Activity activity;
    final Context context;
    final AdShowHelper helper;

    GoogleInitCallback(AdShowHelper helper, Activity activity, Context context, TimerCallback callback)
    {
        this.helper = helper;
        this.activity = activity;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess()
    {
        super.onSuccess();
        // If the activity is missing or finishing, nothing is created and the TimerCallback is
        // never called.
        if ((activity != null) && (!activity.isFinishing()))
        {
            activity.runOnUiThread(new GoogleInitRunnable(this));
        }
    }
}
