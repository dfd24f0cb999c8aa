/*
 * Bridges a web game shell to the GP payment and login SDK: onOtherCreate loads IGPApi,
 * initialises it, and a successful init starts the SDK login. The login token is verified by a
 * signed server call, then FGSDKApi.login authenticates and the web view loads the game page with
 * the returned api_token. A pay request from the page fetches an order through FGSDKApi.getFGOrder
 * and hands it to otherPay, which needs role info in gpsdkPlayerInfo and loads it first when it is
 * missing. mIGPApi stays null until the SDK loader callback runs, so every SDK call made before
 * then has to be guarded or avoided.
 */
package com.raldania.yxyfk.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.velritec.bean.LoginBean;
import com.velritec.bean.TPLoginBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.gamerole.LoadRoleListener;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.module.openservice.OpenServiceListener;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.raldania.yxyfk.guopan.R;
import com.raldania.yxyfk.home.jsbridge.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FGMainActivity {
    public static final String TAG = "yxyfk-GUOPAN";

    private String fg_loginId;

    /**
     * Cached role data for the logged-in player; null means no role is known yet. It is filled by
     * createRoleInfo or either uploadUserInfo, and otherPay reads it to fill payment fields. A
     * later load replaces it.
     */
    private GPSDKPlayerInfo gpsdkPlayerInfo;

    /**
     * Null until the GPApiFactory callback in onOtherCreate delivers the API; executeOtherLogin
     * and otherOnExit check for null, other callers rely on it being set.
     */
    private IGPApi mIGPApi;
    private IGPUserObsv mUserObsv = new IGPUserObsv() {

        @Override
        public void onFinish(GPUserResult result) {
            // Only result code 0 continues the flow: the SDK's uid and token go to checkToken for
            // server verification before any platform login happens. Code 1 and any other code are
            // only logged.
            switch (result.mErrCode) {
                case 0:
                    writeLog("登录回调:登录成功");
                    writeLog("可通过getLoginUin获取用户唯一uid");
                    writeLog("可通过getLoginToken获取用户的令牌");
                    checkToken(mIGPApi.getLoginUin(),mIGPApi.getLoginToken());
                    break;
                case 1:
                    writeLog("登录回调:登录失败");
                    break;
            }
        }
    };
    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

        @Override
        public void onInitFinish(GPSDKInitResult result) {
            Log.i(TAG, "GPSDKInitResult mInitErrCode: " + result.mInitErrCode);
            Log.i(TAG, "loginToken" + mIGPApi.getLoginToken());
            // Code 0 is the only case that starts login, so a network, config or update result
            // leaves the user logged out with nothing but a log line.
            switch (result.mInitErrCode) {
                case 1:
                    writeLog("初始化回调:初始化网络错误");
                    break;
                case 2:
                    writeLog("初始化回调:初始化配置错误");
                    break;
                case 0:
                    writeLog("初始化回调:初始化成功");
                    otherLogin();
                    break;
                case 3:
                    writeLog("初始化回调:游戏需要更新");
                    break;
            }

        }
    };
    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {

        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            // The upload result may arrive on any thread, so the handling is posted to the UI
            // thread; both createRoleInfo and uploadUserInfo share this observer.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gpUploadPlayerInfoResult.mResultCode == 0) {
                        writeLog("上报数据回调:成功");
                    } else {
                        // 上报角色失败
                        writeLog("上报数据回调:失败");
                    }
                }
            });
        }
    };

    private IGPPayObsv mPayObsv = new IGPPayObsv() {

        @Override
        public void onPayFinish(GPPayResult payResult) {
            // A null result is dropped without a dialog, since showPayResult reads mErrCode from
            // it.
            if (payResult == null) {
                return;
            }

            showPayResult(payResult);
        }

    };


    private IGPExitObsv mExitObsv = new IGPExitObsv() {

        @Override
        public void onExitFinish(GPExitResult result) {
            // Code 1 means the user confirmed exit: the home screen is launched first so the user
            // lands on the launcher, then the process is ended with System.exit(0). Codes 6 and 7
            // are only logged, and the game keeps running.
            switch (result.mResultCode) {
                case 1:
                    writeLog("退出回调:调用退出游戏，请执行退出逻辑");
                    Toast.makeText(MainActivity.this, "GPSDKExitResultCodeExitGame", Toast.LENGTH_SHORT).show();
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(home);
                    System.exit(0);
                    break;
                case 6:
                    writeLog("退出回调:调用退出弹框失败");
                    break;
                case 7:
                    writeLog("退出回调:调用关闭退出弹框");
                    break;
            }
        }
    };

    /**
     * Starts the SDK login; its outcome arrives in mUserObsv. Callers must make sure mIGPApi is
     * already set.
     */
    public void otherLogin() {
        mIGPApi.login(getApplication(), mUserObsv);
    }

    /**
     * Shows a one-button dialog with the message; the button only dismisses it, so the dialog
     * never triggers further work.
     */
    void show(final String msg) {
        FGSDKApi.showSimpleButtonDialog(msg, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FGSDKApi.dialogDismiss();
            }
        });
    }

    /**
     * Maps each SDK pay code to a log line and a user dialog; for example code 2 shows the
     * insufficient-balance text and code 0 tells the user the item is being delivered. Codes not
     * listed fall through to the default, which shows the result's toString.
     */
    void showPayResult(GPPayResult payResult) {
        switch (payResult.mErrCode) {
            case 1000:
                writeLog("支付回调:其他错误");
                show("其他错误");
                break;
            case -1:
                writeLog("支付回调:无登陆");
                show("无登陆");
                break;
            case -2:
                writeLog("支付回调:参数错误");
                show("参数错误");
                break;
            case 0:
                writeLog("支付回调:购买成功");
                show("支付成功，道具正在发放中...");
                break;
            case 2:
                writeLog("支付回调:余额不足");
                show("余额不足");
                break;
            case 3:
                writeLog("支付回调:该订单已经完成");
                show("该订单已经完成");
                break;
            case 5:
                writeLog("支付回调:服务器错误");
                show("服务器错误");
                break;
            case 4:
                writeLog("支付回调:用户取消");
                show("用户取消");
                break;
            case 1:
                writeLog("支付回调:用户被限制");
                show("用户被限制");
                break;
            case 9:
                writeLog("支付回调:登录态失效");
                show("登录态失效");
                break;
            case 8:
                writeLog("支付回调:后台购买超时");
                show("后台购买超时");
                break;
            case 6:
                writeLog("支付回调:后台正在轮循购买");
                show("后台正在轮循购买");
                break;
            case 7:
                writeLog("支付回调:后台购买成功");
                show("后台购买成功");
                break;
            default:
                writeLog("支付回调:未知错误 " + payResult.toString());
                show("fail " + payResult.toString());
                break;
        }
    }

    @Override
    protected void onOtherCreate(Bundle savedInstanceState) {
        // The SDK is loaded asynchronously; everything that needs mIGPApi, including init and
        // therefore login, happens inside this callback.
        GPApiFactory.getGPApiForMarshmellow(this, new Callback() {
            @Override
            public void onCallBack(IGPApi api) {
                // When loading fails, mIGPApi stays null, so login, exit and the SDK calls behind
                // them never run.
                if (api == null) {
                    writeLog("果盘SDK加载失败");
                    show("果盘SDK加载失败");
                    return;
                }
                mIGPApi = api;
                // Order inside the callback: the field is assigned first so the observers below
                // can use it, onCreate runs before initSdk, and the inner event observer is set
                // before init so a logout raised after init is caught.
                mIGPApi.setLogOpen(false);
                mIGPApi.onCreate(MainActivity.this);
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

                    @Override
                    public void onSdkLogout() {
                        writeLog("sdk登出回调:登录成功");
                        // After an SDK-side logout, the login dialog is opened again right away
                        // with the same observer, so a new login repeats the whole token check and
                        // platform login chain.
                        mIGPApi.login(getApplication(), mUserObsv);
                    }

                    @Override
                    public void onSdkSwitchAccount() {

                    }
                });
                mIGPApi.initSdk(MainActivity.this, "YOUR_GUOPAN_APP_ID",
                        "YOUR_GUOPAN_APP_KEY", mInitObsv);
            }
        });

    }


    private void writeLog(String text) {
        Log.i(TAG, text);
    }

    @Override
    protected void afterInitView(TPLoginBean tpLoginBean) {
        // Registers JsBridge under the name "android", so scripts in the X5 web page call it as
        // window.android.
        super.setShowStartDialog(true);
        this.getX5WebView().addJavascriptInterface(new JsBridge(this), "android");
    }

    @Override
    protected void executeOtherLogin() {
        // 启动时果盘 SDK 尚未加载，由初始化回调登录
        if (mIGPApi != null) {
            otherLogin();
        }
    }

    /**
     * Loads the role for uid, caches it in gpsdkPlayerInfo, reports it to the SDK and, when
     * orderObj is given, resumes the payment. Because gpsdkPlayerInfo is set before otherPay runs
     * again, the second otherPay call takes the buy branch instead of looping.
     */
    private void uploadUserInfo(String uid, JSONObject orderObj) {
        FGSDKApi.loadGameUserInfo(uid, null, new LoadRoleListener() {

            @Override
            public void loadFailed(JSONObject rs) {
            }

            @Override
            public void loadSuccess(JSONObject rs) {
                // Unlike the public overload, errno is not checked here; only the presence of a
                // data object decides. If it is missing, the pending payment is dropped without
                // any message.
                rs = rs != null ? rs.optJSONObject("data") : null;
                if (rs != null) {
                    gpsdkPlayerInfo = new GPSDKPlayerInfo();
                    gpsdkPlayerInfo.mType = 100;
                    gpsdkPlayerInfo.mGameLevel = rs.optString("level");
                    gpsdkPlayerInfo.mPlayerId = rs.optString("roleId");
                    gpsdkPlayerInfo.mPlayerNickName = rs.optString("roleName");
                    gpsdkPlayerInfo.mServerId = rs.optString("serverId");
                    gpsdkPlayerInfo.mServerName = rs.optString("serverName");
                    gpsdkPlayerInfo.mBalance = 0;
                    gpsdkPlayerInfo.mGameVipLevel = rs.optString("vip");
                    gpsdkPlayerInfo.mPartyName = rs.optString("partyName");
                    writeLog("上报的信息为:" + gpsdkPlayerInfo.mGameLevel + ";"
                            + gpsdkPlayerInfo.mPlayerId + ";" + gpsdkPlayerInfo.mPlayerNickName + ";" + gpsdkPlayerInfo.mServerId
                            + ";" + gpsdkPlayerInfo.mServerName);
                    mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);

                    if (orderObj != null) {
                        otherPay(orderObj);
                    }
                }
            }
        });
    }

    /**
     * Builds the SDK payment from the server order JSON. Without cached role info the order is
     * parked in uploadUserInfo, which calls back here once the role is loaded; only the second
     * branch actually calls buy.
     */
    private void otherPay(JSONObject paymentJson) {

        GPSDKGamePayment gpsdkGamePayment = new GPSDKGamePayment();
        gpsdkGamePayment.mItemName = paymentJson.optString("goodsname");
        gpsdkGamePayment.mPaymentDes = paymentJson.optString("goodsdesc");
        // optString returns an empty string for a missing key, and Float.valueOf and
        // Integer.valueOf throw NumberFormatException on it, so money and goodsnum must be present
        // and numeric.
        gpsdkGamePayment.mItemPrice = Float.valueOf(paymentJson.optString("money"));
        gpsdkGamePayment.mItemCount = Integer.valueOf(paymentJson.optString("goodsnum"));
        gpsdkGamePayment.mCurrentActivity = this;
        gpsdkGamePayment.mSerialNumber = paymentJson.optString("order_no");

        // The item id reuses the order number, so each order counts as its own item.
        gpsdkGamePayment.mItemId = gpsdkGamePayment.mSerialNumber;
        // The timestamp suffix makes the reserved string differ between requests made in different
        // milliseconds.
        gpsdkGamePayment.mReserved = "reserved_string_" + System.currentTimeMillis();
        if (gpsdkPlayerInfo == null) {
            this.uploadUserInfo(paymentJson.optString("uid"), paymentJson);
        } else {
            gpsdkGamePayment.mPlayerId = gpsdkPlayerInfo.mPlayerId;
            gpsdkGamePayment.mPlayerNickName = gpsdkPlayerInfo.mPlayerNickName;
            gpsdkGamePayment.mServerId = gpsdkPlayerInfo.mServerId;
            gpsdkGamePayment.mServerName = gpsdkPlayerInfo.mServerName;
            gpsdkGamePayment.mRate = 100;
            Log.e(TAG, gpsdkGamePayment.mReserved);
            mIGPApi.buy(gpsdkGamePayment, mPayObsv);
        }
    }


    @Override
    public void pay(String paymentStr) {
        if (LibSysUtils.isEmpty(paymentStr)) {
            Toast.makeText(this, "支付参数异常，请联系客服", Toast.LENGTH_LONG).show();
            return;
        }
        // order_no stays null only when paymentStr is not valid JSON. A missing key gives an empty
        // string from optString, and that empty value still reaches getFGOrder.
        JSONObject paymentParams = null;
        String order_no = null;
        try {
            paymentParams = new JSONObject(paymentStr);
            order_no = paymentParams.optString("order_no");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (order_no != null) {
            // Asks the backend to create the order for this pay channel. Both listeners pass a
            // successful record's data to otherPay; only the second one shows the server's
            // message, or a fallback text for a null record, when the request fails.
            FGSDKApi.getFGOrder(order_no, ePay.GUOPANPAY, new PayListener() {
                @Override
                public void onPay(RetRecord retRecord) {
                    if (retRecord != null && retRecord.getErrno() == RequestCode.SUCCESS) {//支付下单成功
                        JSONObject paymentJson = retRecord.getData();
                        otherPay(paymentJson);
                    }
                }

                @Override
                public void onCancel() {

                }
            }, new PayListener() {
                @Override
                public void onPay(RetRecord retRecord) {
                    if (retRecord != null && retRecord.getErrno() == RequestCode.SUCCESS) {
                        JSONObject paymentJson = retRecord.getData();
                        otherPay(paymentJson);
                    } else {
                        String final_msg = retRecord == null ? "支付失败，请稍后再试！" : retRecord.getMessage();
                        // The toast is posted to the UI thread because this listener may run on
                        // another thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, final_msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {

                }
            }, null);
        } else {
            Toast.makeText(this, "支付参数异常，请联系客服", Toast.LENGTH_LONG).show();
        }

    }

    private void startCheckPermission() {
    }

    @Override
    public void showLogin(String errorMsg) {
    }

    @Override
    protected FGMainActivity.LoginMode getLoginMode() {
        // THIRDPARTY mode makes the base activity call executeOtherLogin instead of its own login
        // UI.
        return FGMainActivity.LoginMode.THIRDPARTY;
    }

    /**
     * 调用游戏的登陆
     *
     * @param uin
     * @param token
     */
    private void checkToken(String uin, String token) {
        // Builds the verification request: token, game uin and both app ids are put in first, then
        // the signature is computed over them.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("token", token);
            paramsJson.put("game_uin", uin);
            paramsJson.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            paramsJson.put("appid", "YOUR_GUOPAN_APP_ID");

            // The sign is an MD5 of the built sign string of the current fields plus "&key=" and
            // FG_APP_KEY; it is added only after hashing so it is not part of its own input, and
            // the server must rebuild the string in the same way.
            String sign = LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(paramsJson) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            paramsJson.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the signed parameters to API_URL + "/api/appsdk/gpverify". A null response or a
        // non-success errno ends the login silently.
        new HttpConnectionUtil().setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/gpverify").setParams(paramsJson).syncPost(new HttpConnectionUtil.Callback() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                if (jsonObject != null) {
                    int retCode = jsonObject.optInt("errno");
                    if (retCode == RequestCode.SUCCESS) {//自动登录
                        LoginBean loginBean = new LoginBean();
                        // The platform account is keyed by the SDK uid, with the SDK account name
                        // as nickname.
                        loginBean.setOpenid(mIGPApi.getLoginUin());
                        loginBean.setNickname(mIGPApi.getAccountName());

                        doPlatformLogin(eLogin.GUOPAN, loginBean);
                    }
                }
            }
        });
    }


    /**
     * 平台登陆
     *
     * @param type
     * @param loginBean
     */
    private void doPlatformLogin(final eLogin type, LoginBean loginBean) {

        FGSDKApi.login(type, loginBean, new UserListener() {
            @Override
            public void beforeAuth() {
            }

            @Override
            public void doAuth() {
            }

            @Override
            public void afterAuth( RetRecord authInfo) {
                if (authInfo != null && authInfo.getErrno() == RequestCode.SUCCESS) {//登录成功
                    // The api_token from the auth data is final so the nested callbacks can use it
                    // when loading the page.
                    final String api_token = authInfo.getData().optString("api_token");
                    FGSDKApi.checkOpenService(eLogin.GUOPAN, new OpenServiceListener() {
                        @Override
                        public void entrySuccess( JSONObject jsonObject) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // LibSysUtils.FormatString fills mHomeUrl, which getGameUrl
                                    // sets, with the api_token, and the web view loads the result
                                    // on the UI thread.
                                    getX5WebView().loadUrl(LibSysUtils.FormatString(MainActivity.this.mHomeUrl, api_token));
                                }
                            });

                        }
                    });


                }
            }
        });
    }

    @Override
    protected void onOtherStart() {

    }

    @Override
    protected void onOtherRestart() {

    }

    @Override
    protected void onOtherResume() {

    }

    @Override
    protected void onOtherPause() {

    }

    @Override
    protected void onOtherStop() {

    }

    @Override
    protected void onOtherDestroy() {

    }

    @Override
    protected boolean onOtherKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is handled, and it is always consumed. Before the SDK loads,
        // otherOnExit does nothing, so Back has no effect until then.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            otherOnExit();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onOtherKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onOtherNewIntent(Intent intent) {

    }

    @Override
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void otherOnExit() {
        // 果盘SDK加载完成前没有退出框
        if (mIGPApi != null) {
            mIGPApi.exit(mExitObsv);
        }
    }

    /**
     * Public version of the role loader: it requires errno to be success and a data object, then
     * caches and reports the role, but never starts a payment. A null reqData or a failed load
     * leaves gpsdkPlayerInfo as it was.
     */
    @Override
    public void uploadUserInfo(JSONObject reqData) {
        if (reqData != null) {
            FGSDKApi.loadGameUserInfo(reqData.optString("uid"), null, new LoadRoleListener() {

                @Override
                public void loadFailed(JSONObject rs) {
                }

                @Override
                public void loadSuccess(JSONObject rs) {
                    if (rs != null && rs.optInt("errno") == RequestCode.SUCCESS) {
                        JSONObject roleData = rs.optJSONObject("data");

                        if (roleData != null) {
                            gpsdkPlayerInfo = new GPSDKPlayerInfo();
                            gpsdkPlayerInfo.mType = 100;
                            gpsdkPlayerInfo.mGameLevel = roleData.optString("level");
                            gpsdkPlayerInfo.mPlayerId = roleData.optString("roleId");
                            gpsdkPlayerInfo.mPlayerNickName = roleData.optString("roleName");
                            gpsdkPlayerInfo.mServerId = roleData.optString("serverId");
                            gpsdkPlayerInfo.mServerName = roleData.optString("serverName");
                            gpsdkPlayerInfo.mBalance = 0;
                            gpsdkPlayerInfo.mGameVipLevel = roleData.optString("vip");
                            gpsdkPlayerInfo.mPartyName = roleData.optString("partyName");
                            writeLog("上报的信息为:" + gpsdkPlayerInfo.mGameLevel + ";"
                                    + gpsdkPlayerInfo.mPlayerId + ";" + gpsdkPlayerInfo.mPlayerNickName + ";" + gpsdkPlayerInfo.mServerId
                                    + ";" + gpsdkPlayerInfo.mServerName);
                            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected TPLoginBean getTPLoginBean() {
        // Returning null means there is no preset third-party login data; login goes through the
        // SDK flow.
        return null;
    }

    @Override
    protected void onOtherBackPressed() {

    }

    @Override
    protected String getGameUrl() {
        // mHomeUrl is set here as a side effect, and doPlatformLogin later fills its {1}
        // placeholder with the api_token.
        mHomeUrl = "https://res.game.example/index.html?code={1}";
        return "https://res.game.example/index.html?code={1}";
    }

    @Override
    protected int getBackgroundImageId() {
        return R.drawable.start;
    }

    /**
     * Parses a role JSON string, caches it and reports it with createPlayerInfo instead of
     * uploadPlayerInfo. An empty string does nothing, invalid JSON is only printed, and mIGPApi
     * must already be set.
     */
    public void createRoleInfo(String rs) {
        if (!LibSysUtils.isEmpty(rs)) {
            try {
                JSONObject roleData = new JSONObject(rs);
                gpsdkPlayerInfo = new GPSDKPlayerInfo();
                gpsdkPlayerInfo.mType = 100;
                gpsdkPlayerInfo.mGameLevel = roleData.optString("level");
                gpsdkPlayerInfo.mPlayerId = roleData.optString("roleId");
                gpsdkPlayerInfo.mPlayerNickName = roleData.optString("roleName");
                gpsdkPlayerInfo.mServerId = roleData.optString("serverId");
                gpsdkPlayerInfo.mServerName = roleData.optString("serverName");
                gpsdkPlayerInfo.mBalance = 0;
                gpsdkPlayerInfo.mGameVipLevel = roleData.optString("vip");
                gpsdkPlayerInfo.mPartyName = roleData.optString("partyName");
                writeLog("上报的信息为:" + gpsdkPlayerInfo.mGameLevel + ";"
                        + gpsdkPlayerInfo.mPlayerId + ";" + gpsdkPlayerInfo.mPlayerNickName + ";" + gpsdkPlayerInfo.mServerId
                        + ";" + gpsdkPlayerInfo.mServerName);
                mIGPApi.createPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
