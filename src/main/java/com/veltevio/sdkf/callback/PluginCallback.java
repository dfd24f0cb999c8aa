/*
 * Marker interface with no methods, implemented by DefaultPluginCallback.
 */
package com.veltevio.sdkf.callback;

public interface PluginCallback {
}
