/*
 * Robolectric tests for payment, order polling, real-name verification, role reporting and the
 * server-opening countdown, all called through FGSDKApi against GameServerStub. game resets the
 * SDK's static activity and dialog tables and sets FG_GAME_TYPE, which decides whether the SDK
 * handles an action itself or passes it to the game. One Got object stands in for every listener
 * type and keeps only the latest callback, which take waits for and then clears. Payment results
 * arrive when the test sets an order status in the stub and calls onRestart, and showsWholeTexts
 * checks that dialog text is not cut off.
 */
package com.velritec.fgsdk.api;

import static com.raldania.yxyfk.home.AppTests.createOrder;
import static com.raldania.yxyfk.home.AppTests.dialogText;
import static com.raldania.yxyfk.home.AppTests.finishX5;
import static com.raldania.yxyfk.home.AppTests.resetLogin;
import static com.raldania.yxyfk.home.AppTests.sdkActivity;
import static com.raldania.yxyfk.home.AppTests.setConfig;
import static com.raldania.yxyfk.home.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.actmanage.UIActivityManager;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.gamerole.GameRoleInfo;
import com.velritec.fgsdk.module.gamerole.LoadRoleListener;
import com.velritec.fgsdk.module.gamerole.SubmitRoleListener;
import com.velritec.fgsdk.module.openservice.OpenServiceListener;
import com.velritec.fgsdk.module.pay.PayApi;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.realName.ui.RealNameAuthActivity;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.server.GameServerStub;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FGSDKPayRoleTest {

    /**
     * Prefix of the payment page opened in the browser; the order number follows, then "&type="
     * with the ordinal of the chosen ePay value.
     */
    private static final String PAY_PAGE = "https://api.payhost.example/api/payno?order_no=";

    @After
    public void waitForX5() {
        finishX5();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void h5PayOpensThePayPageAndPollsTheOrderOnRestart() throws Exception {
        // Type "0" puts the SDK's own pay dialog on screen; the order exists in the stub for the
        // guest user before h5Pay is called.
        Activity a = game("0");
        String order = createOrder(guestLogin(), "T" + System.nanoTime());
        Got l = new Got();
        FGSDKApi.h5Pay(bean(order, "月卡"), l);
        // The amount line shows 30 from bean formatted with one decimal, and the first of the two
        // methods is the default choice.
        assertTrue(waitFor(() -> dialogText().equals("月卡|￥30.0元|支付宝|微信|确认支付|")));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(showsWholeTexts(pay.getWindow().getDecorView()));
        // 默认支付宝，改选微信：都在浏览器打开订单的支付页
        pay.findViewById(R.id.fg_pay_button).performClick();
        assertEquals(PAY_PAGE + order + "&type=" + ePay.ALIPAY.ordinal(), viewed(a));
        pay.findViewById(R.id.fg_wechat_rb).performClick();
        pay.findViewById(R.id.fg_pay_button).performClick();
        assertEquals(PAY_PAGE + order + "&type=" + ePay.H5PAY.ordinal(), viewed(a));
        // 回到游戏：订单已支付 -> 支付框关闭，回调拿到订单
        GameServerStub.setOrderStatus(order, 1);
        FGSDKApi.onRestart(a);
        RetRecord r = l.record();
        assertEquals(1001, r.getErrno());
        assertEquals(order, r.getData().getString("order_no"));
        assertEquals(1, r.getData().getInt("status"));
        assertTrue(waitFor(() -> !pay.isShowing()));
    }

    @Test
    public void h5PayLogsInFirstReportsFailureAndLeavesThirdPartyPayToTheGame() throws Exception {
        // With type "1", h5Pay shows nothing and answers the listener at once with errno 1001,
        // leaving the payment to the game.
        Activity a = game("1");
        Got l = new Got();
        FGSDKApi.h5Pay(bean("T1", "月卡"), l);
        RetRecord r = l.record();
        assertEquals(1001, r.getErrno());
        assertEquals("创建第三方支付", r.getMessage());
        assertNull(ShadowDialog.getLatestDialog());

        // 平台版本未登录：先登录框，游客登录后才出支付框
        setConfig("FG_GAME_TYPE", "0");
        String order = "T" + System.nanoTime();
        FGSDKApi.h5Pay(bean(order, "月卡"), l);
        assertTrue(waitFor(() -> loginDialog() != null));
        loginDialog().findViewById(R.id.fg_main_guest_image).performClick();
        assertTrue(waitFor(() -> dialogText().startsWith("月卡|")));
        // The guest login inside the flow must not reach the pay listener, whose last answer was
        // taken above.
        assertNull(l.got);
        // The order is created only now, under the username of the guest just logged in, before
        // onRestart checks it.
        createOrder(UserApi.getUsername(), order);
        // Status 2 is reported as errno 0 with a retry message rather than as paid.
        GameServerStub.setOrderStatus(order, 2);
        FGSDKApi.onRestart(a);
        r = l.record();
        assertEquals(0, r.getErrno());
        assertEquals("支付失败，请稍后再试！", r.getMessage());

        // pay(…, H5Pay) 出同样的支付框，订单结果交给它自己的回调（不是上次 h5Pay 的）
        String order2 = createOrder(UserApi.getUsername(), "T" + System.nanoTime());
        Got l2 = new Got();
        FGSDKApi.pay(bean(order2, "钻石"), l2, PayApi.PayMode.H5Pay);
        assertTrue(waitFor(() -> dialogText().startsWith("钻石|￥30.0元|")));
        GameServerStub.setOrderStatus(order2, 1);
        FGSDKApi.onRestart(a);
        assertEquals(order2, l2.record().getData().getString("order_no"));
    }

    @Test
    public void getFGOrderPollsTheOrderIntoTheListenerOfTheVersion() throws Exception {
        game("1");
        String uid = guestLogin();
        String order = createOrder(uid, "T" + System.nanoTime());
        Got third = new Got();
        Got platform = new Got();
        // With type "1" the order result goes to the first listener and the second one stays
        // untouched.
        FGSDKApi.getFGOrder(order, ePay.GUOPANPAY, third, platform, PayApi.PayMode.H5Pay);
        JSONObject data = third.record().getData();
        // Joins the returned fields in one string so a single assertion checks order number, uid,
        // the money of 30, the goods name and status 0 together.
        assertEquals(order + "|" + uid + "|30|月卡|0", data.getString("order_no") + "|" + data.getString("uid") + "|"
                + data.getString("money") + "|" + data.getString("goodsname") + "|" + data.getInt("status"));
        // An unknown order number still calls back, with errno 0.
        FGSDKApi.getFGOrder("nope", ePay.GUOPANPAY, third, platform, PayApi.PayMode.H5Pay);
        assertEquals(0, third.record().getErrno());

        setConfig("FG_GAME_TYPE", "0");
        // With type "0" the same query answers the second listener, and the first gets nothing.
        FGSDKApi.getFGOrder(order, ePay.H5PAY, third, platform, PayApi.PayMode.H5Pay);
        assertEquals(order, platform.record().getData().getString("order_no"));
        assertNull(third.got);
        // 未登录 -> 登录框
        resetLogin();
        FGSDKApi.getFGOrder(order, ePay.H5PAY, third, platform, PayApi.PayMode.H5Pay);
        assertTrue(waitFor(() -> loginDialog() != null));
        assertNull(platform.got);
    }

    @Test
    public void realNameAuthSendsNameAndIdCardFromItsScreen() throws Exception {
        Activity a = game("1");
        Got l = new Got();
        FGSDKApi.startRealNameAuth(l);
        // Not logged in: only a prompt appears and no activity is started.
        assertTrue(waitFor(() -> dialogText().contains("请先登陆")));
        assertNull(shadowOf(a).getNextStartedActivity());

        guestLogin();
        FGSDKApi.startRealNameAuth(l);
        // The verification screen is started for a result with request code 2000; building it from
        // the same intent stands in for the system starting it.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RealNameAuthActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2000, started.requestCode);
        RealNameAuthActivity screen = Robolectric.buildActivity(RealNameAuthActivity.class, started.intent).setup().get();
        // 身份证号不足18位：界面提示并留下
        submit(screen, "张三", "1101");
        RetRecord r = l.record();
        assertEquals(0, r.getErrno());
        assertEquals("身份证号须为18位", r.getMessage());
        assertTrue(waitFor(() -> dialogText().contains("身份证号须为18位")));
        assertFalse(screen.isFinishing());
        // An 18-character ID number succeeds, and the screen finishes with RESULT_OK.
        submit(screen, "张三", "110101199001011234");
        assertEquals(1001, l.record().getErrno());
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void gameRoleCallsReachTheServerAndReportFailures() throws Exception {
        game("1");
        Got l = new Got();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setLevel("10");
        // 未登录建角色失败
        FGSDKApi.subGameUserInfo(role, l);
        assertEquals("faild", l.take());

        String uid = guestLogin();
        // Loading before anything was submitted reports loadFailed with the server's message.
        FGSDKApi.loadGameUserInfo(uid, null, l);
        assertEquals("loadFailed 没有角色信息", l.take());
        FGSDKApi.subGameUserInfo(role, l);
        assertEquals("success", l.take());
        FGSDKApi.loadGameUserInfo(uid, null, l);
        // loadSuccess receives the server answer, with the role fields under its "data" object.
        JSONObject data = ((JSONObject) l.take()).getJSONObject("data");
        assertEquals("勇者|一区|10|r1", data.getString("roleName") + "|" + data.getString("serverName") + "|"
                + data.getString("level") + "|" + data.getString("roleId"));
        // The Ex variant sends a type and a value in addition to the role fields.
        role.setType("levelup");
        role.setData("11");
        FGSDKApi.subGameUserInfoEx(role, l);
        assertEquals("success", l.take());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkOpenServiceEntersOrCountsDownToTheOpening() throws Exception {
        game("1");
        Got l = new Got();
        // With no opening time set in the stub, the check calls entrySuccess straight away.
        FGSDKApi.checkOpenService(eLogin.GUEST, l);
        assertEquals("entry", l.take());
        // 没有监听时不发请求，只记日志
        FGSDKApi.checkOpenService(FGSDKApi.getConfig("API_URL") + "/api/appsdk/openprep", eLogin.GUEST, null);
        assertTrue(ShadowLog.getLogsForTag("FGSDKApi").stream().anyMatch(e -> e.msg.contains("listener is null")));
        // The opening is five seconds away, so a countdown dialog must appear instead of entry.
        long open = System.currentTimeMillis() + 5000;
        GameServerStub.setOpenTime(open);
        try {
            FGSDKApi.checkOpenService(FGSDKApi.getConfig("API_URL") + "/api/appsdk/openprep", eLogin.GUEST, l);
            // The dialog text is expected to show the opening time in this pattern, formatted in
            // the JVM's default time zone.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(open));
            assertTrue(waitFor(() -> dialogText().contains("本服将于" + date + "开启，敬请期待|")));
            Dialog countdown = ShadowDialog.getLatestDialog();
            assertTrue(showsWholeTexts(countdown.getWindow().getDecorView()));
            assertNull(l.got);
            // Moving the main looper's clock six seconds past the five-second wait lets the
            // countdown finish, which enters the game and closes the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals("entry", l.take());
            assertFalse(countdown.isShowing());
            // 倒计时中点“进入游戏”或按返回键：关掉倒计时框并进入
            for (boolean back : new boolean[]{false, true}) {
                GameServerStub.setOpenTime(System.currentTimeMillis() + 5000);
                FGSDKApi.checkOpenService(eLogin.GUEST, l);
                assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText().contains("开启")));
                Dialog shown = ShadowDialog.getLatestDialog();
                if (back) {
                    shown.onBackPressed();
                } else {
                    shown.findViewById(R.id.entry_service_btn).performClick();
                }
                assertEquals("entry", l.take());
                assertFalse(shown.isShowing());
            }
        } finally {
            // Runs even after a failed assertion, so the opening time does not stay in the future
            // for later checks.
            GameServerStub.setOpenTime(0);
        }
    }

    // 一个对象接下 fgsdk 的各种回调，got 是最近一次的结果
    static class Got implements UserListener, PayListener, RealNameListener, SubmitRoleListener,
            LoadRoleListener, OpenServiceListener {
        /**
         * volatile so a value written by a callback on another thread is seen by the loop in take
         * that polls it.
         */
        volatile Object got;

        public void beforeAuth() {
        }

        public void doAuth() {
            got = "doAuth";
        }

        public void afterAuth(RetRecord r) {
            got = r;
        }

        public void onPay(RetRecord r) {
            got = r;
        }

        public void onCancel() {
            got = "cancel";
        }

        public void onVerify(RetRecord r) {
            got = r;
        }

        public void onSuccess() {
            got = "success";
        }

        public void onFaild() {
            got = "faild";
        }

        public void loadSuccess(JSONObject o) {
            got = o;
        }

        public void loadFailed(JSONObject o) {
            got = "loadFailed " + o.optString("message");
        }

        public void entrySuccess(JSONObject o) {
            got = "entry";
        }

        Object take() {
            // Waits for a result, then clears it so the next take sees only a newer callback; a
            // null got therefore means nothing arrived since the last take.
            assertTrue("no answer", waitFor(() -> got != null));
            Object o = got;
            got = null;
            return o;
        }

        RetRecord record() {
            // Throws ClassCastException if the latest callback stored a string such as "cancel"
            // rather than a RetRecord.
            return (RetRecord) take();
        }
    }

    // 游戏的界面：先清掉前面测试留在静态表里的界面和登录框（getHead 须是它）
    private static Activity game(String type) throws Exception {
        // Clears both static fields by name through reflection; renaming either field makes
        // getDeclaredField throw NoSuchFieldException.
        for (Field f : new Field[]{UIActivityManager.class.getDeclaredField("manager"),
                FGDialogManagerUtils.class.getDeclaredField("dialogMap")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Activity a = sdkActivity();
        // Set after sdkActivity so the value applies to the calls that follow.
        setConfig("FG_GAME_TYPE", type);
        return a;
    }

    // 框里每段文字都排得下：排好的各行不高于控件留给文字的高度
    private static boolean showsWholeTexts(View view) {
        // For a text view, the laid-out lines must fit the height left after padding; for example
        // a view 60 high with 10 padding above and below leaves 40, so a two-line layout 48 high
        // fails.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Only VISIBLE children are checked, so hidden views with long texts do not fail
                // the check.
                if (child.getVisibility() == View.VISIBLE && !showsWholeTexts(child)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String guestLogin() {
        Got l = new Got();
        FGSDKApi.login(eLogin.GUEST, null, l);
        assertEquals(1001, l.record().getErrno());
        // Returns the username the SDK now stores, which the tests use as the uid when creating
        // orders in the stub.
        return UserApi.getUsername();
    }

    private static PayBean bean(String orderNo, String goods) {
        PayBean bean = new PayBean();
        bean.setOrderid(orderNo);
        bean.setGoodsname(goods);
        // Money 30 is what the pay dialog shows as "30.0" and what the order data returns as "30".
        bean.setMoney(30);
        return bean;
    }

    private static String viewed(Activity a) {
        // Takes the next started intent, so each call consumes one page opening; it must be
        // ACTION_VIEW and its data string is the URL.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static Dialog loginDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is showing and has a guest icon, which is how the tests
        // tell a login dialog from the pay dialog.
        return d != null && d.isShowing() && d.findViewById(R.id.fg_main_guest_image) != null ? d : null;
    }

    private static void submit(Activity screen, String name, String idCard) {
        ((EditText) screen.findViewById(R.id.fg_real_name_edit)).setText(name);
        ((EditText) screen.findViewById(R.id.fg_id_card_edit)).setText(idCard);
        // Fills both fields and presses submit; the result arrives later through the listener.
        screen.findViewById(R.id.fg_real_name_submit_btn).performClick();
    }
}
