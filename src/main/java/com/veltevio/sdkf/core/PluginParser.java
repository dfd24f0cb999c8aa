/*
 * Fills in a plugin's package name by asking PackageManager to parse the archive at apkPath.
 */
package com.veltevio.sdkf.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.veltevio.sdkf.model.PluginInfo;

/**
 * 从apk的包信息中读取插件包名（不是完整apk时没有包名）
 */
public class PluginParser {

    public static void parse(Context ctx, String apkPath, PluginInfo pluginInfo) {
        PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // getPackageArchiveInfo returns null when the file cannot be parsed; the package name is
        // then left unchanged.
        if (info != null) {
            pluginInfo.setPackageName(info.packageName);
        }
    }
}
