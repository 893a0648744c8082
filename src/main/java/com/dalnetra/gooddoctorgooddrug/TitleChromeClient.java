/*
 * Sets MainActivity's title bar from each page's HTML title. Five exact titles map to fixed short
 * labels. Any other title is shown as it is, after a fixed store-name suffix inside it is replaced
 * with another fixed name.
 */
package com.dalnetra.gooddoctorgooddrug;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalnetra.gooddoctorgooddrug.util.Logger;

final class TitleChromeClient extends WebChromeClient {
	final MainActivity activity;
	
	TitleChromeClient(final MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onProgressChanged(WebView webView, int progress) {
		super.onProgressChanged(webView, progress);
	}
	
	public final void onReceivedTitle(WebView webView, String title) {
		super.onReceivedTitle(webView, title);
		
		// A page without a title leaves the previous text in the title bar.
		if (null == title) {
			Logger.log(MainActivity.TAG, "网页没有设置标题");
			return;
		}
		
		if (title.equals("用药问答 - 康爱多掌上药店")) {
			activity.titleView.setText("用药问答");
		} else if (title.equals("【康爱多掌上药店】-手机网上药店,药品网购商城,购买药品就上排名前列的康爱多掌上药店")) {
			activity.titleView.setText("康爱多商城");
		} else if (title.equals("促销汇列表页-康爱多掌上药店")) {
			activity.titleView.setText("今日促销");
		} else if (title.equals("用户登录 - 康爱多掌上药店")) {
			activity.titleView.setText("登录");
		} else if (title.equals("我的康爱多 - 康爱多掌上药店")) {
			activity.titleView.setText("个人中心");
		} else {
			if (title.contains("康爱多掌上药店")) {
				// replaceAll treats its first argument as a regex, but this one has no special
				// characters, so it matches literally.
				title = title.replaceAll("康爱多掌上药店", "好医好药");
			}
			
			activity.titleView.setText(title);
		}
	}
}
