/*
 * Eagerly created singleton. For each apk it only makes sure the opt directory exists, then logs
 * the apk name and the directory.
 */
package com.veltevio.sdkf.loader;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.core.Logger;

import java.io.File;

/**
 * dex优化：Android 8起由类加载器创建时完成，这里只准备opt目录
 */
public class DexOptimizer {
    private static final DexOptimizer instance = new DexOptimizer();

    public static DexOptimizer getInstance() {
        return instance;
    }

    public void optimize(File apk) {
        PathConfig.createDir(PathConfig.optDir);
        Logger.log("optimize " + apk.getName() + " -> " + PathConfig.optDir);
    }
}
