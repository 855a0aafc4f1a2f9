package GarraLix;

import android.util.Log;

class GoogleAdsInitRunnable
  implements Runnable
{
  final GoogleAdsInitListener listener;
  
  GoogleAdsInitRunnable(GoogleAdsInitListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    // Reports onSuccess whatever the adapter status was. onFailed is never used here.
    Log.d(listener.helper.logTag, "onInitializationComplete: GoogleAds");
    if (listener.callback != null) {
      listener.callback.onSuccess();
    }
  }
}
