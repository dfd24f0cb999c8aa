/*
 * Shared helpers for the Robolectric tests and AppStart. CONF is loaded once from fgsdkconf.ini,
 * so the server stub listens on the port of API_URL with the same app key. resetLogin and
 * setConfig reach into fgsdk static state through reflection. waitFor drives the main looper until
 * asynchronous callbacks land. launchGame and sdkActivity combine the reset, the server start and
 * the activity setup. dialogText flattens the visible text of the newest dialog for assertions.
 */
package com.raldania.yxyfk.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldania.yxyfk.home.ui.MainActivity;
import com.tencent.smtt.sdk.TbsDownloader;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.readconfig.ReadConfig;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.server.GameServerStub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * 测试与启动共用：按 fgsdkconf.ini 启动服务器替身，启动游戏，等待异步结果
 */
public class AppTests {

    /**
     * Filled once, when the class is first used, from src/main/assets/fgsdkconf.ini.
     */
    public static final Properties CONF = new Properties();

    static {
        // The path is relative to the working directory, so tests must run from the module
        // directory. A read failure is rethrown unchecked, so the class cannot initialise.
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream("src/main/assets/fgsdkconf.ini"), StandardCharsets.UTF_8)) {
            // Loading through a UTF-8 reader keeps non-ASCII values intact.
            CONF.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 在 API_URL 的端口上启动游戏服务器替身 */
    public static void startServer() throws IOException {
        // Only the port of API_URL is used; e.g. an API_URL ending in :8080 starts the stub on
        // 8080. A URL without a port gives -1.
        GameServerStub.start(URI.create(CONF.getProperty("API_URL")).getPort(), CONF.getProperty("FG_APP_KEY"));
    }

    /** 空转主线程直到条件成立，最多 10 秒 */
    public static boolean waitFor(BooleanSupplier condition) {
        // 500 rounds of idle plus a 20 ms sleep give about 10 seconds. The sleep lets background
        // threads, such as HTTP callbacks, post work before the next idle.
        for (int i = 0; i < 500; i++) {
            // idle runs every main-looper task already due, without moving the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and reports the condition as unmet.
                return false;
            }
        }
        return false;
    }

    /**
     * 测试结束前等 X5 的后台线程 TbsHandlerThread 做完手头的事：它在测试结束时写 SharedPreferences，
     * Robolectric 的重置会丢掉排队的写入，线程就拿着 TbsDownloadConfig 的锁一直等，下一个测试卡死
     */
    public static void finishX5() {
        HandlerThread x5 = TbsDownloader.getsTbsHandlerThread();
        if (x5 != null) {
            // Idles that thread's looper so its queued work finishes before the test ends.
            shadowOf(x5.getLooper()).idle();
        }
    }

    /** 清掉上一个测试留在 fgsdk 静态字段里的登录状态 */
    public static void resetLogin() throws Exception {
        // These UserApi static fields hold the previous login. A renamed field makes
        // getDeclaredField throw NoSuchFieldException.
        for (String name : new String[]{"api_token", "username", "spUtils", "loginType"}) {
            setStatic(UserApi.class, name, null);
        }
        FGSDKApi.option = null;
    }

    /** 改一项 fgsdkconf.ini 的配置（FGSDKApi.onCreate 之后） */
    public static void setConfig(String key, String value) throws Exception {
        // Walks FGSDKApi's static confUtils to its ReadConfig properties and edits them in place,
        // so later getConfig calls in the same process see the new value.
        Field conf = FGSDKApi.class.getDeclaredField("confUtils");
        conf.setAccessible(true);
        Field properties = ReadConfig.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Properties) properties.get(conf.get(null))).setProperty(key, value);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // set(null, ...) works only on static fields.
        field.set(null, value);
    }

    /** 启动游戏（服务器替身已启动），等到 WebView 载入游戏地址 */
    public static MainActivity launchGame() throws Exception {
        // The login state is cleared before the activity is built, so the new activity signs in
        // afresh instead of reusing a login left by an earlier test.
        resetLogin();
        startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait result is ignored; callers check loadedUrl themselves and get null if the game
        // did not load in about 10 seconds.
        waitFor(() -> loadedUrl(activity) != null);
        return activity;
    }

    /** 游戏调用 fgsdk 时所在的界面：已 FGSDKApi.onCreate 的 Activity */
    public static Activity sdkActivity() throws Exception {
        resetLogin();
        startServer();
        // A plain Activity, not MainActivity, so only fgsdk's own onCreate runs on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FGSDKApi.onCreate(activity);
        return activity;
    }

    public static String loadedUrl(MainActivity activity) {
        // Reads the last URL the Robolectric WebView shadow recorded from loadUrl; null until the
        // game has been loaded.
        return shadowOf((WebView) activity.mWebView.getView()).getLastLoadedUrl();
    }

    /** 最新对话框的全部文字 */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when there is no dialog or the latest one is closed, so contains
        // checks fail until it shows.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /**
     * Collects visible TextView texts depth first, each followed by |; e.g. a message and two
     * buttons give "message|button1|button2|". A hidden view drops its whole subtree, and Buttons
     * count as TextViews.
     */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** 像 H5 页面那边一样在服务器为 uid 建订单 */
    public static String createOrder(String uid, String orderNo) throws Exception {
        JSONObject jp = new JSONObject().put("orderid", orderNo).put("money", "30").put("uid", uid)
                .put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
        // Only orderid, money, uid and sdkappid are signed; goodsname, goodsnum and goodsdesc are
        // added afterwards and are not covered by the sign.
        jp.put("sign", LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jp) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
        jp.put("goodsname", "月卡").put("goodsnum", "1").put("goodsdesc", "30天");
        String resp = new HttpConnectionUtil().setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/createorder")
                .setParams(jp).post();
        // Fails the test unless the server echoes orderNo back as data.order_no.
        assertEquals(orderNo, new JSONObject(resp).getJSONObject("data").getString("order_no"));
        return orderNo;
    }
}
