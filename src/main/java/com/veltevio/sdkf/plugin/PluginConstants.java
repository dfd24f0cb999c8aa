/*
 * Holds the file names, prefix and a fixed encoded string used by the plugin loader.
 * pluginConfigName is the entry that PluginManager extracts from the plugin APK.
 */
package com.veltevio.sdkf.plugin;

public class PluginConstants {
    public static String pluginApkName = "gp_sdk_plugin.apk";
    public static String pluginConfigName = "gp_sdk_plugin_config.json";
    public static String pluginPrefix = "gp_sdk_plugin";
    public static String apkSuffix = ".apk";
    public static String encodedData = "8fUb/K7EeUNiIJn2L5Eq1rkNR2MNtWrblgzJEc4xsJRTwYBR";
}
