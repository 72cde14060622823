/*
 * Callbacks that a container forwards: ad received, ad failed and ad clicked.
 */
package com.oblevel.game.NowisAdController;

public interface NowisAdListener {
	void onReceiveAdSucceed();

	void onReceiveAdFailed();

	void onClickAd();
}
