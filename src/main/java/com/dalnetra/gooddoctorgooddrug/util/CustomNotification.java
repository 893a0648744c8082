/*
 * Adds an id to the platform Notification so the download listener can update and cancel the same
 * status-bar entry later.
 */
package com.dalnetra.gooddoctorgooddrug.util;

import android.app.Notification;

@SuppressWarnings("deprecation")
public class CustomNotification extends Notification {
	/** 通知的ID */
	private int notificationId;

	public final int getNotificationId() {
		return notificationId;
	}

	public final void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
}
