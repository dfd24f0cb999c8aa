package com.velritec.fgsdk.module.e;

/**
 * 加载能力列表
 *
 */
public enum eContentVersion {
	/**
	 * 平台版本
	 */
	PLATFORM, 
	/**
	 * 第三方版本
	 */
	THIRDPARTY
}
