/*
 * ContextWrapper that reports its own resources, assets and class loader instead of the base
 * context's. Resources and assets start from PluginInfo and can be replaced through setResources.
 * The class loader falls back to the base context's loader until one is set.
 */
package com.veltevio.sdkf.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 插件的Context：资源和assets取自插件apk，类加载器取自插件dex
 */
public class PluginContext extends ContextWrapper {
    private Resources resources;
    private AssetManager assets;
    private ClassLoader classLoader;

    public PluginContext(Context base, PluginInfo pluginInfo) {
        super(base);
        // If PluginInfo has no resources or assets yet, the matching getters return null until
        // setResources runs.
        this.resources = pluginInfo.getResources();
        this.assets = pluginInfo.getAssets();
    }

    // 由ResourceHook设置
    public void setResources(Resources resources) {
        this.resources = resources;
        // Assets are taken from the new Resources so that the two stay consistent after this call.
        this.assets = resources.getAssets();
    }

    // 由ClassLoaderHook设置
    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public AssetManager getAssets() {
        return assets;
    }

    @Override
    public ClassLoader getClassLoader() {
        // A null field means no plugin loader has been set, so the base context's loader is
        // returned.
        return classLoader != null ? classLoader : super.getClassLoader();
    }
}
