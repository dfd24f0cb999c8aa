/*
 * Describes one dex inside a plugin: its name, path, a class used to verify loading, a flag for
 * creating a new instance, a priority, the interface names it offers, and its IGPApi object once
 * loaded. The object also serves as a Comparator, so a dex list can be sorted by ascending
 * priority. toString reports loaded as whether api is set.
 */
package com.veltevio.sdkf.model;

import com.veltevio.sdk.access.IGPApi;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * 插件中的一个dex（按priority从小到大加载）
 */
public class DexInfo implements Comparator<DexInfo> {
    private String name;
    private String path;
    private String dummyClass;
    private boolean newInstance;
    private int priority;
    /**
     * Starts as an empty HashSet; setInterfaces replaces it with the caller's set by reference,
     * not with a copy.
     */
    private Set<String> interfaces = new HashSet<String>();
    private IGPApi api;

    @Override
    public int compare(DexInfo a, DexInfo b) {
        // Integer.compare avoids subtraction overflow, so priorities 3 and -2 sort as -2 then 3.
        // Equal priorities compare as 0 and keep their list order under a stable sort such as
        // Collections.sort.
        return Integer.compare(a.priority, b.priority);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDummyClass() {
        return dummyClass;
    }

    public void setDummyClass(String dummyClass) {
        this.dummyClass = dummyClass;
    }

    public boolean isNewInstance() {
        return newInstance;
    }

    public void setNewInstance(boolean newInstance) {
        this.newInstance = newInstance;
    }

    /**
     * There is no getter; priority is read only by compare and toString.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Set<String> getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(Set<String> interfaces) {
        this.interfaces = interfaces;
    }

    public IGPApi getApi() {
        return api;
    }

    public void setApi(IGPApi api) {
        this.api = api;
    }

    @Override
    public String toString() {
        return "DexInfo{name=" + name + ", dummyClass=" + dummyClass + ", priority=" + priority
                + ", interfaces=" + interfaces + ", loaded=" + (api != null) + "}";
    }
}
