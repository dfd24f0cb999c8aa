/*
 * Collects screen, model, brand, app and telephony details and posts a signed device record to the
 * configured API. getInstance stores the given Activity in a static field that getMetrics and
 * uploadDeviceInfo read, so it must be called before either of them. Each call to getInstance
 * replaces that Activity while reusing the one instance. When the post's callback runs, the posted
 * JSON is cached in shared preferences.
 */
package com.velritec.fgsdk.module.dev;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.Stack;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSharedPreferencesUtils;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManagerUtils {

    private static DeviceManagerUtils managerUtils;
    private static Activity context;
    private TelephonyManager tm;
    private String key = "android_device_info";

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
        }
    };

    public static DeviceManagerUtils getInstance(Activity activity){
        context = activity;
        if (managerUtils == null){
            managerUtils = new DeviceManagerUtils();
        }
        return managerUtils;
    }

    /**
     * 获取屏幕像素
     * @return
     */
    public static String getMetrics(){
        WindowManager manager = (WindowManager)context.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Returns width and height in pixels joined by an asterisk, for example 1080*1920.
        return size.x + "*" + size.y;
    }

    public static String getPhoneBrand(){
        return Build.BRAND;
    }

    public static String getPhoneModel(){
        return Build.MODEL;
    }

    public static int getVerCode(Context context) {
        // Stays -1 when the package lookup fails.
        int verCode = -1;
        String packageName = context.getPackageName();
        try {
            verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }
    public static String getAppName(Context context) {
        // Stays empty when the package lookup fails.
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public void uploadDeviceInfo(){
        int permit = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if(permit != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, this only asks for it with request code 1009 and sends
            // nothing; the upload happens on a later call once the permission is granted.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1009);
        }else {
            if (tm == null) {
                // Fetched once and reused on later uploads.
                tm = (TelephonyManager) context.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            }
            final LibSharedPreferencesUtils preferencesUtils = LibSharedPreferencesUtils.getInstance(context);
            final JSONObject device_obj = new JSONObject();
            try {
                device_obj.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
                device_obj.put("deviceId",Stack.getDeviceId(tm));
                device_obj.put("simserialNumber",tm.getSimSerialNumber());
                device_obj.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
                // The signature covers only the four fields put so far, and the fields added below
                // are sent unsigned; sign is the MD5 of the built string followed by &key= and the
                // configured app key.
                String signStr = LibMD5Utils.buildSignStr(device_obj);
                String sign = LibMD5Utils.getMD5(signStr + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
                device_obj.put("sign",sign);
                if(preferencesUtils.getInfo("fg_user_info") != null){
                    String user_str = preferencesUtils.getInfo("fg_user_info");
                    JSONObject jsonObject = new JSONObject(user_str);
                    // A stored user record without a username throws JSONException, which skips
                    // every field after this point, yet the request is still sent.
                    device_obj.put("username",jsonObject.getString("username"));
                }
                device_obj.put("phoneno",tm.getLine1Number());
                device_obj.put("phonemodel",getPhoneModel());
                device_obj.put("phonebrand",getPhoneBrand());
                device_obj.put("metrics",getMetrics());
                // SDK is the API level as a string.
                device_obj.put("android_version",Build.VERSION.SDK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 会员信息读完后，设备信息存到 fg_device_info
            preferencesUtils.setCacheKey("fg_device_info");
            HttpConnectionUtil httpConnectionUtil = new HttpConnectionUtil();
            httpConnectionUtil.setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/mobilevice")
                .setParams(device_obj)
                .syncPost(new HttpConnectionUtil.Callback() {
                    @Override
                    public void onCallback(JSONObject result) {
                        // Stores the posted request JSON, not the server result, under the
                        // android_device_info key, whatever the result contains.
                        preferencesUtils.putInfo(key,device_obj.toString());
                    }
                });
        }
    }
}
