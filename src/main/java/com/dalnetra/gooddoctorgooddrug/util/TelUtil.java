/*
 * Recognises dial links: the URL must be non-null, not blank after trimming, and start with tel:
 * in any letter case, as in TEL:123.
 */
package com.dalnetra.gooddoctorgooddrug.util;

public final class TelUtil {
	/**
	 * 验证是否是拨打电话的url
	 * 
	 * @param url 要验证的链接
	 */
	public static boolean isTelUrl(String url) {
		boolean isTel = false;
		
		if (null != url) {
			isTel = !url.trim().equals("") && url.toLowerCase().startsWith("tel:");
		}
		
		return isTel;
	}
}
