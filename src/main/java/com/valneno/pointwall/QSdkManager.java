/*
 * Entry point of the points wall: an init overload sets the static context, creates the shared
 * instance, whose constructor initializes PointsClient, and a PointsManager; the instance methods
 * then award, spend or show points or open ShowActivity. State is mostly static, so init must run
 * before getsdkInstance returns non-null and before awardPoints, spendPoints or showpoints reach
 * pointsManager. Static fields such as andatastr are shared with the wall classes: the fetch
 * threads write the ad list there and AlertChromeClient reads it.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.garnetec.sdk.common.AdInstaller;
import com.garnetec.sdk.common.PrefsStore;
import com.valneno.pointwall.util.StorageUtil;
import com.valneno.pointwall.util.UnzipManager;
import com.qm.offernew.tracking.PointsClient;

import java.security.MessageDigest;

public class QSdkManager {
	private static QSdkManager instance = null;
	static private Context ctx = null;
	/**
	 * Latest ad list body; starts empty and is overwritten by each successful fetch.
	 */
	public static String andatastr = "";
	public static String displayAdURLParams;
	public int prvsadid = 0;
	public int prvsadnum = 0;
	private boolean active = true;
	private static PointsManager pointsManager = null;
	public static String myappkey = "";
	public static boolean dcflg = true;
	public static int dctime = 0;
	/**
	 * Gates showOffers: when false the intent is built but ShowActivity is not started.
	 */
	public static boolean wlst = true;
	public static String us ="";
	public static String mUserids = "";
	public static int myirtime;


	/********************* CONSTRUCTION **********************************************************/

	public QSdkManager(Context context, String appId, String appSecret) {
		ctx = context;
		PointsClient.init(context, appId, appSecret);
	}

	public QSdkManager(Context context, String appId, String appSecret, String channelId) {
		ctx = context;
		PointsClient.init(context, appId, appSecret, channelId);
	}

	public QSdkManager(Context context, String appId, String appSecret, String channelId, String userid) {
		ctx = context;
		PointsClient.init(context, appId, appSecret, channelId, userid);
	}
	

	/********************* STATIC CONSTRUCTION **********************************************************/

	public static QSdkManager getsdkInstance(Context context) {
		// Only updates the context; returns whatever instance the last init created, or null if
		// none ran.
		ctx = context;
		return instance;
	}

	public static QSdkManager getsdkInstance() {
		return instance;
	}

	public static void init(Context context, String sid, String akey) {
		ctx = context;
		// Each init overload replaces the previous instance and PointsManager.
		myappkey = "";
		instance = new QSdkManager(context, sid, akey);
		pointsManager = new PointsManager(context);
	}

	public static void savecookie(String strfilename, String key, String value){
		// Uses the static ctx, so an init or getsdkInstance(Context) must have run first;
		// getcookie has the same need.
		PrefsStore ps = new PrefsStore(ctx, strfilename);
		ps.putString(key, value);
	}
	
	public static String getcookie(String strfilename, String key){
		PrefsStore ps = new PrefsStore(ctx, strfilename);
		return ps.getValue(key);
	}
	
	public static void init(Context context, String sid, String akey, String channelId, String userName) {
		ctx = context;
		myappkey = "";
		instance = new QSdkManager(context, sid, akey, channelId, userName);
		pointsManager = new PointsManager(context);
	}

	public static void init(Context context) {
		ctx = context;
		ApplicationInfo appInfo = null;
		String appId = "";
		String appSecret = "";
		int channel = 0;
		String userName = "";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A key missing from the metadata yields null for the strings and 0 for the channel,
			// which is passed on as "0".
			appId = appInfo.metaData.getString("QuMiappid");
			appSecret = appInfo.metaData.getString("QuMiappsec");
			channel = appInfo.metaData.getInt("QuMiChannel");
			userName = appInfo.metaData.getString("QMUserAccountName");
			if (userName == null) {
				userName = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		init(context, appId, appSecret, String.valueOf(channel), userName);
	}


	/********************* METHODS **********************************************************/

	public void awardPoints(QEarnNotifier notifier, int value) {
		pointsManager.requestPoints(notifier, value);
	}
	
	public static boolean queryflg(){
		return PointsClient.queryFlag;
		
	}
	
	public void showpoints(QEarnNotifier notifier) {
		PointsManager manager = pointsManager;
		// Stored in the static PointsManager.notifier, which AwardResultCallback also reports to,
		// so it replaces any earlier notifier.
		PointsManager.notifier = notifier;
		new Thread(new ShowPointsTask(manager)).start();
	}

	public void spendPoints(QEarnNotifier notifier, int amount) {
		pointsManager.consumePoints(notifier, amount);
	}

	public synchronized void showOffers(QEarnNotifier ee) {
		PointsManager.notifier = ee;
		Intent intent1 = new Intent(PointsManager.context, ShowActivity.class);
		// NEW_TASK is required when starting an activity from a context that is not an Activity.
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent1.putExtra("URL_PARAMS", PointsClient.getUrlParams());
		if (wlst) {
			PointsManager.context.startActivity(intent1);
		}
	}


	public static String getUs(){
		   return us;
	}

	
	/********************* MISC **********************************************************/

	public static String md5(String string) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string instead of throwing when MD5 is unavailable.
			return "";
		}
		// each char is narrowed to its low byte
		char[] chars = string.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}
		byte[] hash = digest.digest(bytes);
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// toHexString drops leading zeros, so byte 0x0A would give "a"; the pad makes it "0a"
			// and keeps the result at 32 hex digits.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
	/**
	 * 下载功能
	 */
	public void downjfAd(String url,Handler status,Context context){

		AdInstaller.dispatch(url, status, context);
	}
	/**
	 *初始化一级页面内容 
	 */

	public void initOfferAd(Context context){
		
		// Unlike ShowActivity.ensureAssets, this unpacks the assets every time without checking
		// whether they already exist.
		StorageUtil.ensureDirs(context);
		UnzipManager um = new UnzipManager();
		um.unzipAssets(context);
	}

}
