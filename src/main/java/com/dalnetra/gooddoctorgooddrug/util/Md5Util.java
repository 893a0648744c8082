/*
 * Turns a string into the lowercase hex MD5 of its bytes in the platform default charset;
 * DownloadTask uses it to name saved files.
 */
package com.dalnetra.gooddoctorgooddrug.util;

import java.security.MessageDigest;

public final class Md5Util {
	/**
	 * 十六进制字符
	 */
	private static final String[] hexDigits = {
		"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
        "a", "b", "c", "d", "e", "f"
    };
	
	/**
	 * 计算字符串的MD5值
	 * 
	 * @param str 待计算的字符串
	 * @return MD5值；计算失败时返回原字符串，str为null时返回null
	 */
	public static String md5(String str) {
		String md5 = null;
		try {
			md5 = new String(str);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] result = md.digest(md5.getBytes());
			md5 = toHex(result);
		} catch (Exception e) {
		}
		
		return md5;
	}

    private static String toHex(byte[] ba) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ba.length; i++) {
            int b = ba[i];
            
            // Java bytes are signed, and adding 256 maps -128..-1 to 128..255 so both hex digits
            // index the table; for example, -1 becomes 255, which gives f and f.
            if (b < 0) {
            	b += 256;
            }
            
            int d1 = b / 16;
            int d2 = b % 16;
            sb.append(hexDigits[d1] + hexDigits[d2]);
        }

        return sb.toString();
    }
}
