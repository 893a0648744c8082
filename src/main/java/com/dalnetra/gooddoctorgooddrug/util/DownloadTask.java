/*
 * Downloads one URL with an HTTP GET into the shared download folder and reports progress and the
 * outcome to a NotificationDownloadListener. The file name is the MD5 of the URL plus everything
 * from the URL's last dot, so the same URL always maps to the same file, which is overwritten.
 * Progress notifications are throttled. On any exception the listener's error callback runs and
 * the partial file is deleted.
 */
package com.dalnetra.gooddoctorgooddrug.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务
 */
final class DownloadTask implements Runnable {
	final DownloadService service;
	
	/** 下载的URL */
	private String url;
	/** 下载侦听器 */
	private NotificationDownloadListener listener;
	
	/**
	 * 初始化的时候就设置好下载链接和相应的下载进度侦听器
	 * 
	 * @param url 下载的url
	 */
	public DownloadTask(DownloadService service, String url, NotificationDownloadListener listener) {
		this.service = service;
		this.url = url;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		InputStream inputStream = null;
		HttpURLConnection httpURLConnection = null;
		FileOutputStream outputStream = null;
		
		if (null != listener) {
			listener.showStartNotification();
		}
		
		int lastProgress = 0;
		// Example: for a URL ending in app.apk, the name is the 32-character hex MD5 of the whole
		// URL followed by .apk.
		String savePath = DownloadPaths.downloadDir + Md5Util.md5(this.url) + this.url.substring(this.url.lastIndexOf("."));
		File file = new File(savePath);
		
		try {
			URL _url = new URL(this.url);
			httpURLConnection = (HttpURLConnection) _url.openConnection();
			httpURLConnection.setConnectTimeout(30000);
			httpURLConnection.setReadTimeout(30000);
			httpURLConnection.setRequestMethod("GET");
			
			int totalLength = httpURLConnection.getContentLength();
			inputStream = httpURLConnection.getInputStream();
			
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			
			if (!file.exists()) {
				file.createNewFile();
			}
			
			outputStream = new FileOutputStream(savePath);
			byte[] buffer = new byte[10 * 1024];
			int currentLength = 0;
			int readLength;
			int progress;
			
			while (-1 != (readLength = inputStream.read(buffer))) {
				outputStream.write(buffer, 0, readLength);
				outputStream.flush();
				
				currentLength += readLength;
				// Example: 30720 of 102400 bytes gives 0.3 × 100 = 30.
				progress = (int)((float)currentLength / totalLength * 100F);
				
				// An update is sent only after progress has grown by at least 5 points since the
				// last one, for example 0 then 5 then 10, which limits status-bar refreshes.
				if (progress - lastProgress > 4) {
					lastProgress = progress;
					if (null != listener) {
						listener.updateProgress(progress);
					}
				}
			}
			
			if (null != listener) {
				listener.onDownloadComplete(this.url, savePath);
			}
		} catch (Exception e) {
			if (null != listener) {
				listener.onDownloadError(this.url, e);
			}
			file.delete();
		} finally {
			if (null != httpURLConnection) {
				httpURLConnection.disconnect();
			}
			
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
