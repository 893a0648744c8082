/*
 * A started service that accepts apk download requests by URL and runs each one on the shared
 * executor. pendingUrls holds every URL being downloaded, so a repeat request for the same URL is
 * ignored while it runs. The listeners remove a URL when its download ends and then stop the
 * service once the list is empty. The list and the stop check are guarded by the service's own
 * monitor, because they are touched from both the main thread and download threads.
 */
package com.dalnetra.gooddoctorgooddrug.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
	private static final String TAG = DownloadService.class.getSimpleName();
	
	/** 等待处理的下载链接 */
	private List<String> pendingUrls;
	
	/**
	 * 如果没有待处理的下载则自动停止
	 */
	public final void stopIfIdle() {
		synchronized (this) {
			if (null == this.pendingUrls || this.pendingUrls.isEmpty()) {
				this.stopSelf();
			}
		}
	}
	
	public final void removeUrl(String url) {
		synchronized (this) {
			if (null != this.pendingUrls && this.pendingUrls.contains(url)) {
				this.pendingUrls.remove(url);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log(TAG, "启动下载服务");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		// 服务被系统重启时intent可能为null
		String url = null != intent ? intent.getStringExtra("url") : null;
		
		// An empty or missing url stops the service at once instead of queuing anything.
		boolean urlValidate = null != url && !url.equals("");
		if (urlValidate) {
			boolean needExecute = false;
			
			if (null == this.pendingUrls) {
				this.pendingUrls = new ArrayList<String>();
				this.pendingUrls.add(url);
				needExecute = true;
			} else {
				if (!this.pendingUrls.contains(url)) {
					this.pendingUrls.add(url);
					needExecute = true;
				} else {
					needExecute = false;
				}
			}
			
			if (needExecute) {
				NotificationDownloadListener downloadListener = new NotificationDownloadListener(this);
				downloadListener.enableOpenOnFinish();
				DownloadTask task = new DownloadTask(this, url, downloadListener);
				DownloadExecutor.getInstance().execute(task);
			} else {
				Logger.warn(TAG, "重复发送下载指令");
			}
		} else {
			Logger.warn(TAG, "传入参数有误");
			this.stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
