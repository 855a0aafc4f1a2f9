// Stand-in for Google Mobile Ads (play-services-ads, not served): AdError. The stand-ins never fail, so none is made.
package com.google.android.gms.ads;

public class AdError {
}
