/*
 * Reports a platform login: the nickname on success, nothing on failure.
 */
package com.velritec.fgsdk.module.user.impl;

public interface PlatformLoginResultListener {

	public void onSuccess(String nickName);
	
	public void onFailed();
}
