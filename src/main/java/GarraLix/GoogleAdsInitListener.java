package GarraLix;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class GoogleAdsInitListener
  implements OnInitializationCompleteListener
{
  final AdShowHelper helper;
  final AdCallback callback;
  
  GoogleAdsInitListener(AdShowHelper helper, AdCallback callback)
  {
    this.helper = helper;
    this.callback = callback;
  }
  
  @Override
  public void onInitializationComplete(InitializationStatus initializationStatus)
  {
    // If the activity is missing or finishing, the callback is dropped and no Google ad objects
    // get created.
    if ((helper.activity != null) && (!helper.activity.isFinishing())) {
      helper.activity.runOnUiThread(new GoogleAdsInitRunnable(this));
    }
  }
}
