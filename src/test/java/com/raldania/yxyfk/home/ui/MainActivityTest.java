/*
 * Robolectric tests of MainActivity against GameServerStub and GuopanServiceStub. They cover
 * launch and sign-in, the not-yet-open countdown, payment and role reporting called through
 * JsBridge, the back-key exit dialog, logout and re-login, the no-network dialog, the boot reload
 * button, and device-info upload on pause. Most tests start with AppTests.launchGame, then use
 * waitFor to pump the main looper until an asynchronous result appears. Results are checked
 * through the loaded WebView URL, dialog text, toasts or log lines under MainActivity.TAG. After
 * each test, finishX5 lets the X5 background thread finish so the next test does not hang.
 */
package com.raldania.yxyfk.home.ui;

import static com.raldania.yxyfk.home.AppTests.createOrder;
import static com.raldania.yxyfk.home.AppTests.dialogText;
import static com.raldania.yxyfk.home.AppTests.finishX5;
import static com.raldania.yxyfk.home.AppTests.launchGame;
import static com.raldania.yxyfk.home.AppTests.loadedUrl;
import static com.raldania.yxyfk.home.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.raldania.yxyfk.guopan.R;
import com.raldania.yxyfk.home.AppTests;
import com.raldania.yxyfk.home.jsbridge.JsBridge;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.gamerole.GameRoleInfo;
import com.velritec.fgsdk.module.gamerole.SubmitRoleListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.server.GameServerStub;
import com.veltevio.gpsdk.GuopanServiceStub;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected log for the role built by createRole: level, role id, role name, server id and
     * server name, joined by ; in that order.
     */
    private static final String ROLE_LOG = "上报的信息为:12;r1;勇者;s1;一服";

    @After
    public void waitForX5() {
        // Runs after every test, including failed ones.
        finishX5();
    }

    @Test
    public void launchSignsInThroughGuopanAndOpensTheGame() throws Exception {
        MainActivity activity = launchGame();
        String url = loadedUrl(activity);
        // The game URL is the fixed page address followed by a code query made of word characters.
        assertTrue(url, url.matches("https://res\\.game\\.example/index\\.html\\?code=\\w+"));
        View bootPanel = activity.findViewById(R.id.fg_boot_panel);
        assertEquals(View.VISIBLE, bootPanel.getVisibility());

        // 页面加载完成后启动面板隐藏
        WebView webView = (WebView) activity.mWebView.getView();
        // Calling the WebViewClient directly simulates the page finishing, because Robolectric's
        // WebView loads nothing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        waitFor(() -> bootPanel.getVisibility() == View.GONE);
        assertEquals(View.GONE, bootPanel.getVisibility());
    }

    @Test
    public void notYetOpenShowsCountdownThenLoadsTheGame() throws Exception {
        // An open time 3 seconds ahead makes the server report the game as not yet open, so a
        // notice with that time shows instead of the game.
        long openTime = System.currentTimeMillis() + 3000;
        GameServerStub.setOpenTime(openTime);
        try {
            AppTests.resetLogin();
            AppTests.startServer();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The expected notice is the string resource with {1} replaced by the open time as
            // yyyy-MM-dd HH:mm:ss in the default time zone.
            String notice = activity.getString(R.string.fg_open_service_notice_content_txt).replace("{1}",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(openTime)));
            assertTrue(dialogText(), waitFor(() -> dialogText().contains(notice)));
            assertNull(loadedUrl(activity));
            // 倒计时结束后进入游戏
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue(waitFor(() -> loadedUrl(activity) != null));
            assertTrue(loadedUrl(activity).startsWith("https://res.game.example/index.html?code="));
        } finally {
            // The open time is reset even on failure, so later tests find the server open.
            GameServerStub.setOpenTime(0);
        }
    }

    @Test
    public void payFromPageReadsOrderAndRoleThenShowsGuopanResult() throws Exception {
        MainActivity activity = launchGame();
        JsBridge page = new JsBridge(activity);
        createRole();
        // System.nanoTime gives each run a new order number.
        String order = "{\"order_no\":\"" + createOrder(username(), "T" + System.nanoTime()) + "\"}";
        try {
            // 首次支付：先读角色并上报果盘（角色取自返回的 data），再购买
            GuopanServiceStub.setPayResult(0);
            page.pay(order);
            assertTrue(dialogText(), waitFor(() -> dialogText().contains("支付成功，道具正在发放中...")));
            assertTrue(logged(ROLE_LOG));
        } finally {
            GuopanServiceStub.setPayResult(4);
        }
        page.pay(order);
        assertTrue(dialogText(), waitFor(() -> dialogText().contains("用户取消")));

        // 空的或坏的支付参数
        page.pay("");
        assertEquals("支付参数异常，请联系客服", ShadowToast.getTextOfLatestToast());
        // The toast count is recorded because the next toast has the same text, so only the count
        // proves a new one appeared.
        int shown = ShadowToast.shownToastCount();
        page.pay("{order_no");
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("支付参数异常，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageReportsAndCreatesRoleThroughGuopan() throws Exception {
        MainActivity activity = launchGame();
        JsBridge page = new JsBridge(activity);
        createRole();
        // Uploading with the current user's uid reads the role back and reports it, logging the
        // same ROLE_LOG line.
        page.uploadUserInfo(new JSONObject().put("uid", username()).toString());
        assertTrue(waitFor(() -> logged("上报数据回调:成功")));
        assertTrue(logged(ROLE_LOG));

        page.createRoleInfo("{\"roleId\":\"r2\",\"roleName\":\"法师\",\"serverId\":\"s2\",\"serverName\":\"二服\",\"level\":\"1\"}");
        // Two success lines are required because the earlier upload already logged one; level 1
        // comes from the JSON.
        assertTrue(waitFor(() -> logged("上报的信息为:1;r2;法师;s2;二服")
                && ShadowLog.getLogsForTag(MainActivity.TAG).stream().filter(l -> l.msg.equals("上报数据回调:成功")).count() == 2));
        // 没有区服时果盘回报失败
        page.createRoleInfo("{\"roleId\":\"r3\"}");
        assertTrue(waitFor(() -> logged("上报数据回调:失败")));
    }

    @Test
    public void backKeyShowsGuopanExitDialogAndCloseKeepsTheGame() throws Exception {
        MainActivity activity = launchGame();
        // true means onKeyDown consumed the back key instead of letting it close the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // performClick goes through the same listener a user tap would.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> logged("退出回调:调用关闭退出弹框")));
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void guopanLogoutSignsInAgain() throws Exception {
        MainActivity activity = launchGame();
        String first = loadedUrl(activity);
        // Simulates a logout started from the Guopan account window.
        GuopanServiceStub.logoutFromAccountWindow();
        // A different URL shows that a new sign-in has loaded the game again with a new code.
        assertTrue(waitFor(() -> !first.equals(loadedUrl(activity))));
        assertTrue(logged("sdk登出回调:登录成功"));
        assertTrue(loadedUrl(activity).matches("https://res\\.game\\.example/index\\.html\\?code=\\w+"));
    }

    @Test
    public void noNetworkDialogOpensSettingsAndReloadWaitsForNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 断网的手机：没有活动网络，移动与 WiFi 均为断开
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // 没有移动网络模块的设备
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        AppTests.resetLogin();
        AppTests.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Texts are the message, then the positive and negative buttons, each followed by | as
        // built by AppTests.texts.
        assertEquals("网络连接失败，请检查网络设置|设置网络|重新加载|", dialogText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // positiveButton opens the system settings and closes the dialog.
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        assertFalse(dialog.isShowing());
        // 未启动游戏时页面载入完成
        WebView webView = (WebView) activity.mWebView.getView();
        // Checks that a blank page finishing before the game starts causes no exception.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");

        // 第二次启动：仍断网时“重新加载”不关闭，联网后关闭
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.negativeButton).performClick();
        assertTrue(again.isShowing());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        again.findViewById(R.id.negativeButton).performClick();
        assertFalse(again.isShowing());
        // Once the dialog closes, the loading dialog is the latest one showing.
        assertEquals("游戏启动中...|", dialogText());
        // 从网络设置回来，已联网：启动游戏
        ShadowDialog.getLatestDialog().dismiss();
        // RESULT_CANCELED is the result code that pressing back in the settings screen gives.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("游戏启动中...|", dialogText());
    }

    @Test
    public void bootReloadLoadsGuestTokenElseChannelLogin() throws Exception {
        MainActivity activity = launchGame();
        String url = loadedUrl(activity);
        View reload = activity.findViewById(R.id.fg_boot_reload_btn);
        // 果盘用户（有 openid）：重新走果盘登录，载入新登录用户的地址
        reload.performClick();
        assertTrue(waitFor(() -> !url.equals(loadedUrl(activity))));
        // The reloaded URL carries the api_token of the user the reload signed in.
        assertEquals("https://res.game.example/index.html?code="
                + FGSDKApi.getUserRecord().getData().getString("api_token"), loadedUrl(activity));

        AtomicBoolean guest = new AtomicBoolean();
        FGSDKApi.login(eLogin.GUEST, null, new UserListener() {
            public void beforeAuth() {
            }

            public void doAuth() {
            }

            public void afterAuth(RetRecord r) {
                // Only errno 1001 marks the guest login as done.
                guest.set(r != null && r.getErrno() == 1001);
            }
        });
        assertTrue(waitFor(guest::get));
        JSONObject user = FGSDKApi.getUserRecord().getData();
        // A guest record has an empty openid, which sends the reload down the stored-token path
        // instead of the channel login.
        assertEquals("", user.optString("openid"));
        reload.performClick();
        // No wait is needed: the guest reload loads the URL within the click itself.
        assertEquals("https://res.game.example/index.html?code=" + user.getString("api_token"), loadedUrl(activity));
    }

    @Test
    public void pauseUploadsDeviceInfoOnlyWithPhonePermission() throws Exception {
        AppTests.resetLogin();
        AppTests.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The game is loaded first so username() has a signed-in user to compare with below.
        waitFor(() -> loadedUrl(activity) != null);
        // 设备信息存在 fg_device_info 里
        SharedPreferences prefs = activity.getSharedPreferences("fg_device_info", Context.MODE_PRIVATE);

        // Pausing without READ_PHONE_STATE requests that permission and stores no device info.
        controller.pause();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // settle gives an unexpected upload time to arrive before checking that nothing was
        // stored.
        settle();
        assertNull(prefs.getString("android_device_info", null));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Resuming and pausing again repeats the pause path, now with the permission granted.
        controller.resume().pause();
        assertTrue(waitFor(() -> prefs.getString("android_device_info", null) != null));
        JSONObject info = new JSONObject(prefs.getString("android_device_info", null));
        assertEquals(username(), info.getString("username"));
        assertEquals("10086", info.getString("sdkappid"));
    }

    /** 让异步的回调有机会到达（约 0.5 秒） */
    private static void settle() {
        // The array lets the lambda count its calls. The condition turns true on the 26th check,
        // after 25 sleeps of 20 ms.
        int[] n = {0};
        waitFor(() -> ++n[0] > 25);
    }

    private static boolean logged(String msg) {
        // Matches whole messages logged under MainActivity.TAG only.
        return ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals(msg));
    }

    private static String username() {
        // optString returns an empty string when the record has no username.
        return FGSDKApi.getUserRecord().getData().optString("username");
    }

    /** 游戏按 fgsdk 的方式为当前用户建角色 */
    private static void createRole() {
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setServerId("s1");
        role.setServerName("一服");
        // Level 12 and the id and name values above make up ROLE_LOG; the VIP level is not part of
        // that line.
        role.setLevel("12");
        role.setVip("3");
        AtomicBoolean done = new AtomicBoolean();
        FGSDKApi.subGameUserInfo(role, new SubmitRoleListener() {
            public void onSuccess() {
                done.set(true);
            }

            public void onFaild() {
            }
        });
        // Fails unless the server confirms within about 10 seconds; onFaild leaves done false.
        assertTrue(waitFor(done::get));
    }
}
