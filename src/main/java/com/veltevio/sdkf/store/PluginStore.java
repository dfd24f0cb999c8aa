/*
 * Empty class with no fields or methods, created by PluginStoreFactory.
 */
package com.veltevio.sdkf.store;

public class PluginStore {
}
