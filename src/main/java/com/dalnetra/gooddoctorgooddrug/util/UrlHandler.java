/*
 * Decides which WebView URLs the app acts on itself. apk links go to the download service through
 * a package-scoped intent, tel: links open the dialer, and mailto: links are only recognised.
 * handleUrl is the check made on page start, while downloadApk and dialPhone perform the actions.
 * Each method returns whether it took the URL, so the caller can skip normal loading.
 */
package com.dalnetra.gooddoctorgooddrug.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * URL事件满足某些条件时执行相应的动作的方法类
 */
public class UrlHandler {
	private static final String TAG = UrlHandler.class.getSimpleName();
	
	/**
	 * 处理链接
	 * 
	 * @param context 上下文
	 * @param url 要处理的链接
	 * @return true, apk链接已开始下载或是拨打电话的链接; false, 其他情况
	 */
	public static boolean handleUrl(Context context, String url) {
		boolean handled = false;
		
		// url must not be null here, since it is lowercased before any check.
		if (url.toLowerCase().endsWith(".apk")) {
			handled = downloadApk(context, url);
		} else {
			handled = TelUtil.isTelUrl(url);
		}
		
		return handled;
	}
	
	/**
	 * 处理发送邮件的URL事件
	 * 
	 * @param url 事件触发的连接
	 * @return true, 处理完成; false, 因为url为空或不是邮件连接而中断
	 */
	public static boolean handleMailto(String url) {
		boolean handled = false;
		
		if (null != url && !url.equals("")) {
			if (url.startsWith("mailto:")) {
				handled = true;
				Logger.log(TAG, "发送电子邮件");
			}
		}
		
		return handled;
	}
	
	/**
	 * 如果传入参数符合要求则下载指定的apk文件
	 * 
	 * @param context 上下文
	 * @param url 要处理的链接
	 * @return 是否处理了事件
	 */
	public static boolean downloadApk(Context context, String url) {
		boolean handled = false;
		
		if (null != url && !url.equals("") && url.toLowerCase().endsWith(".apk")) {
			// setPackage limits the intent to this app, so only this app's service receives the
			// download action.
			Intent intent = new Intent("com.dalnetra.action.download");
			intent.setPackage(context.getPackageName());
			intent.putExtra("url", url);
			context.startService(intent);
			
			handled = true;
		}
		
		return handled;
	}
	
	/**
	 * 拨打URl中包含的电话号码
	 * 
	 * @param context 上下文
	 * @param url 拨打电话的URl
	 * @return 是否处理了事件
	 */
	public static boolean dialPhone(Context context, String url) {
		boolean handled = false;
		
		if (TelUtil.isTelUrl(url)) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri uri = Uri.parse(url.toLowerCase());
			intent.setData(uri);
			context.startActivity(intent);
			
			handled = true;
		}
		
		return handled;
	}
}
