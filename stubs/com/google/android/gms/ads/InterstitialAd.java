/*
 * Stand-in for the ad service's interstitial: no network, so no ad is ever loaded and show
 * displays nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void show() {
	}
}
