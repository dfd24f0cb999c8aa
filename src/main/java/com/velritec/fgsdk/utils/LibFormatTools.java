/*
 * Lazily created singleton with no other members.
 */
package com.velritec.fgsdk.utils;

/**
 * @Description 格式化工具类
 */
public class LibFormatTools {

	private static LibFormatTools instance;

	/**
	 * Synchronized so that two threads making the first call at the same time still share one
	 * instance.
	 */
	public static synchronized LibFormatTools getInstance() {
		if (instance == null) {
			instance = new LibFormatTools();
		}
		return instance;
	}
}
