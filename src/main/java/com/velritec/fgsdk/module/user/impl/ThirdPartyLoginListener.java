/*
 * Callback that receives the eLogin type and LoginBean from a third-party login.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.module.e.eLogin;

public interface ThirdPartyLoginListener {
	
	public void onLogin(eLogin logintype,LoginBean loginBean);

}
