/*
 * Empties the dex optimisation directory by deleting it and then recreating it.
 */
package com.veltevio.sdkf.cache;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.util.FileUtils;

/**
 * 清理上次留下的dex优化缓存
 */
public class DexCacheCleaner {

    public static void clean() {
        FileUtils.deleteDir(PathConfig.optDir);
        // Recreated so that later class loaders have an existing directory to write optimised
        // output to.
        PathConfig.createDir(PathConfig.optDir);
    }
}
