/*
 * Robolectric tests that drive the SDK's login entry points through the static FGSDKApi calls and
 * check both the dialogs they show and the records handed back to the game. Every SDK call in a
 * test gets the same listener, which appends each afterAuth record to got in arrival order and
 * counts doAuth calls in auths. Helpers wait for the n-th answer, read the current api_token from
 * the stored user record, and act on whatever dialog Robolectric saw created last. Tests that
 * start the game page compare its URL with HOME plus the current token, and each test ends by
 * waiting in finishX5.
 */
package com.velritec.fgsdk.api;

import static com.raldania.yxyfk.home.AppTests.dialogText;
import static com.raldania.yxyfk.home.AppTests.finishX5;
import static com.raldania.yxyfk.home.AppTests.launchGame;
import static com.raldania.yxyfk.home.AppTests.loadedUrl;
import static com.raldania.yxyfk.home.AppTests.sdkActivity;
import static com.raldania.yxyfk.home.AppTests.setConfig;
import static com.raldania.yxyfk.home.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raldania.yxyfk.home.AppTests;
import com.raldania.yxyfk.home.ui.MainActivity;
import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.fgsdk.ui.dialog.newlogin.MainLoginDialog;
import com.velritec.fgsdk.ui.dialog.newlogin.ThirdPartyLoginDialog;
import com.velritec.server.GameServerStub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FGSDKLoginTest {

    /**
     * Prefix of the game page URL; after a guest login from the game screen the loaded URL is
     * expected to be exactly this followed by the current api_token.
     */
    private static final String HOME = "https://res.game.example/index.html?code=";
    /**
     * The four one-digit verification boxes in entry order; type puts character i of the code into
     * CODE_EDITS[i], so this order must match the screen's order.
     */
    private static final int[] CODE_EDITS = {R.id.fg_verify_code_one, R.id.fg_verify_code_two,
            R.id.fg_verify_code_three, R.id.fg_verify_code_four};

    /**
     * Records in the order afterAuth delivered them; record(n) reads index n-1, so a test that
     * calls got.clear() starts counting from 1 again.
     */
    private final List<RetRecord> got = new ArrayList<>();
    /**
     * Counts doAuth calls; JUnit makes a new instance for each test, so every test starts at zero.
     */
    private int auths;
    /**
     * One listener shared by every SDK call in a test; beforeAuth is ignored and only doAuth and
     * afterAuth leave a trace.
     */
    private final UserListener l = new UserListener() {
        public void beforeAuth() {
        }

        public void doAuth() {
            auths++;
        }

        public void afterAuth(RetRecord record) {
            got.add(record);
        }
    };

    @Before
    public void clearDialogs() {
        // 登录框按类名缓存在静态表里
        FGDialogManagerUtils.clearDialog();
    }

    @After
    public void waitForX5() {
        finishX5();
    }

    @Test
    public void guestLoginThroughMainLoginDialogAndApi() throws Exception {
        sdkActivity();
        // 未登录：login(l) 弹出主登录框，点游客
        FGSDKApi.login(l);
        // dialogText joins the latest dialog's texts with a trailing "|" after each, so this
        // checks the title and the other-login link and nothing else.
        assertEquals("登录|其他登录方式|", dialogText());
        Dialog main = dialog();
        click(R.id.fg_main_guest_image);
        RetRecord r = record(1);
        assertEquals(1001, r.getErrno());
        String token = r.getData().optString("api_token");
        // The token must be exactly 32 word characters; it is also the failure message, so a bad
        // token shows up in the report.
        assertTrue(token, token.matches("\\w{32}"));
        assertEquals(token, token());
        assertFalse(main.isShowing());
        // 游戏直接调用 login(GUEST)：新的游客账号
        FGSDKApi.login(eLogin.GUEST, null, l);
        JSONObject data = record(2).getData();
        // got.get(1) is the same record that record(2) has just waited for.
        assertEquals(1001, got.get(1).getErrno());
        assertNotEquals(token, data.optString("api_token"));
        assertTrue(data.optString("username").startsWith("fg"));
        assertEquals(data.optString("api_token"), token());
    }

    @Test
    public void thirdPartyLoginDialogsGuestIconLoadsTheGame() throws Exception {
        MainActivity activity = launchGame();
        // @Before ran ahead of launchGame, so dialogs cached while the game screen started are
        // dropped here before the third-party dialog is built.
        FGDialogManagerUtils.clearDialog();
        String first = loadedUrl(activity);
        FGSDKApi.tpLogin("果盘登录", R.drawable.fg_avatar, l, activity.getDialogUtils());
        expectDialog("果盘登录|");
        click(R.id.fg_main_guest_image);
        expectDialog("游戏启动中...");
        // Waits for the page to change first; comparing right away could still see the URL from
        // before the login.
        assertTrue(waitFor(() -> !first.equals(loadedUrl(activity))));
        assertEquals(HOME + token(), loadedUrl(activity));

        // newlogin 孪生：第三方图标交给游戏 doAuth，游客图标同样进游戏
        ThirdPartyLoginDialog twin = new ThirdPartyLoginDialog(activity, activity.getDialogUtils());
        twin.createDialog("果盘登录", R.drawable.fg_avatar, l).show();
        Dialog tp = dialog();
        click(R.id.fg_thirdpart_icon);
        expectDialog("登陆中...");
        // The third-party icon increments auths once and closes its dialog without producing an
        // afterAuth record.
        assertEquals(1, auths);
        assertFalse(tp.isShowing());
        String second = loadedUrl(activity);
        twin.createDialog("果盘登录", R.drawable.fg_avatar, l).show();
        click(R.id.fg_main_guest_image);
        assertTrue(waitFor(() -> !second.equals(loadedUrl(activity))));
        assertEquals(HOME + token(), loadedUrl(activity));
        // Neither the guest icon nor the third-party icon in these dialogs calls afterAuth; the
        // guest logins only show up as the changed page URL.
        assertTrue(got.isEmpty());
    }

    @Test
    public void phoneLoginThroughOtherAndVerifyDialogs() throws Exception {
        sdkActivity();
        FGSDKApi.login(l);
        Dialog main = dialog();
        click(R.id.fg_main_phone_image);
        assertFalse(main.isShowing());
        Dialog other = dialog();
        assertTrue(other.isShowing());
        // 手机号格式不对
        ((EditText) other.findViewById(R.id.fg_other_dialog_phone_edit)).setText("1380013800");
        other.findViewById(R.id.fg_other_dialog_send_code_btn).performClick();
        expectDialog("请输入正确格式的手机号");
        assertTrue(other.isShowing());
        // 输入的号码和验证码在深色的对话框上用浅色字
        assertTrue(Color.luminance(((EditText) other.findViewById(R.id.fg_other_dialog_phone_edit)).getCurrentTextColor()) > 0.5f);
        String phone = newPhone();
        String code = sendCode(other, phone);
        for (int id : CODE_EDITS) {
            assertTrue(Color.luminance(((EditText) dialog().findViewById(id)).getCurrentTextColor()) > 0.5f);
        }
        // 验证码最后一位填错：登录失败交给游戏；改对后登录成功
        type(code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10));
        RetRecord wrong = record(1);
        // A wrong code is reported to the game as errno 0 with the server's message, and the
        // verify dialog stays up for another try.
        assertEquals(0, wrong.getErrno());
        assertEquals("验证码错误", wrong.getMessage());
        Dialog verify = dialog();
        assertTrue(verify.isShowing());
        ((EditText) verify.findViewById(R.id.fg_verify_code_four)).setText(code.substring(3));
        JSONObject data = record(2).getData();
        assertEquals(1001, got.get(1).getErrno());
        assertEquals(phone, data.optString("openid"));
        // usertype comes back as the decimal string of eLogin.PHONE's ordinal, and the phone
        // number itself serves as the openid.
        assertEquals(String.valueOf(eLogin.PHONE.ordinal()), data.optString("usertype"));
        assertEquals(data.optString("api_token"), token());
        assertFalse(verify.isShowing());
    }

    @Test
    public void platformLoginAndAccountBoundToAnotherUser() throws Exception {
        sdkActivity();
        // 没有 LoginBean：服务器回“缺少openid”
        FGSDKApi.login(eLogin.GUOPAN, null, l);
        assertEquals("缺少openid", record(1).getMessage());
        // Clearing the list restarts record numbering, so the successful login below is record(1).
        got.clear();
        LoginBean bean = new LoginBean();
        // nanoTime makes the openid unique per run, so the stub has not seen it before and creates
        // a fresh owner account.
        bean.setOpenid("gp" + System.nanoTime());
        bean.setNickname("果盘玩家");
        FGSDKApi.login(eLogin.GUOPAN, bean, l);
        JSONObject owner = record(1).getData();
        assertEquals(1001, got.get(0).getErrno());
        assertEquals(bean.getOpenid(), owner.optString("openid"));
        assertEquals("果盘玩家", owner.optString("nickname"));
        // Logging in as a new guest makes the guest the current user while the openid still
        // belongs to the first account.
        FGSDKApi.login(eLogin.GUEST, null, l);
        String guest = record(2).getData().optString("username");
        assertNotEquals(owner.optString("username"), guest);

        // openid 已属别人：询问是否切换，"否"把 109 交给游戏
        FGSDKApi.login(eLogin.GUOPAN, bean, l);
        expectDialog("当前账号已被绑定，是否切换账号？");
        click("否");
        // Declining passes statusCode 109 to the game and leaves the guest as the stored user.
        assertEquals(109, record(3).getStatusCode());
        assertEquals(guest, FGSDKApi.getUserRecord().getData().optString("username"));
        // "是"：带 logbind 重发，openid 绑到当前账号
        FGSDKApi.login(eLogin.GUOPAN, bean, l);
        // Confirming resends the login with the binding flag, so the openid moves to the current
        // guest rather than switching back to the earlier owner.
        click("是");
        JSONObject bound = record(4).getData();
        assertEquals(1001, got.get(3).getErrno());
        assertEquals(guest, bound.optString("username"));
        assertEquals(bean.getOpenid(), bound.optString("openid"));
    }

    @Test
    public void newLoginAndSwitchAccountFollowGameType() throws Exception {
        sdkActivity();
        // FG_GAME_TYPE "0" makes newLogin show the SDK's own login dialog; "1" further down hands
        // both calls to the game instead.
        setConfig("FG_GAME_TYPE", "0");
        FGSDKApi.newLogin(l);
        assertEquals("登录|其他登录方式|", dialogText());
        click(R.id.fg_main_guest_image);
        String token = record(1).getData().optString("api_token");
        // 已登录：newLogin 直接给出已存的记录
        FGSDKApi.newLogin(l);
        assertEquals(2, got.size());
        assertEquals(token, got.get(1).getData().optString("api_token"));
        // 切换账号：切换标题和关闭按钮，没有游客入口
        FGSDKApi.switchAccount(l);
        assertEquals("切换账号|其他登录方式|", dialogText());
        // In switch mode the guest panel is GONE, so only the other-login path is offered.
        assertEquals(View.GONE, dialog().findViewById(R.id.fg_main_guest_panel).getVisibility());
        click(R.id.fg_switch_close_image_btn);
        assertTrue(waitFor(() -> !dialog().isShowing()));

        // With type "1" both calls only increment auths (0 to 2) and add no record; the switch
        // dialog closed above must stay closed.
        setConfig("FG_GAME_TYPE", "1");
        FGSDKApi.newLogin(l);
        FGSDKApi.switchAccount(l);
        assertEquals(2, auths);
        assertFalse(dialog().isShowing());
        assertEquals(2, got.size());
    }

    @Test
    public void queryUserRecordAndLoginOut() throws Exception {
        sdkActivity();
        // 未登录
        FGSDKApi.queryUser(got::add);
        expectDialog("请先登陆");
        assertEquals(0, FGSDKApi.getUserRecord().getErrno());
        // loginOut with nobody logged in does call back, with a message, and that is record(1).
        FGSDKApi.loginOut(got::add);
        assertEquals("尚未登陆！", record(1).getMessage());

        FGSDKApi.login(eLogin.GUEST, null, l);
        JSONObject user = record(2).getData();
        FGSDKApi.queryUser(got::add);
        assertEquals(1001, record(3).getErrno());
        assertEquals(user.optString("username"), got.get(2).getData().optString("username"));
        assertEquals(1001, FGSDKApi.getUserRecord().getErrno());
        assertEquals(user.optString("api_token"), token());
        // 注销：先点错，再坚决清空
        FGSDKApi.loginOut(got::add);
        expectDialog("注销账号将会清空数据，确定要注销吗？");
        click("不，点错了");
        assertTrue(waitFor(() -> !dialog().isShowing()));
        assertEquals(3, got.size());
        assertEquals(1001, FGSDKApi.getUserRecord().getErrno());
        // The confirm choice answers with errno 1001 and clears the stored record back to errno 0,
        // after which queryUser only prompts again.
        FGSDKApi.loginOut(got::add);
        click("坚决清空");
        assertEquals(1001, record(4).getErrno());
        assertEquals(0, FGSDKApi.getUserRecord().getErrno());
        FGSDKApi.queryUser(got::add);
        expectDialog("请先登陆");
        assertEquals(4, got.size());
        // 服务器不认得的会话ID：回调拿到服务器的回答
        UserApi.setApi_token("stale");
        FGSDKApi.queryUser(got::add);
        assertEquals("会员不存在", record(5).getMessage());
    }

    @Test
    public void exitGameCacheAndConfig() throws Exception {
        sdkActivity();
        // A one-element array so the lambdas can increment a counter that the test reads
        // afterwards.
        int[] exits = {0};
        FGSDKApi.exitGame(() -> exits[0]++);
        expectDialog("确定要退出游戏吗？");
        // The cancel choice only closes the dialog; the exit callback must not run.
        click("不，再等等");
        assertTrue(waitFor(() -> !dialog().isShowing()));
        assertEquals(0, exits[0]);
        FGSDKApi.exitGame(() -> exits[0]++);
        click("我意已决");
        assertEquals(1, exits[0]);

        // A stored cache value reads back unchanged and an unknown key gives null.
        FGSDKApi.setCache("fg_test_key", "v1");
        assertEquals("v1", FGSDKApi.getCache("fg_test_key"));
        assertNull(FGSDKApi.getCache("fg_no_key"));
        // Config values come from the properties that AppTests loaded; an unknown key gives null,
        // or the supplied default in the two-argument form.
        assertEquals(AppTests.CONF.getProperty("SDK_APP_ID"), FGSDKApi.getConfig("SDK_APP_ID"));
        assertNull(FGSDKApi.getConfig("NO_KEY"));
        assertEquals("d", FGSDKApi.getConfig("NO_KEY", "d"));
    }

    @Test
    public void newloginDialogsLogInLikeTheirTwins() throws Exception {
        // The newlogin MainLoginDialog, built directly, must behave like the dialog that
        // FGSDKApi.login shows.
        Activity activity = sdkActivity();
        new MainLoginDialog(activity, l).showDialog();
        assertEquals("登录|其他登录方式|", dialogText());
        click(R.id.fg_main_guest_image);
        assertEquals(1001, record(1).getErrno());
        // 已登录：切换模式；其他登录方式 -> 手机号 -> 验证码 -> 登录
        new MainLoginDialog(activity, l).showDialog();
        assertEquals("切换账号|其他登录方式|", dialogText());
        Dialog main = dialog();
        // Clicks by visible text; the other-login link is a TextView found by searching the
        // dialog's views.
        click("其他登录方式");
        assertFalse(main.isShowing());
        String phone = newPhone();
        // Sends a code to a fresh number and types back exactly what the stub issued, so this
        // login succeeds on the first try.
        type(sendCode(dialog(), phone));
        JSONObject data = record(2).getData();
        assertEquals(1001, got.get(1).getErrno());
        assertEquals(phone, data.optString("openid"));
        assertFalse(dialog().isShowing());
    }

    // 在手机号框里填号并发送，等到验证码框，返回服务器发出的验证码
    private static String sendCode(Dialog other, String phone) {
        ((EditText) other.findViewById(R.id.fg_other_dialog_phone_edit)).setText(phone);
        // On a valid number the phone dialog is expected to close and a verify dialog to open in
        // its place.
        other.findViewById(R.id.fg_other_dialog_send_code_btn).performClick();
        // The latest dialog counts only once it shows the first code box; waiting just for any
        // showing dialog could still catch the phone dialog.
        assertTrue(waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.fg_verify_code_one) != null));
        assertFalse(other.isShowing());
        // GameServerStub.lastCode gives the code the stub issued for this number, so tests never
        // have to guess it.
        return GameServerStub.lastCode(phone);
    }

    /**
     * Needs at least four characters; filling the boxes is all the tests do, with no submit button
     * pressed.
     */
    private static void type(String code) {
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog().findViewById(CODE_EDITS[i])).setText(code.substring(i, i + 1));
        }
    }

    private static String newPhone() {
        // "139" followed by the last eight digits of nanoTime, zero-padded, gives an 11-digit
        // number; for example a remainder of 123 gives "13900000123".
        return String.format("139%08d", System.nanoTime() % 100000000L);
    }

    private RetRecord record(int n) {
        // Waits until at least n answers have arrived, then returns the n-th one (1-based); the
        // failure message names the number it waited for.
        assertTrue("no answer " + n, waitFor(() -> got.size() >= n));
        return got.get(n - 1);
    }

    private static String token() {
        // Reads the token from the SDK's stored user record, which the tests compare with what the
        // listener received.
        return FGSDKApi.getUserRecord().getData().optString("api_token");
    }

    private static Dialog dialog() {
        // The last dialog Robolectric saw created; it may already be dismissed, so callers check
        // isShowing when that matters.
        return ShadowDialog.getLatestDialog();
    }

    private static void expectDialog(String text) {
        // The failure message is the dialog text at the time of the failure, showing what appeared
        // instead.
        assertTrue(dialogText(), waitFor(() -> dialogText().contains(text)));
    }

    private static void click(int id) {
        // Looks in the latest dialog only; an id missing from that dialog makes findViewById
        // return null and the click throws.
        dialog().findViewById(id).performClick();
    }

    // 点最新对话框里文字为 text 的控件
    private static void click(String text) {
        // Waits for the label followed by the "|" separator, so the dialog is built before its
        // views are searched.
        expectDialog(text + "|");
        find(dialog().getWindow().getDecorView(), text).performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the whole text exactly, so a label that only contains text does
        // not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first through the children in order and returns the first match; null if
        // no TextView in the tree has that text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
