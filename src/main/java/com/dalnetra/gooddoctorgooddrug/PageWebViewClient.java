/*
 * Hooks into page loading for MainActivity's WebView. A progress dialog stored on the activity is
 * shown when a page starts and dismissed when it finishes. Taps on phone, mail and apk links are
 * consumed instead of loaded. The activity's progressDialog field is the shared state here, and it
 * is created lazily on the first page start that needs it.
 */
package com.dalnetra.gooddoctorgooddrug;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnetra.gooddoctorgooddrug.util.Logger;
import com.dalnetra.gooddoctorgooddrug.util.UrlHandler;

final class PageWebViewClient extends WebViewClient {
	final MainActivity activity;
	
	PageWebViewClient(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// The dialog is still null if no page start has shown one, for example when the first URL
		// was taken by UrlHandler.
		if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
	
	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		// When UrlHandler.handleUrl takes the URL because it started an apk download or is a tel:
		// link, no loading dialog is shown for it.
		if (!UrlHandler.handleUrl(activity, url)) {
			// The dialog is created once and reused afterwards; making it cancelable lets the user
			// dismiss it if a page never finishes.
			if (null == activity.progressDialog) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setCancelable(true);
				activity.progressDialog.setMessage("加载中...");
				activity.progressDialog.show();
			} else {
				if (!activity.progressDialog.isShowing()) {
					activity.progressDialog.show();
				}
			}
		}
		
		Logger.log(MainActivity.TAG, "onPageStarted url = " + url);
	}
	
	public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		super.onReceivedError(webView, errorCode, description, failingUrl);
		
		Logger.log(MainActivity.TAG, "errorCode = " + errorCode);
		Logger.log(MainActivity.TAG, "description = " + description);
		Logger.log(MainActivity.TAG, "onReceivedError url = " + failingUrl);
	}
	
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		if (UrlHandler.dialPhone(activity, url)) {
			return true;
		}
		
		// mailto: links are only logged and then swallowed by returning true, while apk links
		// start the download service.
		if (UrlHandler.handleMailto(url) || UrlHandler.downloadApk(activity, url)) {
			return true;
		}
		
		return super.shouldOverrideUrlLoading(webView, url);
	}
}
