/*
 * Opens MainActivity from any Context through an explicit Intent; both the splash handler and the
 * guide's last page go through it.
 */
package com.dalnetra.gooddoctorgooddrug.util;

import android.content.Context;
import android.content.Intent;

import com.dalnetra.gooddoctorgooddrug.MainActivity;

/**
 * 界面启动管理器
 */
public final class ActivityLauncher {
	/**
	 * 启动MainActivity界面
	 * 
	 * @param context 上下文
	 */
	public static void startMainActivity(Context context) {
		context.startActivity(new Intent(context, MainActivity.class));
	}
}
