/*
 * Abstract Application that prepares SDK state when the process starts. onCreate first runs the
 * subclass's initTPParams, then starts X5 kernel initialization with a callback that only logs the
 * result. It then uses reflection on framework classes and sets the field mHiddenApiWarningShown
 * of the running ActivityThread to true.
 */
package com.velritec.fgsdk.ui;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FGApplication  extends Application{

    abstract protected void initTPParams();
    @Override public void onCreate() {
        super.onCreate();
        // Runs before X5 initialization, so subclass parameters are in place before any other
        // setup.
        initTPParams();
        initTencentX5();
        closeAndroidPDialog();
    }

    private void initTencentX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override public void onViewInitFinished(boolean b) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("app", " onViewInitFinished is " + b);
            }
            @Override public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void closeAndroidPDialog() {
        // Each reflective step has its own try, so a class or member missing on a given Android
        // version is printed and skipped without stopping the next step.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke takes a null receiver.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
