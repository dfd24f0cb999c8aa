/*
 * Checks connectivity for one activity and can send the user to system network settings.
 * checkNetworkState reports whether the active network is available and also refreshes connect.
 * getConnectType returns that stored value, so checkNetworkState must run first. setNetwork shows
 * a prompt whose Settings button calls networkSetting, and the result returns to the activity
 * under the given request code.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AlertDialog;

/**
 * @Description 网络工具类
 *
 */
public class LibNetworkUtils {
	private ConnectivityManager manager;
	private Activity activity;
	/**
	 * Null until checkNetworkState runs. It stays null afterwards when neither mobile data nor
	 * Wi-Fi is connected or connecting.
	 */
	private NetworkConnect connect;
	
	public static enum NetworkConnect{
		GPRS,WIFI;
	}
	public NetworkConnect getConnectType(){
		return connect;
	}
	
	public LibNetworkUtils(Activity context) {
		this.activity = context;
		manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * @Description 设置网络
	 */
	private void setNetwork(final int requestCode){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("网络提示信息");
			builder.setMessage("网络不可用，如果继续，请先设置网络！");
			builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					networkSetting(requestCode);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show(); 
	}
	
	/**
	 * @Description 打开网络设置界面
	 */
	public void networkSetting(int requestCode){
		Intent intent = null;
		// On API levels above 10 the general Settings screen opens. Older versions target the
		// wireless settings screen through an explicit component.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		// startActivityForResult delivers the return to the activity's onActivityResult with
		// requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
	
	private void updateConnectType(){
		// 没有移动网络或WiFi模块的设备取不到对应的NetworkInfo
		NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State gprs = gprsInfo == null ? null : gprsInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		connect = null;
		// CONNECTING counts the same as CONNECTED.
		if(gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING){
			connect = NetworkConnect.GPRS;
		}
		// Wi-Fi is checked last, so it wins when both are up: mobile CONNECTED with Wi-Fi
		// CONNECTING gives WIFI.
		if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING){
			connect = NetworkConnect.WIFI;
		}
	}
	
	/**
	 * 检查网络状态
	 */
	public boolean checkNetworkState() {
		// 如果仅仅是用用来判断网络连接
		// 则可以使用cm.getActiveNetworkInfo().isAvailable();
		boolean flag = false;
		// No active network means false.
		if(manager.getActiveNetworkInfo()!=null){
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		// The connect type is refreshed even when flag is false.
		this.updateConnectType();
		return flag;
	}

}
