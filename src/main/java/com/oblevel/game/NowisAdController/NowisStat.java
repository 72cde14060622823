/*
 * Lazily created singleton. init reads the app's package name, version name and time since
 * install, and sendStat posts ad events to stat.php through NowisHttpClient.
 */
package com.oblevel.game.NowisAdController;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class NowisStat {

	public static final String action_received_ad = "received_ad";
	public static final String action_failed_ad = "failed_ad";
	public static final String action_click_ad = "click_ad";

	private static NowisStat mInstance;
	private String mPackageName;
	private String mVersion;
	private String mShowAd = "1";
	/**
	 * Milliseconds between install and init; it stays 0 if the package lookup fails.
	 */
	private long mTimeSinceFirstLaunch;

	public static synchronized NowisStat getInstance() {
		if(mInstance == null)
			mInstance = new NowisStat();
		return mInstance;
	}

	public void init(Context context) {
		mPackageName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(mPackageName, 0);
			mVersion = info.versionName;
			mTimeSinceFirstLaunch = System.currentTimeMillis() - info.firstInstallTime;
		} catch (Exception e) {
			Log.d("Nowis", "init: " + e);
		}
	}

	public void sendStat(String action, String data) {
		Log.d("Nowis", "sendStat: " + action + "," + data);
		// No response handler is set, so the "ok" answer only decides whether the backup is tried.
		// Before init, the body carries launcherPackageName=null.
		new NowisHttpClient().sendHttpRequest(NowisAdView2.BASE_AD_URL + "/stat.php",
				"action=" + action + "&data=" + data + "&launcherPackageName=" + mPackageName,
				NowisAdView2.BACKUP_AD_URL + "/stat.php", "ok");
	}

	public String getMPackageName() {
		return mPackageName;
	}

	public String getMVersion() {
		return mVersion;
	}

	public String getMShowAd() {
		return mShowAd;
	}

	public long getMTimeSinceFirstLaunch() {
		return mTimeSinceFirstLaunch;
	}
}
