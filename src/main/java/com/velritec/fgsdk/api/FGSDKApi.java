/*
 * Static facade that a game calls for SDK work: lifecycle hooks, login, payment, real-name checks,
 * role upload, dialogs, config lookup and a key/value cache, each handed on to a module API.
 * onCreate must run first, because initFGSDK sets mActivity, confUtils, roleApi and dialogUtils,
 * which most other methods use directly. Login, switch-account, order-query and H5 pay calls first
 * run checkPlatform. Its callback code selects an eContentVersion, which picks either the platform
 * flow (with a login step inserted when no token exists) or a third-party path. The shared option,
 * listener and mActivity fields remember the last operation so that onRestart and onNewIntent can
 * finish it when the app returns to the foreground.
 */
package com.velritec.fgsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.velritec.bean.DialogParamsBean;
import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.actmanage.UIActivityManager;
import com.velritec.fgsdk.module.dev.DeviceManagerUtils;
import com.velritec.fgsdk.module.e.eContentVersion;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.gamerole.GameRoleApi;
import com.velritec.fgsdk.module.gamerole.GameRoleInfo;
import com.velritec.fgsdk.module.gamerole.LoadRoleListener;
import com.velritec.fgsdk.module.gamerole.SubmitRoleListener;
import com.velritec.fgsdk.module.msg.RunMThread;
import com.velritec.fgsdk.module.openservice.OpenServiceApi;
import com.velritec.fgsdk.module.openservice.OpenServiceListener;
import com.velritec.fgsdk.module.pay.PayApi;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.platformversion.PlatformVersion;
import com.velritec.fgsdk.module.realName.RealNameApi;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.realName.ui.RealNameAuthActivity;
import com.velritec.fgsdk.module.share.impl.ShareListener;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.readconfig.ReadConfig;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibDialogUtils;
import com.velritec.fgsdk.utils.LibMessageUtils;
import com.velritec.fgsdk.utils.LibSharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FGSDKApi {
	/**
	 * Current Activity used for every module call and dialog. It is set by initFGSDK and replaced
	 * in onRestart and onResume, so it follows the activity most recently brought to the
	 * foreground.
	 */
	private static Activity mActivity;
	
    /**
     * Last operation started. onRestart reads it to decide whether to query a payment result, and
     * it is skipped for SHARE. It is public, so code outside this class can also set it.
     */
    public static eOption option;
    
    private static final String FIRST_LOGIN_TXT = "请先登陆";

    /**
     * Stored by startRealNameAuth and handed on by realNameAuth. It holds whatever was stored
     * last, or null if startRealNameAuth has not run.
     */
    private static RealNameListener realNameListener;
    
    /**
     * Listener for the most recent payment or order query. onRestart passes it to
     * PayApi.getPayResult when returning from a pay flow.
     */
    private static PayListener payListener;
    
    private static ShareListener shareListener;

	/**
	 * Receives afterAuth in onNewIntent when a WeChat login returns. It holds the listener from
	 * the last login or switchAccount call that stored one.
	 */
	private static UserListener userListener;
	private static GameRoleApi roleApi;
	/**
	 * Result of the latest checkPlatform callback. It is overwritten each time one of the
	 * platform-checking entry points runs.
	 */
	private static eContentVersion version;

	/**
	 * Created lazily by setCache or getCache from mActivity, so the first cache call needs
	 * mActivity to be set.
	 */
	private static LibSharedPreferencesUtils sharedPreferencesUtils;
	public static RunMThread runMThread;
	
	private static LibDialogUtils dialogUtils;
	private static final String TAG="5玩SDK";
	private static ReadConfig confUtils;

	public static eContentVersion getContentVersion() {
		return version;
	}

	public static Activity getRunActivity() {
		return mActivity;
	}
	/**
	 * Order matters: mActivity is set before anything uses it, and confUtils is built before
	 * checkConfigFile, because getConfig dereferences it. A cached user record restores the token
	 * and username only when its errno equals RequestCode.SUCCESS. A missing JSON key throws
	 * JSONException, which is printed, and the token is left unset.
	 */
	private static void initFGSDK(Activity activity) {
		mActivity = activity;
		UIActivityManager.put(mActivity);
		confUtils = ReadConfig.getInstance(mActivity);
		checkConfigFile();
		runMThread = new RunMThread(mActivity);
		roleApi = new GameRoleApi();
		// 加载到内存
		RetRecord cache = UserApi.getUserCache();
		dialogUtils = new LibDialogUtils(mActivity);
		if (cache != null) {
			try {
				if (cache.getErrno() == RequestCode.SUCCESS) {
					UserApi.setApi_token(cache.getData().getString("api_token"));
					UserApi.setUsername(cache.getData().getString("username"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    // lifecycle
    public static void onCreate(Activity activity) {
		// With a null activity nothing is initialised: mActivity, confUtils, roleApi and
		// dialogUtils keep their previous values, which are null on a first start.
		if (activity != null ) {
			initFGSDK(activity);
		} else {
			Log.e(TAG,
                    "------------ FGSDK启动失败 ------------");
		}

	}

    /**
     * Only logs each of the eight required keys that are absent. Initialisation continues either
     * way, so a missing key shows up later when the feature that reads it runs.
     */
    private static void checkConfigFile() {
		if (getConfig("QQ_APP_ID") == null) {
            Log.e(TAG,
                    "------------ QQ_APP_ID未配置 ------------");
		}
		if (getConfig("WX_APP_ID")==null) {
            Log.e(TAG,
                    "------------ WX_APP_ID未配置 ------------");
		}
		if (getConfig("WX_APP_SECRET")==null) {
            Log.e(TAG,
                    "------------ WX_APP_SECRET未配置 ------------");
		}
		if (getConfig("SDK_APP_ID")==null) {
            Log.e(TAG,
                    "------------ SDK_APP_ID未配置 ------------");
		}
		if (getConfig("CHANNEL_ID")==null) {
            Log.e(TAG,
                    "------------ CHANNEL_ID未配置 ------------");
		}

        if (getConfig("FG_APP_KEY") == null) {
            Log.e(TAG, "------------ FG_APP_KEY未配置 ------------");
        }

        if (getConfig("FG_GAME_TYPE") == null) {
            Log.e(TAG,
                    "------------ FG_GAME_TYPE未配置 ------------");
        }
        if (getConfig("API_URL") == null) {
            Log.e(TAG,
                    "------------ API_URL未配置 ------------");
        }

	}

	/**
	 * 上传设备信息
	 */
	private static void uploadDeviceInfo(Activity activity) {
		DeviceManagerUtils deviceManager=DeviceManagerUtils.getInstance(activity);
		deviceManager.uploadDeviceInfo();
	}
	
	/**
	 * The Umeng pause is paired with MobclickAgent.onResume in onResume. Device info is uploaded
	 * on every pause, not just once.
	 */
	public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
		uploadDeviceInfo(activity);
	}

	public static void onStart(Activity activity) {

	}

	public static void onStop(Activity activity) {

	}

	/**
	 * Returning from a payment screen triggers a result query. It passes a null order number, the
	 * WECHATAPPPAY channel, the stored payListener and true as the last argument.
	 */
	public static void onRestart(Activity activity) {
		mActivity = activity;
		if (option == eOption.SHARE) {
			// 分享返回时不查询支付结果
		} else if (option == eOption.PAY
				|| option == eOption.WECHATPAY
				|| option == eOption.NATIVEPAY
				|| option == eOption.WECHATPAYSUCCESS
				|| option == eOption.ALIPAY) {
			// The query runs only when this activity is the head of UIActivityManager. Restarting
			// some other activity in the stack does not query again.
			if (UIActivityManager.getHead() == activity) {
				PayApi.getPayResult(null,ePay.WECHATAPPPAY, payListener, true);
			}
		}		
		
	}

	public static void onDestroy(Activity activity) {

	}
	
	/**
	 * Refreshes mActivity so later SDK calls use the activity now in front.
	 */
	public static void onResume(Activity activity) {
		mActivity = activity;
        MobclickAgent.onResume(activity);
    }

    public static void focus() {
    }

	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

		if (option == eOption.LOGIN || option == eOption.SWITCHACCOUNT) {

            switch (getELoginType()) {
                default:
                    break;
            }
        }
    }

	/**
	 * For a WeChat login, the result is read from the token UserApi already holds. With a token,
	 * the user is queried and the record goes to userListener.afterAuth. Without one, an ERROR
	 * record with code 302 is delivered instead. userListener must have been set by an earlier
	 * login call.
	 */
	public static void onNewIntent(Intent intent) {
		Log.i("FGSDKApi", "onNewIntent");

		if (getELoginType() == eLogin.WX) {
			if (getApi_token() != null) {
				UserApi.queryUser(getApi_token(), new QueryUserListener() {
					@Override
					public void onUserInfo(RetRecord record) {
						userListener.afterAuth(record);
					}
				});
			} else {
				userListener.afterAuth(LibDataUtils.buildRetRecord(RequestCode.ERROR,
						"微信登陆失败，请稍后再试～！", 302,
						null));
				Log.i("WXLOGIN", "微信登陆失败，请稍后再试～！");
			}
		}
	}

	/**
	 * Logged in means UserApi holds a non-null token; no server check is made.
	 */
	private static boolean isLogin() {
  		return getApi_token() != null;
	}


    // 获取用户信息
    public static void queryUser(QueryUserListener queryUserListener) {
		// Without a token, only the "please log in first" message is shown (with 2000 passed as
		// its last argument), and the listener is never called.
		if (getApi_token() != null) {
			UserApi.queryUser(getApi_token(), queryUserListener);
		} else {
			LibMessageUtils.showDialogMessage(mActivity, FIRST_LOGIN_TXT,
					2000);
		}
	}

    // 查询支付结果
    public static void getFGOrder(final String out_trade_no, final ePay paychannel,
			final PayListener thirdpartListener,final PayListener platformListener,
			final PayApi.PayMode payMode){
        // Platform version: when logged in, the platform listener is remembered and only H5Pay
        // queries the order; other pay modes do nothing. When not logged in, login runs first and
        // the query follows. Third-party version: the order is queried with thirdpartListener
        // whatever the login state or payMode.
        checkPlatform(new PlatformVersion.CheckPlatformListener() {
            @Override
            public void onCheck(int code) {
                // The callback code is used as an ordinal of eContentVersion, for example 0 maps
                // to its first constant. A code outside the declared range throws
                // ArrayIndexOutOfBoundsException.
                version=eContentVersion.values()[code];
                switch (version){
                    case PLATFORM:
                        if (isLogin()) {
                        	payListener=platformListener;
                            switch (payMode) {
                                case H5Pay:
                                    PayApi.getPayResult(out_trade_no, paychannel, platformListener, false);
                                    break;
                                default:
                                    break;
                            }
                        }else{
                        	//先登录平台账号
							option = eOption.LOGIN;
							UserApi.newLogin(mActivity, new UserListener() {
								@Override
								public void doAuth() {
								}
								@Override
								public void beforeAuth() {
								}
								@Override
								public void afterAuth(RetRecord retRecord) {
									// payListener is replaced even if login fails. The order is
									// queried only after a successful login in H5Pay mode.
									payListener=platformListener;
									//登录成功后查询订单
									if (retRecord != null && retRecord.getErrno() == RequestCode.SUCCESS && payMode == PayApi.PayMode.H5Pay) {
										PayApi.getPayResult(out_trade_no, paychannel, platformListener, false);
									}
								}
							});
                        }
                        break;
                    case THIRDPARTY:
                    	//第三方支付，轮询订单支付
                		PayApi.getPayResult(out_trade_no, paychannel, thirdpartListener, false);
                        break;
                    default:
                        break;
                }
            }
        });
}

    // 实名注册
    public static void startRealNameAuth(RealNameListener realNameListener) {

        // Request code 2000 is passed to startActivityForResult. The listener is stored here for
        // realNameAuth to use later, so the order of calls is startRealNameAuth first.
        if (getApi_token() != null) {
            FGSDKApi.realNameListener = realNameListener;
			Intent intent = new Intent(mActivity, RealNameAuthActivity.class);
			mActivity.startActivityForResult(intent,
					2000);
        } else {
			LibMessageUtils.showDialogMessage(mActivity, FIRST_LOGIN_TXT,
					2000);
        }
    }

    /**
     * Marks the current operation as real-name authentication and sends the name and ID number
     * with the listener saved by startRealNameAuth.
     */
    public static void realNameAuth(Activity activity, String name, String idCard) {
        option = eOption.REAL_NAME_AUTH;

        RealNameApi.requestIDCardVerify(activity, name, idCard, realNameListener);
    }

    // 获取配置项
    public static String getConfig(String key, String defaultValue) {
		// Needs confUtils from initFGSDK; called before onCreate it throws NullPointerException.
		return confUtils.get(key, defaultValue);
    }

	public static String getConfig(String key) {
		// Returns null for a missing key, which checkConfigFile relies on to detect unconfigured
		// values.
		return confUtils.get(key, null);
	}

    // 获取token
    private static String getApi_token() {
        return UserApi.getApi_token();
    }

	public static RetRecord getUserRecord() {
		return UserApi.getUserCache();
	}
	public static void checkPlatform(PlatformVersion.CheckPlatformListener listener) {
		PlatformVersion.checkPlatformVersion(listener);
	}
	
	/**
	 * 进入游戏后提交的信息，不需要记录
	 */
	public static void subGameUserInfo(GameRoleInfo roleInfo,SubmitRoleListener l){
		// roleApi exists only after initFGSDK, so role calls also need onCreate to have run.
		roleApi.uploadRole(roleInfo, l);
	}
	/**
	 * 进入游戏后提交的信息，需要记录
	 */
	public static void subGameUserInfoEx(GameRoleInfo roleInfo,SubmitRoleListener l){
		roleApi.uploadRoleRecord(roleInfo, l);
	}
	/**
	 * 加载游戏角色信息
	 */
	public static void loadGameUserInfo(String username,String serverCode,LoadRoleListener l){
		roleApi.loadRoleInfo(username, serverCode, l);
	}
	/**
	 * 普通对话框<br>
	 * 对话框消失[FGSDKApi.dialogDismiss()]
	 */
	public static void showSimpleButtonDialog(String message,String buttonText,View.OnClickListener onclickListener){
		dialogUtils.showSimpleButtonDialog(message, buttonText, onclickListener);
	}
	/**
	 * 2button对话框<br>
	 * 对话框消失[FGSDKApi.dialogDismiss()]
	 */
	public static void showTwoButtonDialog(String message,String txtButtonOne,String txtButtonTwo,View.OnClickListener onclickListeneButtonOne,View.OnClickListener onclickListenerButtonTwo){
		dialogUtils.showTwoButtonDialog(message, txtButtonOne, txtButtonTwo, onclickListeneButtonOne, onclickListenerButtonTwo);
	}
	/**
	 * 2button对话框<br>
	 * 对话框消失[FGSDKApi.dialogDismiss()]
	 */
	public static void showTwoButtonDialog(DialogParamsBean dialogParamsBean){
		dialogUtils.showTwoButtonDialog(dialogParamsBean.getContent(),
				dialogParamsBean.getConfirmText(),
				dialogParamsBean.getCancelText(),
				dialogParamsBean.getConfirmListener(),
				dialogParamsBean.getCancelListener()
				);
	}
	
	/**
	 * 对话框消失
	 */
	public static void dialogDismiss() {
		// Tolerates being called before onCreate or when no dialog has been shown.
		if (dialogUtils != null) {
			if (dialogUtils.getDialog() != null) {
				dialogUtils.getDialog().dismiss();
			}
		}
	}
	
	private static eLogin getELoginType() {
		return UserApi.getLoginType();
	}


	/**
	 * option and userListener are set before delegating so that onNewIntent can deliver a WeChat
	 * login result to this listener.
	 */
	public static void login(eLogin loginType,LoginBean loginBean,UserListener l) {
		option = eOption.LOGIN;
		FGSDKApi.userListener = l;
		UserApi.login(loginType,mActivity, loginBean, l);
	}

	/**
	 * Third-party version: no SDK login takes place; l.doAuth() hands authentication to the
	 * caller. Platform version: the platform login screen starts.
	 */
	public static void newLogin(final UserListener l) {
		checkPlatform(new PlatformVersion.CheckPlatformListener() {
			@Override
			public void onCheck(int code) {
				version=eContentVersion.values()[code];
				switch (version){
					case PLATFORM:
						option = eOption.LOGIN;
						FGSDKApi.userListener = l;
						UserApi.newLogin(mActivity, l);
						break;
					case THIRDPARTY:
						l.doAuth();
						break;
					default:
						break;
				}
			}
		});
	}
	/**
	 * Same as the platform branch of newLogin but without checkPlatform, so version is not
	 * refreshed.
	 */
	public static void login(UserListener l) {
		option = eOption.LOGIN;
		FGSDKApi.userListener = l;
		UserApi.newLogin(mActivity, l);
	}

    /**
     * Unlike the other login methods, it leaves option and userListener unchanged.
     */
    public static void tpLogin(String unionOpenid, int ePlatform, UserListener l,FGCustomDialogUtils dialog) {
		UserApi.tpLogin(mActivity, unionOpenid, ePlatform, l,dialog);
	}
	
	public static void loginOut(UserLoginOutListener l) {
		UserApi.loginOut(mActivity,l);
	}

	/**
	 * 退出游戏，并通知统计SDK结束进程
	 * @param l
	 */
	public static void exitGame(UserExitGameListener l) {
		UserApi.exitGame(mActivity, l);
		// Umeng is told to end its session right after UserApi.exitGame is called.
		MobclickAgent.onKillProcess(mActivity);
	}
	/**
	 * Third-party version only calls l.doAuth(); platform version records SWITCHACCOUNT and the
	 * listener before switching.
	 */
	public static void switchAccount(final UserListener l) {
		checkPlatform(new PlatformVersion.CheckPlatformListener() {
			@Override
			public void onCheck(int code) {
				version=eContentVersion.values()[code];
				switch (version){
					case PLATFORM:
						option = eOption.SWITCHACCOUNT;
						FGSDKApi.userListener = l;
						UserApi.switchAccount(mActivity, l);
						break;
					case THIRDPARTY:
						l.doAuth();
						break;
					default:
						break;
				}
			}
		});
	}

    public static void switchAccount(UserListener l, eOption option) {


        // A null option falls back to SWITCHACCOUNT; any other value is stored as given.
        if (option != null) {
            FGSDKApi.option = option;
        }else{
            FGSDKApi.option = eOption.SWITCHACCOUNT;
        }
        FGSDKApi.userListener = l;
        UserApi.switchAccount(mActivity, l);
    }
	

	
	/**
	 * 开服检测接口
	 * @param urlpar 开服检测地址
	 * @param loginType 
	 * @param l 
	 */
	public static void checkOpenService(String urlpar,eLogin loginType,
			OpenServiceListener l) {
		// A missing URL or listener is logged and the call returns without contacting the server
		// or notifying anyone.
		if (urlpar == null || l == null) {
			Log.e("FGSDKApi", "checkOpenService params url is null or listener is null");
			return;
		} else {
			OpenServiceApi.checkOpenService(mActivity, urlpar,loginType, l);
		}
		
	}
	
	public static void checkOpenService(eLogin loginType,
			OpenServiceListener l){
		// The address is the API_URL config value followed by the fixed openprep path.
		OpenServiceApi.checkOpenService(mActivity, getConfig("API_URL")+"/api/appsdk/openprep", loginType, l);
	}
	

    public static void pay(PayBean payBean, PayListener payListener, PayApi.PayMode payMode) {
		// option and payListener are set for every payMode, but only H5Pay starts a payment; other
		// modes return with no callback.
		option = eOption.PAY;
		FGSDKApi.payListener = payListener;
		switch (payMode) {
			case H5Pay:

				PayApi.h5Pay(mActivity, payBean, payListener);
				break;
			default:
				break;
		}

    }

	public static void h5Pay(final PayBean payBean,final PayListener payListener) {
		// Platform version: a logged-in user pays at once; otherwise login runs first and payment
		// starts only if login returns SUCCESS. Third-party version: success is reported
		// immediately with an empty JSON object and code 200, and no payment request is made.
		checkPlatform(new PlatformVersion.CheckPlatformListener() {
			@Override
			public void onCheck(int code) {
				version=eContentVersion.values()[code];
				switch (version){
					case PLATFORM:
						if (isLogin()) {
							option = eOption.PAY;
							FGSDKApi.payListener = payListener;
							PayApi.h5Pay(mActivity, payBean, payListener);
							// This break leaves the whole switch, so the login branch below runs
							// only when isLogin() is false.
							break;
						}else{
							//先登录平台账号
							option = eOption.LOGIN;
							UserApi.newLogin(mActivity, new UserListener() {
								@Override
								public void doAuth() {
								}
								@Override
								public void beforeAuth() {
								}
								@Override
								public void afterAuth(RetRecord retRecord) {
									//登录成功才支付
									if (retRecord != null && retRecord.getErrno() == RequestCode.SUCCESS) {
										option = eOption.PAY;
										FGSDKApi.payListener = payListener;
										PayApi.h5Pay(mActivity, payBean, payListener);
									}
								}
							});
						}
						break;
					case THIRDPARTY:
						//第三方支付，返回一个空json
						payListener.onPay(LibDataUtils.buildRetRecord(RequestCode.SUCCESS, "创建第三方支付", 200, new JSONObject()));
						break;
					default:
						break;
				}

			}
		});
	}

    /**
	 * 设置SharedPreferences字段
	 */
	public static void setCache(String key, String value) {
		if (sharedPreferencesUtils== null) {
			sharedPreferencesUtils=LibSharedPreferencesUtils.getInstance(mActivity);
		}
		sharedPreferencesUtils.putInfo(key, value);
	}
	public static String getCache(String key) {
		if (sharedPreferencesUtils== null) {
			sharedPreferencesUtils=LibSharedPreferencesUtils.getInstance(mActivity);
		}
		return sharedPreferencesUtils.getInfo(key);
	}
	
	public static boolean checkLoginState() {
		return false;
	}


}
