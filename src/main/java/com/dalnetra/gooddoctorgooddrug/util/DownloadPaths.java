/*
 * Computed once when the class loads, from the external storage root; the trailing separator lets
 * callers append a file name directly.
 */
package com.dalnetra.gooddoctorgooddrug.util;

import android.os.Environment;

import java.io.File;

public final class DownloadPaths {
	/* ==================== 路径 ==================== */
	
	/** 下载文件的根目录 */
	public static final String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "download" + File.separator;
}
