/*
 * Robolectric tests that drive GPApiFactory, PluginManager, PathConfig and GameConfig end to end.
 * The factory is expected to create the SDK directory tree and load the plugin's dex files through
 * a DexClassLoader before it returns. It must then deliver the IGPApi on the main looper thread,
 * and only after the caller has returned. Helpers build plugin archives as zip files in the cache
 * directory from alternating name and byte entries, so PluginManager can be fed hand-made configs
 * for ordering and path checks. GameConfig's static instance and the AppHolder context are shared
 * state, so the test that replaces them restores both in a finally block. Asynchronous results are
 * polled with waitFor.
 */
package com.veltevio.sdk.access;

import static com.raldania.yxyfk.home.AppTests.finishX5;
import static com.raldania.yxyfk.home.AppTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Looper;

import com.veltevio.gpsdk.GuopanServiceStub;
import com.veltevio.sdkf.config.GameConfig;
import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.model.DexInfo;
import com.veltevio.sdkf.model.PluginInfo;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dalvik.system.DexClassLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GuopanSdkTest {

    /**
     * Fully qualified name of the service class; dex() writes it into every generated dex entry as
     * dummy_class, and the first test expects the delivered API to be of this class.
     */
    private static final String STUB = "com.veltevio.gpsdk.GuopanServiceStub";

    /**
     * Runs finishX5 after every test, whether it passed or failed.
     */
    @After
    public void waitForX5() {
        finishX5();
    }

    @Test
    public void factoryLoadsPluginAndHandsOutApiAfterCallerReturns() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Single-element arrays let the lambda record the API and its calling thread, because
        // locals captured by a lambda must be effectively final.
        IGPApi[] got = new IGPApi[1];
        Thread[] on = new Thread[1];
        GPApiFactory.getGPApiForMarshmellow(activity, api -> {
            got[0] = api;
            on[0] = Thread.currentThread();
        });
        // 调用方返回前不回调
        assertNull(got[0]);
        // Every PathConfig directory must already exist once the factory call has returned, even
        // though the API callback has not run yet.
        for (String dir : new String[]{PathConfig.sdkRoot, PathConfig.logDir, PathConfig.pluginBackupDir,
                PathConfig.gameRootDir, PathConfig.sdkDir, PathConfig.pluginDir, PathConfig.dexDir,
                PathConfig.optDir, PathConfig.libDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertTrue(PathConfig.sdkDir, PathConfig.sdkDir.endsWith("/guopan/sdk"));
        PluginManager pm = PluginManager.getInstance();
        PluginInfo info = pm.getPluginInfo();
        // The loaded plugin is expected to report version 1.0.0 and to have written
        // gp_sdk_core.dex into dexDir, with resources and a DexClassLoader already in place.
        assertEquals("1.0.0", info.getVersion());
        assertTrue(new File(PathConfig.dexDir, "gp_sdk_core.dex").isFile());
        assertTrue(info.getResources() != null && pm.getPluginContext().getResources() != null);
        assertTrue(pm.getPluginContext().getClassLoader() instanceof DexClassLoader);

        // The callback is awaited only here. It must arrive on the main looper's thread and be the
        // same object PluginManager hands out by interface name, while an unknown interface name
        // reports no plugin.
        assertTrue(waitFor(() -> got[0] != null));
        assertSame(Looper.getMainLooper().getThread(), on[0]);
        assertEquals(STUB, got[0].getClass().getName());
        assertTrue(pm.hasPlugin(IGPApi.class.getName()));
        assertFalse(pm.hasPlugin("com.example.IOther"));
        assertSame(got[0], pm.getPluginApi(IGPApi.class.getName()));
    }

    @Test
    public void factoryCallsBackWithNullWhenThePluginCannotLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 插件的位置被一个目录占着，拷贝失败
        File apk = new File(activity.getDir("images", Context.MODE_PRIVATE).getParentFile(),
                "guopan/sdk/plugin/gp_sdk_plugin.apk");
        // mkdirs must succeed, otherwise no directory would block the copy and the null callback
        // below would not be reached by this path.
        assertTrue(apk.mkdirs());
        List<IGPApi> got = new ArrayList<>();
        // got::add records every callback it receives, but the test only requires that the first
        // one is null.
        GPApiFactory.getGPApiForMarshmellow(activity, got::add);
        assertTrue(waitFor(() -> !got.isEmpty()));
        assertNull(got.get(0));
    }

    @Test
    public void dexesLoadInPriorityOrder() throws Exception {
        // Entries are listed as c, a, b with priorities 3, 1, 2, and the loaded list must come out
        // as a, b, c. The order therefore follows the priority field, lowest first, and not the
        // order in the config.
        PluginInfo info = loadPlugin(dex("c.dex", 3) + "," + dex("a.dex", 1) + "," + dex("b.dex", 2),
                "c.dex", "a.dex", "b.dex");
        assertArrayEquals(new String[]{"a.dex", "b.dex", "c.dex"}, names(info));
    }

    @Test
    public void dexNameLeavingDexFolderIsSkipped() throws Exception {
        // The ../evil.dex entry is expected to be dropped from the list and no evil.dex may appear
        // in pluginDir. good.dex must still be written to dexDir and loaded.
        PluginInfo info = loadPlugin(dex("../evil.dex", 1) + "," + dex("good.dex", 2), "../evil.dex", "good.dex");
        assertArrayEquals(new String[]{"good.dex"}, names(info));
        assertTrue(new File(PathConfig.dexDir, "good.dex").isFile());
        assertFalse(new File(PathConfig.pluginDir, "evil.dex").exists());
    }

    @Test
    public void gameConfigReadsPlainOrXor2EncryptedFile() throws Exception {
        // GameConfig caches its instance in a private static field. Reflection saves it so it can
        // be cleared before each getInstance call and put back in the finally block, together with
        // the AppHolder context.
        Field instance = GameConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object savedConfig = instance.get(null);
        Context savedContext = AppHolder.getContext();
        Context app = RuntimeEnvironment.getApplication();
        try {
            // 随包的明文配置（文件名在代码里也是异或2的）
            AppHolder.setContext(app);
            // Clearing the cached instance makes getInstance build a new config from the context
            // set just above, instead of returning the one an earlier test left behind.
            instance.set(null, null);
            assertEquals("YOUR_GUOPAN_APP_ID", GameConfig.getInstance().getAppId());
            assertEquals("YOUR_GUOPAN_APP_KEY", GameConfig.getInstance().getAppKey());

            // 异或2加密的配置
            byte[] json = "{\"game_source\":1,\"app_id\":\"id9\",\"app_key\":\"key9\",\"sdk_type\":1}"
                    .getBytes(StandardCharsets.UTF_8);
            // XORing each byte with 2 produces the encrypted form. The same XOR applied again
            // restores the plain JSON, which GameConfig has to do for the id, key and source
            // checks below to pass.
            for (int i = 0; i < json.length; i++) {
                json[i] ^= 2;
            }
            File apk = zip("assets/gp_sdk_dynamic_config.json", json);
            // A fresh AssetManager is pointed at the temporary zip through the reflective
            // addAssetPath call, so assets/gp_sdk_dynamic_config.json inside the zip becomes a
            // readable asset.
            AssetManager am = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(am, apk.getPath());
            // The wrapper returns itself from getApplicationContext, so code that switches to the
            // application context still sees the custom AssetManager rather than the real
            // application's assets.
            AppHolder.setContext(new ContextWrapper(app) {
                @Override
                public Context getApplicationContext() {
                    return this;
                }

                @Override
                public AssetManager getAssets() {
                    return am;
                }
            });
            instance.set(null, null);
            GameConfig config = GameConfig.getInstance();
            assertEquals("id9", config.getAppId());
            assertEquals("key9", config.getAppKey());
            assertEquals(GameConfig.GameSource.PPTV, config.getGameSource());
            // sdk_type 1 -> llgame 目录
            PathConfig.init(app);
            assertTrue(PathConfig.sdkDir, PathConfig.sdkDir.endsWith("/llgame/sdk"));
        } finally {
            instance.set(null, savedConfig);
            AppHolder.setContext(savedContext);
        }
    }

    @Test
    public void guopanServiceAnswersAsMainActivityDrivesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IGPApi[] got = new IGPApi[1];
        GPApiFactory.getGPApiForMarshmellow(activity, api -> got[0] = api);
        assertTrue(waitFor(() -> got[0] != null));
        IGPApi gp = got[0];
        gp.setLogOpen(false);
        gp.onCreate(activity);
        List<Integer> codes = new ArrayList<>();
        // The first initSdk call, with the sample id and key, must report 0 and the second, with
        // empty strings, 2; login then reports 0.
        gp.initSdk(activity, "YOUR_GUOPAN_APP_ID", "YOUR_GUOPAN_APP_KEY", r -> codes.add(r.mInitErrCode));
        gp.initSdk(activity, "", "", r -> codes.add(r.mInitErrCode));
        gp.login(activity.getApplication(), r -> codes.add(r.mErrCode));
        assertCodes(codes, 0, 2, 0);
        assertFalse(gp.getLoginUin().isEmpty() || gp.getLoginToken().isEmpty() || gp.getAccountName().isEmpty());

        IGPUploadPlayerInfoObsv upload = r -> codes.add(r.mResultCode);
        // Complete role data yields 0 for both upload and create, while an empty serverId or an
        // empty playerId yields 1.
        gp.uploadPlayerInfo(player("r1", "s1"), upload);
        gp.createPlayerInfo(player("r1", "s1"), upload);
        gp.uploadPlayerInfo(player("r1", ""), upload);
        gp.createPlayerInfo(player("", "s1"), upload);
        assertCodes(codes, 0, 0, 1, 1);

        IGPPayObsv pay = r -> codes.add(r.mErrCode);
        // An empty order number or a zero price each fail with -2. A valid payment reports 4 by
        // default and 0 only while setPayResult(0) is in force; the finally block puts back 4, so
        // later calls see the same result this test started with.
        gp.buy(payment(activity, "", 6), pay);
        gp.buy(payment(activity, "o1", 0), pay);
        gp.buy(payment(activity, "o1", 6), pay);
        assertCodes(codes, -2, -2, 4);
        try {
            GuopanServiceStub.setPayResult(0);
            gp.buy(payment(activity, "o2", 6), pay);
            assertCodes(codes, 0);
        } finally {
            GuopanServiceStub.setPayResult(4);
        }

        // exit shows an AlertDialog, possibly not at once, so the test polls for it. Pressing the
        // negative button must then report 7.
        gp.exit(r -> codes.add(r.mResultCode));
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("关闭", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertCodes(codes, 7);
    }

    /**
     * Waits until at least as many codes as expected have arrived, then compares the whole list,
     * so an extra code already present also fails. Clearing the list lets each group of calls be
     * checked on its own. The waitFor result is ignored, because the equality check also fails
     * when too few codes arrived.
     */
    private static void assertCodes(List<Integer> codes, Integer... expected) {
        waitFor(() -> codes.size() >= expected.length);
        assertEquals(List.of(expected), codes);
        codes.clear();
    }

    private static GPSDKPlayerInfo player(String playerId, String serverId) {
        GPSDKPlayerInfo info = new GPSDKPlayerInfo();
        info.mType = 100;
        info.mPlayerId = playerId;
        info.mServerId = serverId;
        return info;
    }

    private static GPSDKGamePayment payment(Activity activity, String orderNo, float price) {
        GPSDKGamePayment p = new GPSDKGamePayment();
        p.mItemName = "元宝";
        p.mItemPrice = price;
        p.mItemCount = 1;
        p.mCurrentActivity = activity;
        p.mSerialNumber = orderNo;
        return p;
    }

    /**
     * Builds one entry of the config's dex array with new_instance false and an empty
     * include_interface. The name and priority are joined in unescaped, so a quote in a name would
     * corrupt the JSON.
     */
    private static String dex(String name, int priority) {
        return "{\"name\":\"" + name + "\",\"dummy_class\":\"" + STUB + "\",\"new_instance\":false,\"priority\":"
                + priority + ",\"include_interface\":[]}";
    }

    /** 打一个插件包（配置+各dex），按 GPApiFactory 的顺序初始化后加载 */
    private static PluginInfo loadPlugin(String dexJson, String... dexNames) throws Exception {
        // The entries array alternates names and contents. The config occupies slots 0 and 1, and
        // each dex name goes to slot 2+2i with the placeholder bytes "dex" at slot 3+2i; for three
        // dexes the array has 8 slots.
        Object[] entries = new Object[2 + dexNames.length * 2];
        entries[0] = "gp_sdk_plugin_config.json";
        entries[1] = ("{\"version\":\"2.0\",\"dex\":[" + dexJson + "]}").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < dexNames.length; i++) {
            entries[2 + i * 2] = dexNames[i];
            entries[3 + i * 2] = "dex".getBytes(StandardCharsets.UTF_8);
        }
        Context app = RuntimeEnvironment.getApplication();
        PluginManager.init(app);
        PathConfig.init(app);
        return PluginManager.getInstance().loadPlugin(zip(entries));
    }

    private static File zip(Object... entries) throws Exception {
        // Each call creates a new temp file in the cache directory. Entries are read in pairs, so
        // an odd count throws ArrayIndexOutOfBoundsException, and a name that is not a String or
        // content that is not a byte[] throws ClassCastException.
        File file = File.createTempFile("plugin", ".apk", RuntimeEnvironment.getApplication().getCacheDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write((byte[]) entries[i + 1]);
                out.closeEntry();
            }
        }
        return file;
    }

    private static String[] names(PluginInfo info) {
        // Returns the dex names in the order PluginInfo keeps them, which the ordering and path
        // tests compare directly.
        return info.getDexList().stream().map(DexInfo::getName).toArray(String[]::new);
    }
}
