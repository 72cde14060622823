/*
 * Robolectric tests that run NowisAdView2 against a local AdServer used as the HTTP proxy, so the
 * ad-code fetch and the stat posts all land in mServer.requests. Each test serves an ad code,
 * builds a view, waits for the expected posts and checks the view's last child.
 */
package com.oblevel.game.NowisAdController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Looper;
import android.util.Xml;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NowisAdView2Test {

	private AdServer mServer;
	private Application mApp;

	// The app's part: meta-data, permission, and the servers as this machine's proxy
	private void serve(String adCode) throws Exception {
		mServer = new AdServer(adCode);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.port));
		mApp = RuntimeEnvironment.getApplication();
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ApplicationInfo info = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).applicationInfo;
		info.metaData = new Bundle();
		info.metaData.putString("NOWIS_GAME_ID", "game1");
		info.metaData.putString("NOWIS_AD_PUBLISHER", "pub1");
		info.metaData.putString("NOWIS_CHANNEL_ID", "chan1");
	}

	/**
	 * Polls up to 200 times, 25 ms apart (about 5 seconds), idling the main looper each round so
	 * posted view work runs. A match is removed, so awaiting the same part again needs a new
	 * request.
	 */
	private String await(String part) throws Exception {
		for(int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for(String request : mServer.requests)
				if(request.contains(part) && mServer.requests.remove(request))
					return request;
			Thread.sleep(25);
		}
		throw new AssertionError("no request with " + part + " in " + mServer.requests);
	}

	private View lastChild(NowisAdView2 view) {
		// Idling first lets children added by posted tasks appear before the last one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return view.getChildAt(view.getChildCount() - 1);
	}

	@After
	public void stop() {
		mServer.stop();
	}

	@Test
	public void layoutViewShowsFirstNetworkAndReportsReceivedAndClick() throws Exception {
		// Two ad-code lines are joined by ';', and the nend line has a non-empty id, so its
		// container should succeed.
		serve("ad_type=nend&id=n1&pkg=com.example;ad_type=inmobi&id=i1");
		XmlResourceParser parser = mApp.getResources().getLayout(android.R.layout.simple_list_item_1);
		while(parser.next() != XmlPullParser.START_TAG);
		// The parser stops at the layout's first start tag, whose id text1 must show up as view_id
		// in the ad-code request.
		NowisAdView2 view = new NowisAdView2(mApp, Xml.asAttributeSet(parser));

		String request = await("view_id=text1");
		assertTrue(request, request.contains("getAdCodev4.php game_id=game1&ad_id=pub1&channel_id=chan1&"));
		assertTrue(request, request.endsWith("&launcherPackageName=" + mApp.getPackageName()));
		await("action=received_ad&data=nend,text1,");
		NowisAdContainer container = (NowisAdContainer) lastChild(view);
		assertEquals(NowisNendAdContainer.class, container.getClass());
		// Child 0 is the StandInAdView added by loadAds, and clicking it reaches the container's
		// onClick, which forwards onClickAd.
		container.getChildAt(0).performClick();
		await("action=click_ad&data=nend,text1,");
	}

	@Test
	public void failedNetworkFallsBackToNextLine() throws Exception {
		// The amoad line has an empty sid and should fail, so the view must report failed_ad and
		// fall back to the inmobi line.
		serve("ad_type=amoad&sid=;ad_type=inmobi&id=i1");
		NowisAdView2 view = new NowisAdView2(RuntimeEnvironment.getApplication(), null, "bottom");

		await("action=failed_ad&data=amoad,bottom,");
		await("action=received_ad&data=inmobi,bottom,");
		// Only one child remains, so the failed amoad container is not kept beside the inmobi one.
		assertEquals(1, view.getChildCount());
		assertEquals(NowisInMobiAdContainer.class, lastChild(view).getClass());
	}

	@Test
	public void eachAdTypeGetsItsContainer() throws Exception {
		serve("");
		NowisAdView2 view = new NowisAdView2(RuntimeEnvironment.getApplication(), null, "types");
		// Waiting for the backup ad-code request lets the view's own fetch get past the first
		// server before ads are fed in by hand.
		await("www.backup-service.example/AndroidGameMP/ad/getAdCodev4.php");
		// Each pair is class part=ad_type; for example, Google=admob must yield
		// NowisGoogleAdContainer.
		String types = "AdLantis=adLantis Wooboo=wooboo InMobi=inmobi Greystripe=greystripe Nend=nend Mediba=medibaad AMo=amoad Imobile=imobile Google=admob";
		for(String type : types.split(" ")) {
			view.loadAdWithString("ad_type=" + type.split("=")[1] + "&id=p");
			assertEquals(type, "Nowis" + type.split("=")[0] + "AdContainer", lastChild(view).getClass().getSimpleName());
		}
	}
}
