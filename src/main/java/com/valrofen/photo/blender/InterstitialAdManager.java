/*
 * Wraps one interstitial ad. The constructor sets the ad unit id from a string resource and starts
 * loading. reload requests another ad with the same stored AdRequest. showAndReload shows the
 * current ad and at once starts loading the next.
 */
package com.valrofen.photo.blender;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdManager {

	private InterstitialAd interstitial;
	 AdRequest adRequest = new AdRequest.Builder().build();
	
	public InterstitialAdManager(Context context) {
		// Create the interstitial.
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}

	public final void reload()
	{
		interstitial.loadAd(adRequest);
	}
	public final void showAndReload() 
	{
		interstitial.show();
		reload();
	}

}
