/*
 * Callback that receives the RetRecord from a user information query.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

public interface QueryUserListener {
	
	void onUserInfo(RetRecord retRecord);
}
