/*
 * Starts the plugin framework, copies the plugin APK from assets into the plugin directory, loads
 * it and looks up the IGPApi implementation by its interface name. The result is then handed to
 * the caller's Callback on the main thread. Any exception along the way is printed, and the
 * callback receives null.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.core.Logger;
import com.veltevio.sdkf.plugin.PluginConstants;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.FileUtils;

import java.io.File;

/**
 * SDK入口：启动插件框架，加载assets中的插件，取出IGPApi交给游戏
 */
public class GPApiFactory {

    /**
     * Never calls back synchronously, because the callback is always posted to the main looper.
     */
    public static void getGPApiForMarshmellow(Activity activity, final Callback callback) {
        IGPApi api = null;
        try {
            Context appContext = activity.getApplicationContext();
            PluginManager.init(appContext);
            // PathConfig is initialised before PathConfig.pluginDir is read on the next lines.
            PathConfig.init(appContext);

            // 把assets中的插件拷贝到插件目录
            File apkFile = new File(PathConfig.pluginDir, PluginConstants.pluginApkName);
            // The APK is copied on every call, overwriting any earlier file; copy closes both the
            // asset stream and the file.
            FileUtils.copy(appContext.getAssets().open(PluginConstants.pluginApkName), apkFile);

            PluginManager.getInstance().loadPlugin(apkFile);
            api = PluginManager.getInstance().getPluginApi(IGPApi.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == api) {
            Logger.log("GPApiFactory: IGPApi not loaded");
        }
        // 等调用方的onCreate返回后，在主线程回调（插件加载失败时为null）
        final IGPApi gpApi = api;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallBack(gpApi);
            }
        });
    }
}
