/*
 * Shows one ad whose source is chosen at run time. On construction it works out a view id, asks a
 * server for a semicolon-separated list of ad code lines, and loads the line at index mPriority.
 * Each line names an ad type and its parameters; loadAdWithString builds the matching
 * NowisAdContainer and posts to getAdCodeHandler, which makes it the only child and starts its
 * load. The shared nowisAdListener reports received, failed and clicked events with the time
 * elapsed since construction. On a failure it advances mPriority and posts the next line through
 * loadAdWithStringHandler, so the lines are tried in order.
 */
package com.oblevel.game.NowisAdController;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.Date;

public class NowisAdView2 extends RelativeLayout {
	
	public static final String BASE_AD_URL = "http://ad.game-service.example/AndroidGameMP/ad";
	public static final String BACKUP_AD_URL = "http://www.backup-service.example/AndroidGameMP/ad";
	/**
	 * Lines from the last server response, split on ';'; mPriority selects the one in use.
	 */
	private String[] mAdCodeReceived;
	private boolean mHasNext;
	private String mAdType;
	private NowisAdContainer mNowisAdContainer;
	private String mAdCodeLine;
	private String mViewId;
	/**
	 * Baseline for the elapsed milliseconds sent with every ad event.
	 */
	private Date viewStartTime;
	private Context mContext;
	/**
	 * Starts at 0 and only increases, once per reported failure.
	 */
	private int mPriority;
	/**
	 * Stays null when the three-argument constructor is used, so containers then receive null
	 * attributes.
	 */
	private AttributeSet mAttrs;
	
    public NowisAdView2(Context context, AttributeSet attrs)
    {
		super(context, attrs);
		
		mContext = context;
		mAttrs = attrs;
		viewStartTime = new Date();
		
		int resindex = -1;
		// Finds the index of the "id" attribute; if several match, the last one wins.
		for(int i=0;i<attrs.getAttributeCount();i++)
		{
			if(attrs.getAttributeName(i).compareTo("id")==0)
				resindex = i;
		}
		Log.d("Nowis",  "resindex=" + resindex);
		if(resindex==-1)
		{
			mViewId = "default";
		}
		else
		{
			try 
			{
				// Drops the first character and parses the rest, so "@123" gives resid 123 and its
				// resource entry name; any parse or lookup failure falls back to "default".
				int resid = Integer.parseInt(attrs.getAttributeValue(resindex).substring(1));
				mViewId = context.getResources().getResourceEntryName(resid);
			} 
			catch (Exception e)
			{
				mViewId = "default";
			}
		}
		Log.d("Nowis",  "mViewId=" + mViewId);

		mPriority = 0;
		// The server request starts as soon as the view is constructed.
		loadAds();
	}
	
    /**
     * Takes the view id directly instead of reading it from attrs.
     */
    public NowisAdView2(Context context, AttributeSet attrs, String view_id)
    {
		super(context, attrs);
		mContext = context;
		viewStartTime = new Date();
		mViewId = view_id;
		Log.d("Nowis",  "mViewId=" + mViewId);
		loadAds();
	}

	public void loadAds() {
		getPublisherId(new NowisResponseHandler(){

			@Override
			public void handle(String received) {

				Log.d("Nowis", received);
				// An empty response still splits into one empty entry, which loadAdWithString
				// ignores because it lacks the ad_type prefix.
				mAdCodeReceived = received.split(";");
				loadAdWithString(mAdCodeReceived[mPriority]);
			}
			
		});
	}

