/*
 * Callback that receives a RetRecord when the user logs out.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

public interface UserLoginOutListener {
	
	/**
	 * 用户登出
	 * @param record
	 */
	void onLoginOut(RetRecord record);
}
