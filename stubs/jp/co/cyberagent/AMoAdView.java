// Stand-in for the AMoAd SDK's banner view: reports an ad for a non-empty sid, else a failure.
package jp.co.cyberagent;

import android.content.Context;
import android.view.View;

public class AMoAdView extends View {

	private String mSid;
	private AdCallback mCallback;

	public AMoAdView(Context context) {
		super(context);
	}

	public void setSid(String sid) {
		mSid = sid;
	}

	public void setCallback(AdCallback callback) {
		mCallback = callback;
	}

	public void setInterval(int interval) {
	}

	public void setRotationAnimation(int animation) {
	}

	public void setClickAanimation(boolean animation) {
	}

	public void setContentSizeIdentifier(int identifier) {
	}

	public void requestFreshAd() {
		if(mSid != null && !mSid.isEmpty())
			mCallback.didReceiveAd();
		else
			mCallback.didFailToReceiveAdWithError();
	}
}
