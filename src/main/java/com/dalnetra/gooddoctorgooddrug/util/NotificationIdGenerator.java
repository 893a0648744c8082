/*
 * Hands out ids 1, 2, 3 and so on under a class lock; after Integer.MAX_VALUE it wraps, so the
 * next id is 1 again and is never 0.
 */
package com.dalnetra.gooddoctorgooddrug.util;

/**
 * 通知对象ID生成器<br><br>
 * 
 * 用于生成递增的通知ID
 */
public final class NotificationIdGenerator {
	private static long startTime = 0;
	private static int counter = 0;
	
	/**
	 * 获得下一个通知ID
	 * 
	 * @return 下一个通知ID
	 */
	public static synchronized int nextId() {
		if (counter == Integer.MAX_VALUE) {
			counter = 0;
		}
		
		return ++counter;
	}
}
