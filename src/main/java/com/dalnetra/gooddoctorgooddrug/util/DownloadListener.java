/*
 * Base callbacks for the end of a download: both outcomes drop the URL from the owning
 * DownloadService's pending list before asking it to stop, so the stop check no longer counts the
 * finished download.
 */
package com.dalnetra.gooddoctorgooddrug.util;

public abstract class DownloadListener {
	protected DownloadService service;
	
	public DownloadListener(DownloadService service) {
		this.service = service;
	}
	
	/**
	 * 下载出错
	 * 
	 * @param e 异常信息
	 */
	public void onDownloadError(String url, Exception e) {
		service.removeUrl(url);
		service.stopIfIdle();
		e.printStackTrace();
	}
	
	/**
	 * 下载完成
	 * 
	 * @param savePath 保存路径
	 */
	public void onDownloadComplete(String url, String savePath) {
		service.removeUrl(url);
		service.stopIfIdle();
	}
}
