/*
 * Mirrors a download's life in one status-bar notification built on a custom RemoteViews layout.
 * showStartNotification must run first, because it creates the notification and the id that the
 * other methods reuse; any call before it would find notification null. On completion the entry
 * becomes a tap target that views the saved file, and the file can also be opened at once. The
 * base class then updates the service's pending list.
 */
package com.dalnetra.gooddoctorgooddrug.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;

import com.dalnetra.gooddoctorgooddrug.R;

public class NotificationDownloadListener extends DownloadListener {
	private static final String TAG = NotificationDownloadListener.class.getSimpleName();
	
	private CustomNotification notification;
	/**
	 * Set through enableOpenOnFinish; when it is true, the finished file is opened immediately as
	 * well as from the notification.
	 */
	private boolean openWhenDone = false;
	
	public NotificationDownloadListener(DownloadService service) {
		super(service);
	}
	
	public final void enableOpenOnFinish() {
		this.openWhenDone = true;
	}
	
	public final void updateProgress(int progress) {
		notification.contentView.setTextViewText(R.id.tv_progress, progress + "%");
		notification.contentView.setProgressBar(R.id.pb_progress, 100, progress, false);
		NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notification.getNotificationId(), notification);
	}
	
	@Override
	public final void onDownloadError(String url, Exception e) {
		NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress entry is removed outright on failure, so no error is left in the status
		// bar.
		notificationManager.cancel(notification.getNotificationId());
		super.onDownloadError(url, e);
	}
	
	@Override
	public final void onDownloadComplete(String url, String savePath) {
		Intent notificationIntent = new Intent();
		// NEW_TASK is needed because the intent is started from a Service rather than an Activity.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.setAction(Intent.ACTION_VIEW);
		
		// The text after the last dot of the save path, for example apk, is looked up in
		// MimeTypeMap; an unknown extension gives a null type and leaves the intent with no data
		// or type.
		String extension = savePath.substring(savePath.lastIndexOf(".") + 1);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String type = mimeTypeMap.getMimeTypeFromExtension(extension);
		if (null != type) {
			Logger.log(TAG, "MimeType = " + type);
			notificationIntent.setDataAndType(Uri.parse("file://" + savePath), type);
		}
		
		if (openWhenDone) {
			// 完成下载后就打开
			service.startActivity(notificationIntent);
		}
		
		// The notification id doubles as the request code, so each download gets its own
		// PendingIntent instead of sharing one across notifications.
		PendingIntent pendingIntent = PendingIntent.getActivity(service, notification.getNotificationId(), notificationIntent, 0);
		notification.contentIntent = pendingIntent;
		// 点击后自动清除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 持续显示
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// 灯光提醒
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.audioStreamType = AudioManager.STREAM_MUSIC;
		notification.contentView.setTextViewText(R.id.tv_content, "下载完成！");
		NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notification.getNotificationId(), notification);
		super.onDownloadComplete(url, savePath);
	}
	
	public final void showStartNotification() {
		int notificationId = NotificationIdGenerator.nextId();
		notification = new CustomNotification();
		notification.setNotificationId(notificationId);
		notification.icon = R.drawable.icon_with_corner;
		RemoteViews remoteViews = new RemoteViews(this.service.getPackageName(), R.layout.download_remote_views);
		notification.tickerText = "开始下载";
		notification.contentView = remoteViews;
		// While the download runs, the entry carries a broadcast content intent, and NO_CLEAR
		// stops the user from clearing it.
		PendingIntent intentPending = PendingIntent.getBroadcast(this.service, 0, new Intent("nothing"), 0);
		notification.contentIntent = intentPending;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		NotificationManager notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}
}
