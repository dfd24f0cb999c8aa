/*
 * Sets up an X5 WebView for the game page: both constructors log whether the X5 kernel extension
 * is present and then run initSetting. initSetting attaches a JsInteration bridge named "android",
 * through which the page's JavaScript reaches the hosting FGMainActivity. It also turns on
 * JavaScript, zoom, DOM storage and database storage, and turns off caching. The touch overrides
 * only delegate to the superclass, and the scroll override logs the scroll position before
 * delegating.
 */
package com.velritec.fgsdk.tencent.X5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5内核WebView，用于加载网页使用
 * 
 */
public class X5WebView extends WebView {

	/**
	 * Appended to the default user agent in initSetting, so every request from this view carries
	 * it.
	 */
	public final static String APP_NAME_UA = "/DEMOAPPAZPAY";
	@Override public boolean onTouchEvent(MotionEvent event) {
		boolean superResult = super.onTouchEvent(event);
		return superResult;
	}
	public X5WebView(Context context) {
		super(context);
		Log.e("DemoWYDSF", "X5WebView super endTime : " + System.currentTimeMillis());

		// A null extension sends the log to the "webview" branch, meaning the X5 kernel extension
		// is not available to this view.
		if(getX5WebViewExtension() != null) {
			Log.d("DemoWYDSF", "X5");
		}else {
			Log.d("DemoWYDSF", "webview");
		}

		setBackgroundColor(85621);
		long time = System.currentTimeMillis();
		initSetting(context);
		Log.e("DemoWYDSF", "X5WebView initSetting : " + (System.currentTimeMillis() - time));
	}
	@SuppressLint("SetJavaScriptEnabled") public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(getX5WebViewExtension() != null) {
			Log.d("DemoWYDSF", "X5");
		}else {
			Log.d("DemoWYDSF", "webview");
		}
		initSetting(context);
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		Log.i("Demo", "webview webscroll y is" + getWebScrollY());
		super.onScrollChanged(l, t, oldl, oldt);
	}

	private void initSetting(final Context context) {
		// JsInteration casts this context to FGMainActivity, so this view must be created inside
		// one.
		addJavascriptInterface(new JsInteration(context), "android");
		com.tencent.smtt.sdk.WebSettings webSetting = this.getSettings();
		webSetting.setUserAgentString(webSetting.getUserAgentString() + APP_NAME_UA);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		//解决http与https同时加载的兼容问题
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mixed content modes exist only from API 21, so older devices skip this call.
			webSetting.setMixedContentMode(0);
		}
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(false);
		webSetting.setDatabaseEnabled(true);

		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

		webSetting.setBlockNetworkImage( false );
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//不用缓存
	}
}
