/*
 * Holds one plugin apk's details: file name, path, version, package name, its dex entries, and the
 * AssetManager, Resources and Application tied to it. Fields are filled one at a time through
 * setters; PluginParser sets the package name, and PluginContext reads the assets and resources.
 * fileName and application have no getters and appear only in toString.
 */
package com.veltevio.sdkf.model;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * 插件apk的信息
 */
public class PluginInfo {
    private String fileName;
    private String path;
    private String version;
    private String packageName;
    /**
     * Created empty and grown through addDex. getDexList returns this live list, so callers can
     * sort or change it in place.
     */
    private ArrayList<DexInfo> dexList = new ArrayList<DexInfo>();
    private AssetManager assets;
    private Resources resources;
    private Application application;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ArrayList<DexInfo> getDexList() {
        return dexList;
    }

    public void addDex(DexInfo dexInfo) {
        dexList.add(dexInfo);
    }

    public AssetManager getAssets() {
        return assets;
    }

    public void setAssets(AssetManager assets) {
        this.assets = assets;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public String toString() {
        // Prints the dex list through each DexInfo's toString, which shows whether each entry has
        // an api set.
        return "PluginInfo{fileName=" + fileName + ", path=" + path + ", version=" + version
                + ", packageName=" + packageName + ", dexList=" + dexList
                + ", application=" + application + "}";
    }
}
