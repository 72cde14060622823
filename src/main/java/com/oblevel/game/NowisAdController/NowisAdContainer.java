/*
 * Base layout for one ad network's banner: each subclass implements loadAds by adding a network
 * view, whose receive, failure and click callbacks reach the three public methods below and are
 * forwarded to mNowisAdListener.
 */
package com.oblevel.game.NowisAdController;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class NowisAdContainer extends RelativeLayout {

	protected NowisAdListener mNowisAdListener;
	protected String mPublisherId;
	protected String mPackageName;

	public NowisAdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this before loadAds, because the forwarding methods use the listener without a null
	 * check.
	 */
	public void setNowisAdListener(NowisAdListener nowisAdListener) {
		mNowisAdListener = nowisAdListener;
	}

	public void setPublisherId(String publisherId) {
		mPublisherId = publisherId;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public abstract void loadAds();

	public void onReceiveAd() {
		mNowisAdListener.onReceiveAdSucceed();
	}

	public void onFailedToReceiveAd() {
		mNowisAdListener.onReceiveAdFailed();
	}

	public void onClick() {
		mNowisAdListener.onClickAd();
	}
}
