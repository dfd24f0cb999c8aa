/*
 * Robolectric tests of the SDK's dialog helpers, messages, dialog tables, upgrade download, system
 * intents, signing and the small text, file and JSON utilities. Dialog tests run the main looper
 * before reading the latest dialog and move its clock to check timed closing, while one list of
 * names records which click listeners ran, in order. The upgrade test serves the version check and
 * the APK from a local HTTP server and inspects what was sent and written. The rest are direct
 * input-to-output checks.
 */
package com.velritec.fgsdk.utils;

import static com.raldania.yxyfk.home.AppTests.dialogText;
import static com.raldania.yxyfk.home.AppTests.finishX5;
import static com.raldania.yxyfk.home.AppTests.sdkActivity;
import static com.raldania.yxyfk.home.AppTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.raldania.yxyfk.home.YxyfkApplication;
import com.sun.net.httpserver.HttpServer;
import com.velritec.bean.DialogParamsBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.msg.MessageDialog;
import com.velritec.fgsdk.module.upgrade.ApplicationUpgradeUtils;
import com.velritec.fgsdk.module.upgrade.CommonProgressDialog;
import com.velritec.fgsdk.module.upgrade.SystemIntent;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.ui.dialog.FGDialog;
import com.velritec.fgsdk.ui.dialog.FGDialogManager;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.fgsdk.ui.dialog.MainLoginDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FGSDKUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Names from click listeners in the order they ran; one test checks the whole sequence at the
     * end, so a missed or extra click shows up there.
     */
    private final List<String> clicks = new ArrayList<>();

    private View.OnClickListener click(String name) {
        return v -> clicks.add(name);
    }

    private static Dialog latest() {
        // Runs pending main-thread work first, since dialogs are shown by posting to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward, firing delayed tasks such as the timed closing of
        // dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void waitForX5() {
        finishX5();
    }

    @Test
    public void sdkDialogsShowTextAndCallListeners() throws Exception {
        sdkActivity();
        FGSDKApi.showSimpleButtonDialog("已领取奖励", "知道了", click("single"));
        Dialog dialog = latest();
        assertEquals("已领取奖励|知道了|", dialogText());
        dialog.findViewById(R.id.singleButton).performClick();
        // dialogDismiss is expected to close the single-button dialog.
        FGSDKApi.dialogDismiss();
        assertFalse(dialog.isShowing());

        FGSDKApi.showTwoButtonDialog("确定退出？", "确定", "取消", click("ok"), click("cancel"));
        dialog = latest();
        assertEquals("确定退出？|确定|取消|", dialogText());
        // The two-button dialog is not cancelable, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.negativeButton).performClick();

        DialogParamsBean bean = new DialogParamsBean();
        bean.setContent("切换账号？");
        bean.setConfirmText("切换");
        bean.setCancelText("返回");
        bean.setConfirmListener(click("bean-ok"));
        bean.setCancelListener(click("bean-cancel"));
        FGSDKApi.showTwoButtonDialog(bean);
        dialog = latest();
        assertEquals("切换账号？|切换|返回|", dialogText());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The single button, the negative button and then the bean's confirm button ran, in that
        // order; the two other listeners were never called.
        assertEquals(List.of("single", "cancel", "bean-ok"), clicks);
    }

    @Test
    public void messageToastAndTimedDialog() throws Exception {
        Activity activity = sdkActivity();
        LibMessageUtils.showToastMessageShort(activity, "创建订单失败请稍后再试", true);
        assertEquals("创建订单失败请稍后再试", ShadowToast.getTextOfLatestToast());

        LibMessageUtils.showDialogMessage(activity, "请输入正确格式的手机号", 1000);
        Dialog dialog = latest();
        assertEquals("请输入正确格式的手机号|", dialogText());
        // A 1000 ms message is still up at 900 ms and gone once 1100 ms have passed.
        idleFor(900);
        assertTrue(dialog.isShowing());
        idleFor(200);
        assertFalse(dialog.isShowing());

        // 带图片标记的消息框
        new MessageDialog.Builder(activity).setMessage("已复制").setImage(true).createMessageDialog().show();
        assertEquals("已复制|", dialogText());
        // 子线程里的 Toast 交给主线程，子线程不被卡住
        Thread worker = new Thread(() -> LibMessageUtils.showToastMessageLong(activity, "sd卡未挂载", false));
        worker.setDaemon(true);
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sd卡未挂载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customAndLibDialogs() throws Exception {
        Activity activity = sdkActivity();
        FGCustomDialogUtils custom = new FGCustomDialogUtils(activity);
        custom.showRunMThreadMessageDialogIncludeClose(activity, "登录中...");
        Dialog dialog = latest();
        assertEquals("登录中...|", dialogText());
        dialog.findViewById(R.id.fg_close_image_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // 定时关闭后回调 CloseDialogListener
        custom.showRunMThreadDialog(activity, "登录成功", 1000, () -> clicks.add("closed"));
        dialog = latest();
        assertEquals("登录成功|", dialogText());
        idleFor(900);
        assertTrue(dialog.isShowing() && clicks.isEmpty());
        idleFor(200);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("closed"), clicks);

        // 新弹窗取代未关闭的旧弹窗：旧的关掉，旧的定时关闭不再关新的
        custom.showRunMThreadDialog(activity, "登录成功", 1000);
        Dialog timed = latest();
        custom.showRunMThreadMessageDialogIncludeClose(activity, "游戏启动中...");
        dialog = latest();
        assertFalse(timed.isShowing());
        idleFor(1100);
        assertTrue(dialog.isShowing());

        // A null cancel listener is accepted.
        custom.showTwoButtonDialog("账号已绑定，是否切换？", "是", "否", click("yes"), null);
        dialog = latest();
        assertEquals("账号已绑定，是否切换？|是|否|", dialogText());
        dialog.findViewById(R.id.positiveButton).performClick();
        // closeMessageDialog closes the two-button dialog.
        custom.closeMessageDialog();
        assertFalse(dialog.isShowing());

        LibDialogUtils lib = new LibDialogUtils(activity);
        DialogParamsBean bean = new DialogParamsBean();
        bean.setTitle("提示");
        bean.setContent("网络异常");
        bean.setConfirmText("设置网络");
        bean.setCancelText("重新加载");
        bean.setConfirmListener(click("net"));
        lib.showDialogIncludeButton(bean);
        dialog = latest();
        assertEquals("提示|网络异常|设置网络|重新加载|", dialogText());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The list keeps entries from earlier steps, so the timed close, the positive button and
        // the network button appear together.
        assertEquals(List.of("closed", "yes", "net"), clicks);

        // The same bean is reused; without buttons only the title and the new content are shown.
        bean.setContent("正在加载");
        lib.showDialogNoButton(bean);
        assertEquals("提示|正在加载|", dialogText());
    }

    @Test
    public void dialogManagersKeepOneTable() throws Exception {
        Activity activity = sdkActivity();
        // A dialog whose createDialog returns null is enough here, since only the stored reference
        // is compared.
        FGDialog fgDialog = new FGDialog() {
            protected Dialog createDialog(Activity context) {
                return null;
            }
        };
        // The manager returns the exact object stored under the key.
        FGDialogManager.getInstance().putDialog("pay", fgDialog);
        assertSame(fgDialog, FGDialogManager.getInstance().getDialog("pay"));

        FGDialogManagerUtils.clearDialog();
        // The dialog is expected to be in the static table under its class name once the main
        // looper has run, after the table was emptied above.
        MainLoginDialog login = new MainLoginDialog(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        FGDialogManagerUtils.getInstance();
        assertSame(login, FGDialogManagerUtils.getDialog(MainLoginDialog.class.getName()));
    }

    @Test
    public void upgradePostsVersionAndDownloadsWithProgress() throws Exception {
        Activity activity = sdkActivity();
        // About 18 KB of known bytes, so the saved file can be compared byte for byte.
        byte[] apk = "apk-bytes".repeat(2000).getBytes(StandardCharsets.UTF_8);
        List<String> posted = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; each request's path and body are recorded,
        // /app.apk gets the bytes and every other path a small JSON answer.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            posted.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ex.getRequestURI().getPath().equals("/app.apk") ? apk : "{\"errno\":1001}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            ApplicationUpgradeUtils._checkVersion(activity, host + "/version");
            assertTrue(waitFor(() -> !posted.isEmpty()));
            // The record is the path, a space, then the body, so dropping the prefix leaves the
            // posted JSON.
            JSONObject sent = new JSONObject(posted.get(0).substring("/version ".length()));
            int code = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            assertEquals(code, sent.getInt("versioncode"));
            assertEquals("1", sent.getString("channel_id"));
            // The sign must be the MD5 of the parameters in key order joined with &, followed by
            // the key entry.
            assertEquals(LibMD5Utils.getMD5("channel_id=1&versioncode=" + code + "&key=yxyfk_guopan_app_key"),
                    sent.getString("sign"));

            // The download needs external storage marked as mounted and is expected to be saved as
            // "channelWe" in its root.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File target = new File(Environment.getExternalStorageDirectory(), "channelWe");
            ApplicationUpgradeUtils.ShowDialog("发现新版本，请更新", host + "/app.apk");
            Dialog dialog = latest();
            assertEquals("版本更新|发现新版本，请更新|更新|退出|", dialogText());
            // “退出”调用 System.exit(0)，测试 JVM 中不能点击
            dialog.findViewById(R.id.positiveButton).performClick();
            // The update button closes the prompt and opens a progress dialog, which closes once
            // the download ends.
            assertFalse(dialog.isShowing());
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof CommonProgressDialog && progress.isShowing());
            assertTrue(waitFor(() -> !progress.isShowing()));
            // The download request sends no body, so its record ends with the space after the
            // path.
            assertEquals("/app.apk ", posted.get(1));
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
            // 下载完成后打开安装
            Intent install = shadowOf(activity).getNextStartedActivity();
            // The install intent points at the saved file with the APK MIME type.
            assertEquals(Uri.fromFile(target), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void networkSettingsOpenForResult() throws Exception {
        Activity activity = sdkActivity();
        // A null activity must not throw; only the call with a real activity starts the settings
        // screen.
        SystemIntent.startNetworkSettingActivity(null);
        SystemIntent.startNetworkSettingActivity(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.intent.getAction());
        // Started for a result with request code 1110.
        assertEquals(1110, started.requestCode);
    }

    // QbSdk 每个进程只预初始化一次（静态标志），Robolectric 在同一沙箱里不重置：另开一个沙箱，如新进程启动
    @Test
    @Config(instrumentedPackages = "com.raldania.yxyfk.home")
    public void applicationStartInitialisesX5() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YxyfkApplication);
        // Polls up to 100 times, each moving the looper 100 ms and sleeping 20 ms, until the "app"
        // tag logs something.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("app").isEmpty(); i++) {
            idleFor(100);
            Thread.sleep(20);
        }
        assertTrue(ShadowLog.getLogsForTag("app").get(0).msg.startsWith(" onViewInitFinished is "));
    }

    @Test
    public void signAndMd5Rules() throws Exception {
        JSONObject params = new JSONObject().put("uid", "fg10001").put("money", 6).put("channel_id", "1");
        // The expected string puts the keys in alphabetical order (channel_id, money, uid) with
        // key=value pairs joined by &.
        assertEquals("channel_id=1&money=6&uid=fg10001", LibMD5Utils.buildSignStr(params));
        // An empty object and null both give null rather than an empty string.
        assertNull(LibMD5Utils.buildSignStr(new JSONObject()));
        assertNull(LibMD5Utils.buildSignStr(null));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LibMD5Utils.getMD5("abc"));
        // 首字节为 0 的摘要也要 32 位
        assertEquals("0cc175b9c0f1b6a831c399e269772661", LibMD5Utils.getMD5("a"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", LibMD5Utils.MD5("a"));
        assertEquals(LibMD5Utils.getMD5("uid=1&key=k"), LibMD5Utils.getSignMD5("uid=1", "k"));
    }

    @Test
    public void textRules() {
        // Double quotes inside are doubled and the whole value is wrapped in quotes; null becomes
        // an empty quoted value.
        assertEquals("\"a\"\"b\"", LibSQLBuilderUtils.getSQLBuilder("a\"b"));
        assertEquals("\"\"", LibSQLBuilderUtils.getSQLBuilder(null));
        assertEquals("https://g/index.html?code=tok", LibSysUtils.FormatString("https://g/index.html?code={1}", "tok"));
        // Placeholders count from 1 and can appear in any order; with no arguments "{1}" stays as
        // it is.
        assertEquals("2-1", LibSysUtils.FormatString("{2}-{1}", "1", "2"));
        assertEquals("{1}", LibSysUtils.FormatString("{1}"));
        // A whole amount loses ".0" for both string and double input, while "6.5" keeps its
        // fraction.
        assertEquals("6", LibSysUtils.toSignMoney("6.0"));
        assertEquals("6", LibSysUtils.toSignMoney(6.0));
        assertEquals("6.5", LibSysUtils.toSignMoney("6.5"));
        assertEquals("6", LibSysUtils.toSignMoney("6"));
        assertEquals("2", LibSysUtils.getQueryString("http://h/p?a=1&b=2", "b"));
        assertNull(LibSysUtils.getQueryString("http://h/p?a=1", "b"));
        assertNull(LibSysUtils.getQueryString("http://h/p", "a"));
        // A parameter without "=" such as debug is skipped, and a present but empty value gives ""
        // rather than null.
        assertEquals("2", LibSysUtils.getQueryString("http://h/p?a=&debug&b=2", "b"));
        assertEquals("", LibSysUtils.getQueryString("http://h/p?a=&b=2", "a"));
        // 3.1 padded to two integer digits and two fraction digits gives "03.10".
        assertEquals("03.10", LibSysUtils.formatValue(3.1f, 2, 2));
        // Whitespace-only text counts as empty, while "0" does not.
        assertTrue(LibSysUtils.isEmpty(null) && LibSysUtils.isEmpty(" ") && LibSysUtils.isEmpty(""));
        assertFalse(LibSysUtils.isEmpty("0"));
        assertTrue(LibVerifyUtils.isMobileNO("13800138000"));
        // Rejected in turn: null, empty, 10 digits, 12 digits, a number not starting with 1, and
        // one with a letter.
        for (String bad : new String[]{null, "", "1380013800", "138001380001", "23800138000", "1380013800a"}) {
            assertFalse(bad, LibVerifyUtils.isMobileNO(bad));
        }
    }

    @Test
    public void fileHelpers() throws Exception {
        File a = new File(tmp.getRoot(), "a.txt");
        File b = new File(tmp.getRoot(), "b.txt");
        LibFileUtils.createFile(a, "one");
        // createFile leaves an existing file unchanged, so the second call keeps "one".
        LibFileUtils.createFile(a, "two");
        assertEquals("one", Files.readString(a.toPath()));
        LibFileUtils.updateFileContent(a, "三");
        assertEquals("三", Files.readString(a.toPath()));
        // updateFileContent does not create a missing file.
        LibFileUtils.updateFileContent(b, "x");
        assertFalse(b.exists());
        LibFileUtils.createFile(b.getPath(), "bee");
        // copyFile overwrites the target's content.
        LibFileUtils.copyFile(b, a);
        assertEquals("bee", Files.readString(a.toPath()));
        // The file name is the part after the last slash, or the whole string when there is none.
        assertEquals("c.apk", LibFileUtils.getFileName("/sd/dl/c.apk"));
        assertEquals("c.apk", LibFileUtils.getFileName("c.apk"));
    }

    @Test
    public void jsonToRetRecord() throws Exception {
        RetRecord r = LibDataUtils.json2RetRecord(new JSONObject(
                "{\"errno\":1001,\"message\":\"ok\",\"statusCode\":200,\"data\":{\"api_token\":\"t\"}}"));
        assertEquals(1001, r.getErrno());
        assertEquals("ok", r.getMessage());
        assertEquals(200, r.getStatusCode());
        assertEquals("t", r.getData().getString("api_token"));
        // Without a message the conversion gives null, as it does for null input.
        assertNull(LibDataUtils.json2RetRecord(new JSONObject("{\"errno\":1,\"statusCode\":2,\"data\":{}}")));
        assertNull(LibDataUtils.json2RetRecord(null));
        // A null data field becomes an empty object.
        r = LibDataUtils.json2RetRecord(new JSONObject("{\"errno\":1,\"message\":\"m\",\"statusCode\":2,\"data\":null}"));
        assertEquals(0, r.getData().length());

        // A missing data field also becomes an empty object, while an empty or unparsable string
        // gives null.
        r = LibDataUtils.str2RetRecord("{\"errno\":1002,\"message\":\"bad\",\"statusCode\":109}");
        assertEquals(1002, r.getErrno());
        assertEquals("bad", r.getMessage());
        assertEquals(109, r.getStatusCode());
        assertEquals(0, r.getData().length());
        assertNull(LibDataUtils.str2RetRecord(""));
        assertNull(LibDataUtils.str2RetRecord("not json"));
    }
}
