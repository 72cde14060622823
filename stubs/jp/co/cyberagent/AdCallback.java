// Stand-in for the AMoAd SDK's ad callback, which is not served by any registry.
package jp.co.cyberagent;

public interface AdCallback {
	void didReceiveAd();

	void didReceiveEmptyAd();

	void didFailToReceiveAdWithError();
}
