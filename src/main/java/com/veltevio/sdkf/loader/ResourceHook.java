/*
 * Builds a Resources object over the plugin apk and installs it in a PluginContext.
 */
package com.veltevio.sdkf.loader;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.veltevio.sdkf.model.PluginContext;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 让插件Context使用插件apk的资源
 */
public class ResourceHook {

    public static void hook(PluginContext ctx, File apk) throws Exception {
        AssetManager am = AssetManager.class.newInstance();
        // addAssetPath is reached by reflection because it is not part of the public AssetManager
        // API; reflection failures propagate to the caller.
        Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
        addAssetPath.invoke(am, apk.getAbsolutePath());
        Resources baseRes = ctx.getBaseContext().getResources();
        // Display metrics and configuration are taken from the base context, so the plugin
        // resources follow the host's screen and locale settings.
        ctx.setResources(new Resources(am, baseRes.getDisplayMetrics(), baseRes.getConfiguration()));
    }
}
