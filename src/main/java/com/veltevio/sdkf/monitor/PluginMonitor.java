/*
 * Eagerly created singleton that counts onDexLoaded calls and logs the running total.
 */
package com.veltevio.sdkf.monitor;

import com.veltevio.sdkf.core.Logger;

/**
 * 记录已加载的dex数量
 */
public class PluginMonitor {
    private static final PluginMonitor instance = new PluginMonitor();
    private int loadedDexCount;

    public static PluginMonitor getInstance() {
        return instance;
    }

    public void onDexLoaded() {
        // The count starts at 0, so the first call logs count 1.
        loadedDexCount++;
        Logger.log("dex loaded, count " + loadedDexCount);
    }
}
