/*
 * The single instance is created when the class loads, and DownloadService submits each
 * DownloadTask here, so several downloads can run in parallel on pooled threads.
 */
package com.dalnetra.gooddoctorgooddrug.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程执行管理器<br><br>
 * 
 * 管理了无限制缓存线程池的创建
 */
public final class DownloadExecutor {
	private static DownloadExecutor instance = new DownloadExecutor();
	
	private ExecutorService executor;

	private DownloadExecutor() {
		executor = Executors.newCachedThreadPool();
	}
	
	public static DownloadExecutor getInstance() {
		return instance;
	}
	
	public final void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
