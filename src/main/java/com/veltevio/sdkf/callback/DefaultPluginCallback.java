/*
 * Default PluginCallback implementation; the interface declares no methods, so this class has
 * none.
 */
package com.veltevio.sdkf.callback;

public class DefaultPluginCallback implements PluginCallback {
}