    /**
     * Lets the failure path re-enter loadAdWithString with mAdCodeLine on this handler's looper
     * instead of inside the container's callback.
     */
    final Handler loadAdWithStringHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            loadAdWithString(mAdCodeLine);
        }
    };
    
	// Parses a line of the form "ad_type=...&<publisher id>&<package name>" and sets up the matching container
	protected void loadAdWithString(String received) {
		// Strips trailing whitespace only, such as a line break after the last entry.
		received = received.replaceAll("\\s+$", "");
		
		Log.d("Nowis",  received);

		if(received.startsWith("ad_type"))
		{
			String[] parameters = received.split("&");
			// Each part keeps the text after its first '='; "ad_type=other&id=abc&pkg=x.y" gives
			// type "other", publisher id "abc" and package "x.y", and type "other" falls to the
			// last branch.
			mAdType = parameters[0].substring(parameters[0].indexOf('=')+1);
			Log.d("Nowis", "ad_type=" + mAdType);

			if(mAdType.compareTo("adLantis")==0)
			{
				mNowisAdContainer = new NowisAdLantisAdContainer(mContext, mAttrs);
			} 
			else if(mAdType.compareTo("wooboo")==0)
			{
				mNowisAdContainer = new NowisWoobooAdContainer(mContext, mAttrs);
			} 
			else if(mAdType.compareTo("inmobi")==0)
			{
				mNowisAdContainer = new NowisInMobiAdContainer(mContext, mAttrs);
			} 
			else if(mAdType.compareTo("greystripe")==0)
			{
				mNowisAdContainer = new NowisGreystripeAdContainer(mContext, mAttrs);
			} 
			else if(mAdType.compareTo("nend")==0)
			{
				mNowisAdContainer = new NowisNendAdContainer(mContext, mAttrs);
			}
			else if(mAdType.compareTo("medibaad")==0)
			{
				mNowisAdContainer = new NowisMedibaAdContainer(mContext, mAttrs);
			}
			else if(mAdType.compareTo("amoad")==0)
			{
				mNowisAdContainer = new NowisAMoAdContainer(mContext, mAttrs);
			}
			else if(mAdType.compareTo("imobile")==0)
			{
				mNowisAdContainer = new NowisImobileAdContainer(mContext, mAttrs);
			}
			else
			{
				// Any unlisted type, including an empty one, ends up here, and this container gets
				// null attributes.
				mNowisAdContainer = new NowisGoogleAdContainer(mContext, null);
			}


			// Parts are read by position, not by key; a missing part leaves its setter uncalled.
			if(parameters.length>=2)
			{
				String adCode = parameters[1].substring(parameters[1].indexOf('=')+1);
				mNowisAdContainer.setPublisherId(adCode);
			}
			if(parameters.length>=3)
			{
				String packageName = parameters[2].substring(parameters[2].indexOf('=')+1);
				mNowisAdContainer.setPackageName(packageName);
			}
			
			// Set before the container loads, since its callbacks report through this listener.
			mNowisAdContainer.setNowisAdListener(nowisAdListener);

			// The handler was created without a looper argument, so the swap runs on the thread
			// that constructed this view.
			getAdCodeHandler.sendEmptyMessage(0);
		}
	}

	final Handler getAdCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Drops the previous container so only the newest one is shown.
        	removeAllViews();
        	mNowisAdContainer.loadAds();
        	addView(mNowisAdContainer);
        }
    };
	
	NowisAdListener nowisAdListener = new NowisAdListener() {

		@Override
		public void onReceiveAdSucceed() {
			Date curTime = new Date();
			// For example, construction at 1000 ms and success at 3500 ms sends 2500.
			long timeUsed = curTime.getTime() - viewStartTime.getTime();
			Log.d("Nowis",  mAdType + ":onReceiveAdSucceed," + mViewId + "," + timeUsed);
			NowisStat.getInstance().sendStat(NowisStat.action_received_ad, mAdType + "," + mViewId + "," + timeUsed);
		}
		
		@Override
		public void onReceiveAdFailed() {
			Date curTime = new Date();
			long timeUsed = curTime.getTime() - viewStartTime.getTime();
			Log.d("Nowis",  mAdType + ":onReceiveAdFailed," + mViewId + "," + timeUsed);
			NowisStat.getInstance().sendStat(NowisStat.action_failed_ad, mAdType + "," + mViewId + "," + timeUsed);

			// Fall back to the next ad code line in the received list
			if(mPriority < mAdCodeReceived.length - 1)
			{
				mPriority ++;
				mAdCodeLine = mAdCodeReceived[mPriority];
				loadAdWithStringHandler.sendEmptyMessage(0);
			}
		}
		
		@Override
		public void onClickAd() {
			Date curTime = new Date();
			long timeUsed = curTime.getTime() - viewStartTime.getTime();
			Log.d("Nowis",  mAdType + ":onClickAd," + mViewId + "," + timeUsed);
			NowisStat.getInstance().sendStat(NowisStat.action_click_ad, mAdType + "," + mViewId + "," + timeUsed);
		}

	};

	/**
	 * Builds a query from manifest meta-data, the SIM country, the device id and values from the
	 * stats object, and sends it to the primary URL with the backup URL alongside. The response
	 * reaches handler, which parses it and loads the first line.
	 */
	private void getPublisherId(NowisResponseHandler handler) {
		// Initialised first because its getters supply the version, showad flag, first-launch time
		// and package name below.
		NowisStat.getInstance().init(mContext);
		String ad_id = getBundleAdPublisher();

		String channel_id = getBundleChannelId();

		String game_id = getBundleGameId();
		NowisHttpClient httpClient = new NowisHttpClient();
		httpClient.setResponseHandler(handler);
		
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String region_id = tm.getSimCountryIso();
		String packageName = NowisStat.getInstance().getMPackageName();
		Log.d("Nowis", "getPublisherId: packageName="+packageName);
		
		String urlFile = "/getAdCodev4.php";
		String data = "game_id=" + game_id + "&ad_id=" + ad_id + "&channel_id="
				+channel_id +  "&version=" + NowisStat.getInstance().getMVersion() 
				+ "&showad=" + NowisStat.getInstance().getMShowAd()
				+ "&region_id="+region_id
				+ "&view_id="+mViewId
				+ "&device="+tm.getDeviceId()
				+ "&timeSinceFirstLaunch=" + NowisStat.getInstance().getMTimeSinceFirstLaunch()
				+ "&launcherPackageName=" + packageName;

		String url = BASE_AD_URL + urlFile;
		String backupUrl = BACKUP_AD_URL + urlFile;
		Log.e("NowisResponseHandler", NowisStat.getInstance().getMShowAd());
		httpClient.sendHttpRequest(url, data, backupUrl, "ad_type");
	}

	/**
	 * Reads NOWIS_GAME_ID from the application's manifest meta-data; if the package lookup fails,
	 * the result is an empty string.
	 */
	private String getBundleGameId() {
		PackageManager pm = mContext.getPackageManager();
		String result;
		try {
			result = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("NOWIS_GAME_ID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * Same lookup as getBundleGameId, for the NOWIS_AD_PUBLISHER key.
	 */
	private String getBundleAdPublisher() {
		PackageManager pm = mContext.getPackageManager();
		String result;
		try {
			result = pm.getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData
					.getString("NOWIS_AD_PUBLISHER");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * Same lookup again, for the NOWIS_CHANNEL_ID key.
	 */
	private String getBundleChannelId() {
		PackageManager pm = mContext.getPackageManager();
		String result;
		try {
			result = pm.getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData
					.getString("NOWIS_CHANNEL_ID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
}
