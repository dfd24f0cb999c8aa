/*
 * Computes and creates the SDK's directory layout when init runs, and every path field stays null
 * until then. The public paths sit on external storage under a folder chosen by GameConfig's SDK
 * type. The plugin, dex, opt and lib directories sit under the app's private data directory. Other
 * classes read these static fields and recreate some of the directories.
 */
package com.veltevio.sdkf.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SDK各目录定义
 */

public class PathConfig {
    public static String sdkRoot;
    public static String sdkDir;
    public static String pluginDir;
    public static String dexDir;
    public static String optDir;
    public static String libDir;
    public static String logDir;
    public static String pluginBackupDir;
    public static String gameRootDir;

    public static void init(Context ctx) {
        String pathName = "guopan";
        // An SDK type of 1 selects "llgame", and any other value keeps "guopan".
        if (GameConfig.getInstance().getSdkType() == 1){
            pathName = "llgame";
        }
        //创建SDK目录
        String pkgName = ctx.getPackageName();
        // For example, package com.example.game with type 0 gives <external
        // storage>/guopan/sdk/com.example.game.
        sdkRoot = Environment.getExternalStorageDirectory().getPath() + File.separator + pathName + "/sdk/" + pkgName;
        logDir = sdkRoot + "/log";
        
        //创建GamePlugin备份目录
        pluginBackupDir = Environment.getExternalStorageDirectory().getPath() + File.separator + pathName + "/sdk/plugin_backup";
        
        //根目录
        gameRootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + pathName;

        createDir(sdkRoot);
        createDir(logDir);
        createDir(pluginBackupDir);

        //插件存放的核心目录，无法通过USB或者内置存储进行存取
        sdkDir = ctx.getDir("images", Context.MODE_PRIVATE).getParentFile().getAbsolutePath() + File.separator + pathName + "/sdk";
        pluginDir = sdkDir + "/plugin";
        dexDir = pluginDir + "/dex";
        optDir = dexDir + "/opt";
        libDir = dexDir + "/lib";

        
        
        createDir(sdkDir);
        createDir(pluginDir);
        createDir(dexDir);
        createDir(optDir);
        createDir(libDir);

        //创建游戏目录
        createDir(gameRootDir);

        
    }

    /**
     * mkdirs also creates missing parents. Its result is ignored and exceptions are only printed,
     * so callers get no signal about whether the directory exists.
     */
    public static void createDir(final String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
