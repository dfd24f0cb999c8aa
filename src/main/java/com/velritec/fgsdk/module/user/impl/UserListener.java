/*
 * Three login stages: before authentication, when it starts, and after it with the RetRecord
 * result.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

public interface UserListener {
	/**
	 * 用户将要登陆
	 */
	void beforeAuth();

	/**
	 * 开始登陆
	 */
	void doAuth();

	/**
	 * 登陆完成
	 * @param retRecord
	 */
	void afterAuth(RetRecord retRecord);

}
