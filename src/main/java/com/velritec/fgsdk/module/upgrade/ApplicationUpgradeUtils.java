/*
 * Checks the installed app version against a server and, when the update prompt is accepted,
 * downloads a package to external storage and hands it to the system installer. _checkVersion
 * records the activity, reads the installed versionCode and posts it with the channel id and an
 * MD5 signature. ShowDialog offers update or exit; choosing update builds the progress dialog and
 * runs DownloadTask, which streams the file, reports percent progress and, on success, launches
 * the install view. The activity, task, dialog and version info live in static fields shared by
 * all these steps, so a version check must record the activity before ShowDialog or a download
 * runs.
 */
package com.velritec.fgsdk.module.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.velritec.bean.DialogParamsBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.utils.LibDialogUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibMessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationUpgradeUtils {

    /**
     * Assigned only in getAppVersionInfo and then used by the dialogs, the install intent and the
     * SD-card toast; null until a version check has run.
     */
    private static Activity currentActivity;
    /**
     * Replaced on each version check by initUpdateTask, since an AsyncTask instance can be
     * executed only once.
     */
    private static DownloadTask downloadTask;

    /**
     * A single shared instance whose fields are overwritten on each lookup.
     */
    private static AppVersionInfo versionInfo = new AppVersionInfo();

    /**
     * Must be built by createProgressDialog before the task executes, because onPreExecute shows
     * it.
     */
    private static CommonProgressDialog pBar;

    /**
     * Returns null when versionName is null or empty; if the package lookup throws, the error is
     * logged and the instance is returned with whatever fields it already held.
     */
    private static AppVersionInfo getAppVersionInfo(Activity activity) {
        currentActivity = activity;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionInfo.versionName = packageInfo.versionName;
            versionInfo.versionCode = packageInfo.versionCode;
            if (versionInfo.versionName == null || versionInfo.versionName.length() <= 0) {
                return null;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionInfo;
    }

    private static final String network_err_msg = "您的网络异常，请稍后重试";
    /**
     * File name of the download in the external storage root, used both when writing the file and
     * when building the install intent.
     */
    private static final String DOWNLOAD_NAME = "channelWe";

    private static void initUpdateTask() {
        downloadTask = new DownloadTask(currentActivity);
    }

    private static void execUpdateTask(String version_url) {
        if (downloadTask == null) {
            downloadTask = new DownloadTask(currentActivity);
        }
        downloadTask.execute(version_url);
    }

    public static void checkVersion(Activity activity) {

    }

    public static void _checkVersion(Activity activity, String host) {
        AppVersionInfo info = getAppVersionInfo(activity);

        initUpdateTask();


        JSONObject params = new JSONObject();

        try {
            params.put("versioncode", info.versionCode);
            params.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));

            // The string built from versioncode and channel_id, plus the app key, is MD5-hashed
            // and stored as sign, so sign itself is never part of the signed data.
            String signStr = LibMD5Utils.buildSignStr(params);
            //秘钥
            signStr += "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            //MD5 签名
            signStr = LibMD5Utils.getMD5(signStr);
            params.put("sign", signStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        new HttpConnectionUtil().setHost(host)
                .setParams(params)
                .syncPost(new HttpConnectionUtil.Callback() {
                    @Override
                    public void onCallback(JSONObject obj) {
                        if (obj != null) {
                            obj.optInt("errno");
                        }
                    }
                });

    }

    /**
     * Opens the downloaded file with the APK MIME type so the system package installer handles it;
     * the NEW_TASK flag is set on the intent.
     */
    private static void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), DOWNLOAD_NAME)),
                "application/vnd.android.package-archive");
        currentActivity.startActivity(intent);
    }

    private static void createProgressDialog() {
        pBar = new CommonProgressDialog(currentActivity);
        pBar.setCanceledOnTouchOutside(false);
        pBar.setMessage("正在下载：");
        // Starts indeterminate; onProgressUpdate switches it to a 0 to 100 bar once a percentage
        // is known.
        pBar.setIndeterminate(true);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setCancelable(false);
        pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Shows the update prompt with msg as the body; relies on currentActivity having been set by
     * an earlier version check.
     */
    public static void ShowDialog(String msg, String url) {

        final LibDialogUtils dialogUtils = new LibDialogUtils(currentActivity);

        DialogParamsBean bean = new DialogParamsBean();
        bean.setTitle("版本更新");
        bean.setContent(msg);
        bean.setConfirmText("更新");
        bean.setCancelText("退出");
        bean.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.getDialog().dismiss();
                // The progress dialog has to exist before execute, since onPreExecute calls
                // pBar.show().
                createProgressDialog();
                execUpdateTask(url);
            }
        });

        bean.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.getDialog().dismiss();
                // Declining the update closes the activity and ends the whole process.
                currentActivity.finish();
                System.exit(0);
            }
        });

        dialogUtils.showDialogIncludeButton(bean);

    }

    /**
     * Streams the file at the first URL argument on a background thread; returns null on success
     * or the exception text on failure, and onPostExecute uses that to decide whether to install.
     */
    static class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context current_activity) {
            context = current_activity;
        }

        @Override
        protected String doInBackground(String... uri) {
            InputStream in = null;
            OutputStream out = null;
            try {
                int BUFFER_SIZE = 4096;
                byte[] buffer = new byte[BUFFER_SIZE];
                URL url = new URL(uri[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // Is -1 when the server sends no length, in which case no progress is published
                // and the bar stays indeterminate.
                final long total = conn.getContentLength();

                File file;

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    file = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_NAME);
                    if (!file.exists()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                    }

                } else {
                    file = null;
                    LibMessageUtils.showToastMessageLong(currentActivity, "sd卡未挂载", false);
                }

                in = conn.getInputStream();
                out = new FileOutputStream(file);
                int count;
                long total_count = 0;
                while (true) {
                    count = in.read(buffer);
                    if (count == -1) {
                        break;
                    }

                    // Checked after each read, so a cancel stops the download between chunks.
                    if (isCancelled()) {
                        in.close();
                        break;
                    }
                    total_count += count;
                    //update progress
                    if (total > 0) {
                        // Percent done, for example 50,000 of 200,000 bytes gives 50000*100/200000
                        // = 25; total_count is a long, so the multiply does not overflow for large
                        // files.
                        publishProgress((int) (total_count * 100 / total));
                    }


                    out.write(buffer, 0, count);
                }
                return null;
            } catch (Exception e) {
                System.out.println(e.toString());
                return e.toString();
            } finally {
                // Both streams are closed on success and on failure, and close errors are
                // swallowed so they do not change the returned result.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {

                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may turn off during the
            // download; it is released in onPostExecute.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            pBar.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            pBar.setIndeterminate(false);
            pBar.setMax(100);
            pBar.setProgress(values[0]);


        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            pBar.dismiss();

            // Only a download that finished without an exception, giving a null result, opens the
            // installer.
            if (result == null) {
                update();
            }

        }
    }

    private static class AppVersionInfo {
        public String versionName;
        public int versionCode;
    }
}
