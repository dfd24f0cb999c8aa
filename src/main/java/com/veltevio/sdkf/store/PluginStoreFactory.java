/*
 * Returns a new PluginStore on every call; no instance is cached.
 */
package com.veltevio.sdkf.store;

public class PluginStoreFactory {

    public static PluginStore create() {
        return new PluginStore();
    }
}
