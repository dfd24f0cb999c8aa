/*
 * Abstract full-screen activity that hosts the game page in an X5WebView and drives startup
 * through a network check and a login mode chosen by the subclass. onCreate reads the game URL and
 * TPLoginBean from the subclass, wires the WebView, calls onOtherCreate and FGSDKApi.onCreate, and
 * then checks the network. Once the device is online, startGame branches on getLoginMode. A
 * successful login yields an api_token that is combined with mHomeUrl to load the page, and
 * finished page loads hide the boot panel and close the start dialog. Most final lifecycle
 * callbacks notify FGSDKApi and then call the matching onOther hook, so subclasses extend
 * behaviour only through those hooks.
 */
package com.velritec.fgsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velritec.bean.DialogParamsBean;
import com.velritec.bean.TPLoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.tencent.X5.X5WebView;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.LibAnimationUtils;
import com.velritec.fgsdk.utils.LibNetworkUtils;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FGMainActivity extends Activity {

    /**
     * Selects the startGame branch: guest login, the subclass's executeOtherLogin, cached guest or
     * third-party dialog, or platform login through mUserListener.
     */
    public enum LoginMode {GUEST, THIRDPARTY, BOTH, VELRITEC}

    /**
     * WebView，由于X5WebView已经封装接口，所以不用进行修改
     */
    public X5WebView mWebView;

    /**
     * 游戏首页地址
     */
    protected String mHomeUrl = "";

    /**
     * 日志标签
     */
    private final static String TAG = "FGMainActivity";

    /**
     * 【登录方式，默认是两种都有】
     */
    private LoginMode lMode = LoginMode.BOTH;

    /**
     * 当用户是游客登录时，此变量用于判断是否出现“游戏启动中”。默认出现此提示，
     * 当游戏需要在登录时，在此时弹出界面，而不想出现“游戏启动中”时，设置为 false
     */
    private boolean showStartDialog = true;

    /**
     * Read only in the GUEST, THIRDPARTY and VELRITEC branches of startGame, so set it before
     * startGame runs, for example in onOtherCreate; BOTH never shows the start dialog.
     */
    protected void setShowStartDialog(boolean showStartDialog) {
        this.showStartDialog = showStartDialog;
    }

    /**
     * 【内部调用】 WebView 载入地址
     */
    protected final void webViewLoadUrl(String url) {
        // mWebView is assigned only in initView during onCreate, so calling this earlier throws a
        // NullPointerException.
        mWebView.loadUrl(url);
    }

    protected void setUserListener(UserListener mUserListener) {
        // Needed only for LoginMode.VELRITEC; startGame logs an error and skips login while this
        // is null, so set it in onOtherCreate or earlier.
        this.mUserListener = mUserListener;
    }

    private UserListener mUserListener;
    /**
     * ************* 第三方登录 start ************
     */

    /**
     * 【内部调用，定义第三方相关信息】
     */
    private TPLoginBean tpLoginBean;

    /**
     * 【用户自定义实现，显示loading】
     */
    protected void showLoadingDialog() {
        // Created on first use and reused afterwards, so repeated calls show the same Dialog.
        if (loadingDialog == null) {
            initLoadingDialog();
        }
        loadingDialog.show();
    }

    public FGCustomDialogUtils getDialogUtils() {
        // Created lazily, but startGame replaces the field with a fresh instance, so calls made
        // after startGame reach the instance that showed the start dialog.
        if (dialogUtils == null) {
            dialogUtils = new FGCustomDialogUtils(this);
        }
        return dialogUtils;
    }

    /**
     * 【内部调用，初始化loading】
     */
    private final void initLoadingDialog() {
        loadingDialog = new Dialog(this, R.style.fg_custom_dialog);
        loadingDialog.setContentView(R.layout.fg_dialog_loading);
    }

    /**
     * 【内部调用，loading对话框】
     */
    private Dialog loadingDialog;

    /**
     *  【用户自定义实现，隐藏loading】
     */
    protected void hideLoadingDialog() {
        // Does nothing if the loading dialog was never created.
        if (null == loadingDialog) {
            return;
        }
        loadingDialog.dismiss();
    }

    /**
     * ************* 第三方登录 end ************
     */

    /**
     * ************* 公共方法 start **************
     */

    protected FGMainActivity() {
    }

    /**
     * 当前Activity的启动
     * 进行以下操作
     * 1. 第三方登录（由游戏自己实现）；
     */
    @Override protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows below; otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setBackgroundResource(android.R.color.black);

        //加载初始画面
        setContentView(R.layout.fg_activity_main);
        //游戏URL
        initGameUrl();

        //初始化第三方登录信息
        initTParams();

        //初始化WebView
        initView();

        //游戏自己项目区域的初始化
        onOtherCreate(savedInstanceState);

        //SDK调用onCreate
        FGSDKApi.onCreate(this);

        // Must exist before checkNetwork, which uses it at once and again from its dialog
        // listeners.
        mLibNetworkUtils = new LibNetworkUtils(this);
        checkNetwork();
    }

    private LibNetworkUtils mLibNetworkUtils;
    /**
     * Shared by the settings launch and onActivityResult; a result with this code from any
     * activity triggers a network recheck, including a subclass request that also uses 1000.
     */
    private static final int SETTING_NETWORK_REQUEST_CODE = 1000;

    private void checkNetwork() {
        // When offline, a two-button dialog is shown and the game does not start; when online,
        // startGame runs directly.
        if (!mLibNetworkUtils.checkNetworkState()) {
            //去设置界面
            DialogParamsBean bean = new DialogParamsBean();
            bean.setContent(getString(R.string.fg_common_network_err_txt));
            bean.setConfirmText(getString(R.string.fg_common_set_network_txt));
            bean.setCancelText(getString(R.string.fg_common_reload_txt));
            bean.setConfirmListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Opens network settings; the result comes back to onActivityResult, which
                    // calls checkNetwork again, so this cycle repeats until a connection exists.
                    mLibNetworkUtils.networkSetting(SETTING_NETWORK_REQUEST_CODE);
                    FGSDKApi.dialogDismiss();
                }
            });
            bean.setCancelListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    //检测网络是否连接
                    if (mLibNetworkUtils.checkNetworkState()) {
                        // The reload button closes the dialog only once a connection exists; while
                        // the device is still offline the dialog stays and nothing starts.
                        FGSDKApi.dialogDismiss();
                        startGame();
                    }
                }
            });
            FGSDKApi.showTwoButtonDialog(bean);
        } else {
            startGame();
        }
    }

    /**
     * 返回，退出时调用
     */
    @Override public final void onBackPressed() {
        // super runs first, so the default back handling, which finishes the activity, happens
        // before the subclass hook.
        super.onBackPressed();
        onOtherBackPressed();
    }

    /**
     * 其他Activity的返回值
     */
    @Override protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FGSDKApi sees every result first, then code 1000 triggers the network recheck, and then
        // the subclass hook receives every code, 1000 included.
        FGSDKApi.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == SETTING_NETWORK_REQUEST_CODE) {
            //从网络设置返回，重新检测网络
            checkNetwork();
        }
        onOtherActivityResult(requestCode, resultCode, data);
    }

    @Override protected final void onRestart() {
        super.onRestart();
        FGSDKApi.onRestart(this);
        onOtherRestart();
    }

    @Override protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FGSDKApi.onNewIntent(intent);
        onOtherNewIntent(intent);
    }

    /**
     * 【由子类完成】其他创建,父方法的子方法
     */
    protected abstract void onOtherCreate(Bundle savedInstanceState);

    /**
     * 【由子类完成】重新启动时，需要完成的项目
     */
    protected abstract void onOtherRestart();

    /**
     * 【由子类完成】收到新Intent时调用
     */
    protected abstract void onOtherNewIntent(Intent intent);

    /**
     * 【由子类完成】其他Activity的返回值
     */
    protected abstract void onOtherActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 【由子类完成】返回键按下时调用
     */
    protected abstract void onOtherBackPressed();

    @Override protected final void onDestroy() {
        super.onDestroy();
        // The SDK is notified before onOtherDestroy runs.
        FGSDKApi.onDestroy(this);
        onOtherDestroy();
    }

    /**
     * 【由子类完成】程序退出时，子类需要销毁的项
     */
    protected abstract void onOtherDestroy();

    @Override protected final void onStart() {
        super.onStart();
        FGSDKApi.onStart(this);
        onOtherStart();
    }

    /**
     * 【由子类完成】启动时，需要完成的项目
     */
    protected abstract void onOtherStart();

    @Override protected final void onResume() {
        super.onResume();
        FGSDKApi.onResume(this);
        onOtherResume();
    }

    /**
     * 【由子类完成】恢复时，需要完成的项目
     */
    protected abstract void onOtherResume();

    @Override public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // The return value comes wholly from the subclass; Activity's own onKeyUp is not called
        // here.
        return onOtherKeyUp(keyCode, event);
    }

    /**
     * 【由子类完成】 按键抬起的处理
     */
    protected abstract boolean onOtherKeyUp(int keyCode, KeyEvent event);

    @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses likewise depend on onOtherKeyDown alone.
        return onOtherKeyDown(keyCode, event);
    }

    /**
     * 【由子类完成】 按键按下的处理
     */
    protected abstract boolean onOtherKeyDown(int keyCode, KeyEvent event);

    @Override protected final void onPause() {
        super.onPause();
        FGSDKApi.onPause(this);
        onOtherPause();
    }

    /**
     * 【由子类完成】 暂停时，需要完成的项目
     */
    protected abstract void onOtherPause();

    @Override protected final void onStop() {
        super.onStop();
        FGSDKApi.onStop(this);
        onOtherStop();
    }

    /**
     * 【由子类完成】 正常停止
     */
    protected abstract void onOtherStop();

    /**
     * 定义loading
     */
    private FGCustomDialogUtils dialogUtils;

    /**
     * 【内部调用】 WebView 载入地址
     */
    public final void loadWebViewUrl(String alias) {
        // checkPlatformLogin passes the api_token here; the URL is built from mHomeUrl and that
        // value through LibSysUtils.FormatString.
        mWebView.loadUrl(LibSysUtils.FormatString(mHomeUrl, alias));
    }

    /**
     * 尝试快速登录
     */
    private boolean quickLogin() {
        // Reuses the cached record and returns true, after loading the page, only for a successful
        // record whose openid LibSysUtils.isEmpty reports as empty. For example, errno SUCCESS
        // with no openid key makes optString give "" and the page loads with api_token. A null
        // record, an error, or a set openid returns false, so the caller runs a full login.
        RetRecord record = FGSDKApi.getUserRecord();
        if (record != null && record.getErrno() == RequestCode.SUCCESS && LibSysUtils.isEmpty(
                record.getData().optString("openid"))) {
            mWebView.loadUrl(LibSysUtils.FormatString(mHomeUrl, record.getData().optString("api_token")));
            return true;
        } else {
            return false;
        }
    }

    private void _doLogin() {

    }

    /**
     * 根据登录方式启动游戏
     */
    private final void startGame() {
        // Each start gets a new instance; getDialogUtils and onPageFinished then use this instance
        // to close the start dialog.
        dialogUtils = new FGCustomDialogUtils(this);

        lMode = getLoginMode();
        // The field default is overwritten on every start, so getLoginMode is the only source, and
        // a null mode falls back to BOTH.
        if (lMode == null) {
            lMode = LoginMode.BOTH;
        }

        switch (lMode) {
            case GUEST:
                //如果是游客登录就显示这个窗口
                if (showStartDialog) {
                    dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
                }

                // The start dialog is shown before the cache check, and after a quick login
                // onPageFinished is left to close it.
                if (!quickLogin()) {
                    FGSDKApi.login(eLogin.GUEST, null, new UserListener() {
                        @Override public void beforeAuth() {
                        }
                        @Override public void doAuth() {
                        }
                        @Override public void afterAuth(RetRecord retRecord) {
                            // On success the page loads and onPageFinished closes the dialog; on
                            // failure the dialog is closed here so the start message does not stay
                            // up.
                            if (retRecord != null && retRecord.getErrno() == RequestCode.SUCCESS) {
                                mWebView.loadUrl(LibSysUtils.FormatString(mHomeUrl, retRecord.getData().optString("api_token")));
                            } else {
                                dialogUtils.closeDialog(FGMainActivity.this);
                            }
                        }
                    });
                }
                break;
            case THIRDPARTY:
                if (showStartDialog) {
                    dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
                }
                // This branch loads no page itself; the start dialog closes only when a page
                // finishes loading or closeDialog is called.
                executeOtherLogin();
                break;
            case BOTH:
                if (!quickLogin()) {
                    // No start dialog is shown here; tpLoginBean comes from getTPLoginBean and
                    // must be non-null, or this line throws a NullPointerException.
                    FGSDKApi.tpLogin(tpLoginBean.getTitle(), tpLoginBean.getResourceId(), tpLoginBean.getListener(), dialogUtils);
                }
                break;
            case VELRITEC:
                //平台登陆
                if (mUserListener == null) {
                    // The return ends startGame before any dialog or login, the same effect a
                    // break would have.
                    Log.e(TAG, "示例平台登陆必须传入UserListener");
                    return;
                }
                if (showStartDialog) {
                    dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
                }
                // Unlike GUEST, no code here loads mHomeUrl after login; the outcome goes to the
                // listener set by setUserListener.
                FGSDKApi.newLogin(mUserListener);
                break;
            default:
                break;
        }
    }

    /**
     * 切换账号
     */
    protected void switchAccount(UserListener userListener) {
        FGSDKApi.switchAccount(userListener);
    }

    /**
     * 获取屏幕的宽度
     */
    private static int getScreenWidth(Context context) {
        // Pixels of the current display, so the value follows the orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * 获取屏幕的高度
     */
    private static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /**
     * 设置启动图片的大小
     * 由于不同的手机，屏幕大小不同，所以启动界面，
     * 不能写死，要根据高宽的不同进行自适应
     */
    private void setStartImageSize() {
        ImageView imageView = (ImageView) findViewById(R.id.fg_startImage);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Each side becomes 60% of the screen and is truncated; a 1080x1920 screen gives a
        // 648x1152 image.
        params.height = (int) (getScreenHeight(this) * 0.6);
        params.width = (int) (getScreenWidth(this) * 0.6);
        imageView.setLayoutParams(params);
    }

    private RelativeLayout boot_panel;
    private Button boot_reload_btn;

    /**
     * 初始化 webView
     */
    private final void initView() {
        // 0 keeps the image from the layout; any other value is used as a drawable resource id.
        if (getBackgroundImageId() != 0) {
            ((ImageView) findViewById(R.id.fg_startImage)).setImageResource(getBackgroundImageId());
        }
        boot_panel = (RelativeLayout) findViewById(R.id.fg_boot_panel);
        boot_reload_btn = (Button) findViewById(R.id.fg_boot_reload_btn);
        // Retries through checkPlatformLogin, which reuses a cached guest login or falls back to
        // executeOtherLogin.
        boot_reload_btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                checkPlatformLogin();
            }
        });
        mWebView = (X5WebView) findViewById(R.id.fg_webView1);
        mWebView.setWebViewClient(new WebViewClient() {

            // Runs for every finished page: the boot panel is hidden only the first time, but the
            // dialog from getDialogUtils is closed each time.
            @Override public void onPageFinished(WebView webView, String s) {
                //页面加载完成后隐藏启动面板，按配置决定是否播放动画
                if (boot_panel.getVisibility() != View.GONE) {
                    if (LibSysUtils.toBoolean(FGSDKApi.getConfig("OVERANIMATION"))) {
                        boot_panel.setAnimation(LibAnimationUtils.outToLeftAnimation(700));
                    }
                    boot_panel.setVisibility(View.GONE);
                }
                getDialogUtils().closeDialog(FGMainActivity.this);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        // tpLoginBean is already set here, because onCreate calls initTParams before initView.
        afterInitView(tpLoginBean);
    }

    protected X5WebView getX5WebView() {
        return mWebView;
    }

    private final void checkPlatformLogin() {
        RetRecord record = FGSDKApi.getUserRecord();
        // A guest record loads the page, and a non-guest or unsuccessful record goes to
        // executeOtherLogin. Unlike quickLogin, getString throws JSONException when api_token is
        // missing; the exception is printed and no page or login follows.
        if (record != null && record.getErrno() == RequestCode.SUCCESS) {
            try {
                //游客登录了
                if (LibSysUtils.isEmpty(record.getData().optString("openid"))) {
                    loadWebViewUrl(record.getData().getString("api_token"));
                } else {
                    executeOtherLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            executeOtherLogin();
        }
    }

    /**
     * ************* 公共方法 end **************
     */

    /**
     * ***************** 由子类完成的方法 begin *****************
     */
    /**
     * 【由子类完成】第三方登录
     */
    protected abstract void executeOtherLogin();

    /**
     * 【由子类完成】登录初始化
     */
    protected abstract TPLoginBean getTPLoginBean();

    /**
     * 【由子类完成】读取游戏地址，并保存游戏地址到mHomeUrl
     */
    protected abstract String getGameUrl();

    /**
     * 【由子类完成】初始化 x5WebView
     */
    protected abstract void afterInitView(TPLoginBean tpLoginBean);

    /**
     * 【由子类完成】 游戏的登陆方式
     */
    protected abstract LoginMode getLoginMode();

    /**
     * 0 means no custom start image; subclasses override this to return a drawable id.
     */
    protected int getBackgroundImageId() {
        return 0;
    }

    /**
     * ***************** 由子类完成的方法 end *****************
     */

    /**
     * 【由子类完成】充值时调用
     */
    public abstract void pay(String args);

    /**
     * 【由子类完成】用户登录时调用
     */
    public abstract void showLogin(String args);

    /**
     * 【由子类完成】 上传用户信息
     */
    public abstract void uploadUserInfo(JSONObject args);

    /**
     * 【内部调用】初始化第三方登录
     */
    private final void initTParams() {
        // Runs in onCreate before initView, so afterInitView and startGame see the subclass's
        // bean.
        this.tpLoginBean = getTPLoginBean();
    }

    /**
     * 【内部调用】初始化游戏URL
     */
    private final void initGameUrl() {
        // Replaces the empty default with the subclass's value; a null from getGameUrl leaves
        // mHomeUrl null for later URL building.
        this.mHomeUrl = getGameUrl();
    }

}
