package com.veltevio.gpsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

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

import java.util.UUID;

/**
 * 果盘渠道服务（账号与支付）的替身：代替插件dex里的果盘SDK实现，不连接果盘服务器。
 * 和真实服务一样，每个回调都稍后在主线程返回。
 */
public class GuopanServiceStub implements IGPApi {
    private static final String TAG = "GuopanServiceStub";

    private static GuopanServiceStub lastInstance;
    private static int payResult = 4;
    private static int loginCount = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean logOpen;
    private Activity activity;
    private IGPSDKInnerEventObserver innerEventObserver;
    private String loginUin;
    private String loginToken;
    private String accountName;

    public GuopanServiceStub(Context ctx) {
        lastInstance = this;
    }

    // 测试用：设置buy的结果（默认4，用户取消）
    public static void setPayResult(int errCode) {
        payResult = errCode;
    }

    // 测试用：相当于玩家在果盘账号窗口里注销
    public static void logoutFromAccountWindow() {
        final GuopanServiceStub stub = lastInstance;
        stub.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stub.loginUin = null;
                stub.loginToken = null;
                stub.accountName = null;
                if (stub.innerEventObserver != null) {
                    stub.innerEventObserver.onSdkLogout();
                }
            }
        });
    }

    @Override
    public void setLogOpen(boolean open) {
        this.logOpen = open;
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        this.innerEventObserver = observer;
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, final IGPSDKInitObsv obsv) {
        final GPSDKInitResult result = new GPSDKInitResult();
        // 缺少appId或appKey时为配置错误
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
        log("initSdk " + result.mInitErrCode);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                obsv.onInitFinish(result);
            }
        });
    }

    @Override
    public void login(Context ctx, final IGPUserObsv obsv) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loginCount++;
                loginUin = String.valueOf(10000000 + loginCount);
                loginToken = UUID.randomUUID().toString().replace("-", "");
                accountName = "gp_user_" + loginCount;
                log("login " + loginUin);
                GPUserResult result = new GPUserResult();
                result.mErrCode = 0;
                obsv.onFinish(result);
            }
        });
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    @Override
    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        answerPlayerInfo(playerInfo, obsv);
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        answerPlayerInfo(playerInfo, obsv);
    }

    // 有角色id和区服id时成功(0)，否则失败(1)
    private void answerPlayerInfo(GPSDKPlayerInfo playerInfo, final IGPUploadPlayerInfoObsv obsv) {
        final GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        boolean ok = playerInfo != null && !TextUtils.isEmpty(playerInfo.mPlayerId)
                && !TextUtils.isEmpty(playerInfo.mServerId);
        result.mResultCode = ok ? 0 : 1;
        log("playerInfo " + result.mResultCode);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                obsv.onUploadFinish(result);
            }
        });
    }

    @Override
    public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
        final GPPayResult result = new GPPayResult();
        // 没有订单号或价格不大于0时为参数错误(-2)
        if (payment == null || TextUtils.isEmpty(payment.mSerialNumber) || !(payment.mItemPrice > 0)) {
            result.mErrCode = -2;
        } else {
            result.mErrCode = payResult;
        }
        log("buy " + result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                obsv.onPayFinish(result);
            }
        });
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("确定要退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answerExit(obsv, 1);
                            }
                        })
                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answerExit(obsv, 7);
                            }
                        })
                        .show();
            }
        });
    }

    private void answerExit(IGPExitObsv obsv, int code) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = code;
        obsv.onExitFinish(result);
    }

    private void log(String msg) {
        if (logOpen) {
            Log.d(TAG, msg);
        }
    }
}
