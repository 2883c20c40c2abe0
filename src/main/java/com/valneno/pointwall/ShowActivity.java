/*
 * Hosts the points wall: a WebView that loads an index page unpacked from the app's assets into
 * local storage, with a retry screen when no network is up. onCreate registers the package and
 * connectivity receivers, then either builds the web layout, unpacks assets, starts AdLoadThread
 * and loads the page, or shows the error layout whose button repeats those four steps. Background
 * threads and WebView callbacks report back through mHandler and the static mUiHandler, and
 * AlertChromeClient and the award callbacks share loadingAd and pageType with this activity. The
 * static webView and ctx hold only the most recently created ones.
 */
package com.valneno.pointwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneno.pointwall.util.StorageUtil;
import com.valneno.pointwall.util.UnzipManager;

import java.io.File;

public class ShowActivity extends Activity {
	/**
	 * Static so reloadWall and AlertChromeClient can reach it; set by each createWebLayout call
	 * and null before the first.
	 */
	static WebView webView;
	private LinearLayout errorLayout;
	public static final String DOWNLOAD_FINISHED = "download finished";
	public static final int ENDURL = 11;
	public static Handler mUiHandler = new StatusHandler();
	public static Handler updatestate = new WebHandler();
	public static QEarnNotifier qumiNotifier;
	public static Context ctx;
	public static Context appContext;
	String downloadKey;
	/**
	 * 1 until AlertChromeClient sees a page other than the index finish loading, after which it is
	 * 2 and the back key walks web history.
	 */
	int pageType = 1;
	String baseDir = "";
	private String htmlDir = "";
	String indexUrl = "";
	/**
	 * True while an award chain is running; AlertChromeClient sets it and the award callbacks
	 * clear it.
	 */
	boolean loadingAd = false;
	ProgressBar progressBar;

	Handler mHandler = new WallUiHandler(this);

	private NetworkReceiver receiver;
	private ApkReceiver apkreceiver;
	private ConnectivityManager connectivityManager;
	/**
	 * Both receivers are registered whichever branch runs, and onDestroy unregisters them.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		apkreceiver = new ApkReceiver();
		registerReceiver(apkreceiver, filter);

		ctx = this;
		appContext = this;
		// Must be set before isNetworkConnected runs below, which reads it.
		connectivityManager = (ConnectivityManager) ctx.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		receiver = new NetworkReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter1.addAction(DOWNLOAD_FINISHED);
		registerReceiver(receiver, filter1);

		baseDir = StorageUtil.getPointwallDir(this);
		// The same folder ensureAssets checks for, so indexUrl points at the unpacked index.html.
		htmlDir = baseDir + "android/";
		indexUrl = "file://" + htmlDir + "index.html";
		qumiNotifier = PointsManager.notifier;

		if (isNetworkConnected()) {
			// The layout must exist before show, which configures the static webView it creates,
			// and ensureAssets runs before show so the file behind indexUrl is in place when it
			// loads.
			setContentView(createWebLayout(ShowActivity.this));

			ensureAssets();
			loadAdsAsync();
			show();
		} else {
			errorLayout = new LinearLayout(this);
			errorLayout.setOrientation(LinearLayout.VERTICAL);
			errorLayout.setGravity(Gravity.CENTER);
			errorLayout.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams errorLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			errorLayout.setLayoutParams(errorLayoutParams);

			ImageView noNetworkIcon = new ImageView(this);
			LinearLayout.LayoutParams noNetworkIconLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView errorInfo = new TextView(this);
			errorInfo.setText("亲，你的网络有异常哦！");
			errorInfo.setTextSize(20f);
			errorInfo.setTextColor(Color.GRAY);
			LinearLayout.LayoutParams errorInfoLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			errorInfoLayoutParams.setMargins(0, 40, 0, 0);

			Button retryBtn = new Button(this);
			retryBtn.setText("重新加载");
			retryBtn.setTextSize(20f);
			retryBtn.setTextColor(Color.WHITE);
			retryBtn.setBackgroundColor(Color.rgb(51, 181, 229));
			retryBtn.setPadding(50, 20, 50, 20);
			LinearLayout.LayoutParams retryBtnLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			retryBtnLayoutParams.setMargins(0, 40, 0, 0);

			errorLayout.addView(noNetworkIcon, noNetworkIconLayoutParams);
			errorLayout.addView(errorInfo, errorInfoLayoutParams);
			errorLayout.addView(retryBtn, retryBtnLayoutParams);

			// The touch listener only recolors and returns false, so the click listener still runs
			// and retries only when NetworkReceiver.connected is true.
			retryBtn.setOnTouchListener(new ButtonTouchListener(this));
			retryBtn.setOnClickListener(new RetryClickListener(this));
			setContentView(errorLayout);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (apkreceiver != null) {
			unregisterReceiver(apkreceiver);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates web history only off the index page and only when there is history;
		// otherwise the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && pageType != 1){
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	final View createWebLayout(final Context context) {
		final RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.WHITE);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams progressBarLayoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBarLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		webView = new WebView(context);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// Added first, so the progress bar added next draws above the WebView until
		// AlertChromeClient hides it at 100 percent.
		layout.addView(webView, webViewParams);
		layout.addView(progressBar, progressBarLayoutParam);

		// On a retry from the error screen this hides the old error layout.
		if (errorLayout != null) {
			errorLayout.setVisibility(View.GONE);
		}
		webView.setVisibility(View.VISIBLE);
		return layout;
	}

	protected static void fetchAdList() {
		// The result arrives later on mUiHandler as what 15.
		new AdListFetcher().start();
	}

	final void resetPage() {
		fetchAdList();
	}

	static void reloadWall() {
		// webView is null until createWebLayout runs, so this does nothing before then.
		if (webView != null) {
			webView.reload();
		}
	}

	final void loadAdsAsync() {
		new AdLoadThread(this).start();
	}

	final void ensureAssets() {
		// Same folder as htmlDir; its presence is taken as a sign the assets were unpacked, and
		// unzipping runs on the calling thread.
		final String filePath = StorageUtil.getPointwallDir(this) + "android";
		File file = new File(filePath);
		if (!file.exists()) {
			StorageUtil.ensureDirs(this);
			UnzipManager um = new UnzipManager();
			um.unzipAssets(this);
		}
	}

	@SuppressLint("NewApi")
	final void show() {
		webView.setVerticalScrollBarEnabled(false);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("UTF-8");
		// The same JsCallAndroid type is exposed twice, under "index" and "feedback", as separate
		// instances sharing mHandler.
		webView.addJavascriptInterface(new JsCallAndroid(this, mHandler),
				"index");
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setDomStorageEnabled(true);
		webView.addJavascriptInterface(new JsCallAndroid(this, mHandler), "feedback");
		webView.addJavascriptInterface(new JsControlBridge(this), "control");
		webView.setWebViewClient(new WallWebViewClient(this));
		webView.setWebChromeClient(new AlertChromeClient(this));
		// Loaded last so the settings, script interfaces and clients are in place before the page
		// starts.
		webView.loadUrl(indexUrl);
	}

	protected final boolean isNetworkConnected() {
		NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
		// Any single network in the CONNECTED state counts; a null or empty array means not
		// connected.
		if (networkInfos == null || networkInfos.length <= 0) {
			return false;
		}
		for (int i = 0; i < networkInfos.length; i++) {
			if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
