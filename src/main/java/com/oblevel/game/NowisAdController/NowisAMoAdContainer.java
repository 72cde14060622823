/*
 * Wraps an AMoAdView in the shared ad container type. The setters store the listener, publisher id
 * and package name, and loadAds then builds the view, configures it with the stored publisher id,
 * registers this object as its callback, requests an ad and attaches the view. The view's
 * callbacks are forwarded to the stored listener, and an empty ad is reported the same way as a
 * failure. The listener and publisher id must be set before loadAds, because setSid and every
 * callback read them.
 */
package com.oblevel.game.NowisAdController;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import jp.co.cyberagent.AMoAdView;
import jp.co.cyberagent.AdCallback;

public class NowisAMoAdContainer extends NowisAdContainer implements AdCallback {

	NowisAdListener mNowisAdListener;
	String mPublisherId;
	Context mContext;
	String mFakePackageName;
	
	public NowisAMoAdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void setNowisAdListener(NowisAdListener nowisAdListener) {
		mNowisAdListener = nowisAdListener;
	}

	@Override
	public void setPublisherId(String publisherId) {
		mPublisherId = publisherId;
	}
	
	@Override
	public void setPackageName(String PackageName) {
		mFakePackageName = PackageName;
	}

	AMoAdView adview;

	@Override
	public void loadAds() {
		// A new view is built on each call, and nothing here removes one added by an earlier call.
		adview = new AMoAdView(mContext);
		adview.setInterval(120000);
		adview.setSid(mPublisherId);
		adview.setCallback(this);
		adview.setRotationAnimation(1);
		adview.setClickAanimation(true);
		adview.setContentSizeIdentifier(2);		
		adview.requestFreshAd();
		// Full width and content height, pinned to the bottom edge of this container.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adview.setLayoutParams(layoutParams);
		this.addView(adview);				
	}

	@Override
	public void didFailToReceiveAdWithError() {
		mNowisAdListener.onReceiveAdFailed();
	}

	@Override
	public void didReceiveAd() {
		Log.i("Nowis", "Amo Ad received");
		mNowisAdListener.onReceiveAdSucceed();
	}

	@Override
	public void didReceiveEmptyAd() {
		Log.i("Nowis", "Amo Ad receive fail");
		mNowisAdListener.onReceiveAdFailed();
	}

}
