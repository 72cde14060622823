/*
 * Container whose loadAds loads mPublisherId into a new StandInAdView and adds it, with the
 * inherited NowisAdContainer methods serving as its listener.
 */
package com.oblevel.game.NowisAdController;

import android.content.Context;
import android.util.AttributeSet;

import standin.StandInAdView;

public class NowisGreystripeAdContainer extends NowisAdContainer implements StandInAdView.Listener {

	public NowisGreystripeAdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void loadAds() {
		StandInAdView adView = new StandInAdView(getContext());
		// The receive or failure callback fires inside this call, before addView runs.
		adView.loadAd(mPublisherId, this);
		addView(adView);
	}
}
