/*
 * Loads a plugin dex with a DexClassLoader whose parent is this class's loader, and proves the
 * load by loading a named class. On success it keeps that loader in a static field that
 * ClassLoaderHook reads.
 */
package com.veltevio.sdkf.loader;

import com.veltevio.sdkf.util.LogUtils;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * 用DexClassLoader加载插件dex（父加载器为宿主的类加载器），并检查dummy类能否加载
 */
public class DexInjector {
    private static ClassLoader classLoader;

    public static boolean inject(String dexPath, String optDir, String libDir, String dummyClass) {
        File dexFile = new File(dexPath);
        // A missing path, or a path that is a directory, returns false before anything is changed.
        if (!dexFile.isFile()) {
            LogUtils.debug("DexInjector", "dex not found : " + dexPath);
            return false;
        }
        // Android 14起动态加载的dex必须只读
        dexFile.setReadOnly();
        try {
            DexClassLoader loader = new DexClassLoader(dexPath, optDir, libDir, DexInjector.class.getClassLoader());
            // Loading the given class is the check. Any Throwable, including errors from a bad
            // dex, returns false and leaves the previously stored loader in place.
            loader.loadClass(dummyClass);
            // Set only after the check passes, so each successful call replaces the loader stored
            // by the one before.
            classLoader = loader;
            return true;
        } catch (Throwable e) {
            LogUtils.debug("DexInjector", "load " + dummyClass + " fail : " + e);
            return false;
        }
    }

    // 最近一次成功加载的插件类加载器
    public static ClassLoader getClassLoader() {
        return classLoader;
    }
}
