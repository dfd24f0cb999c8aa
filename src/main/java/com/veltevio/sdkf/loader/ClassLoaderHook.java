/*
 * Points a PluginContext at the class loader that DexInjector last built successfully, if there is
 * one.
 */
package com.veltevio.sdkf.loader;

import com.veltevio.sdkf.core.Logger;
import com.veltevio.sdkf.model.PluginContext;

import java.io.File;

/**
 * 让插件Context使用插件dex的类加载器
 */
public class ClassLoaderHook {

    public static void hook(PluginContext ctx, File apk) {
        ClassLoader loader = DexInjector.getClassLoader();
        // With no loader yet, the context keeps falling back to its base loader; the apk is used
        // only for the log line.
        if (loader != null) {
            ctx.setClassLoader(loader);
        }
        Logger.log("hook classloader for " + apk.getName() + " : " + loader);
    }
}
