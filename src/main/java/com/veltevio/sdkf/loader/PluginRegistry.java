/*
 * Eagerly created singleton that remembers the latest plugin apk path and native library
 * directory. Each register call overwrites both and logs them.
 */
package com.veltevio.sdkf.loader;

import android.content.Context;

import com.veltevio.sdkf.core.Logger;

/**
 * 登记当前插件apk及其so目录
 */
public class PluginRegistry {
    private static final PluginRegistry instance = new PluginRegistry();
    private String apkPath;
    private String libDir;

    public static PluginRegistry getInstance() {
        return instance;
    }

    /**
     * The Context argument is not stored or used.
     */
    public void register(Context ctx, String apkPath, String libDir) {
        this.apkPath = apkPath;
        this.libDir = libDir;
        Logger.log("register plugin " + apkPath + ", lib " + libDir);
    }
}
