/*
 * Runs MainActivity under Robolectric as a stand-alone program. main runs the single test through
 * JUnit and exits with 0 or 1. The test starts GameServerStub on the configured port, builds the
 * activity and prints which boot views show and any loading dialog. With -Dopen.in set, it waits
 * through the server's opening countdown before printing the URL the WebView loaded.
 */
package com.raldania.yxyfk.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldania.yxyfk.guopan.R;
import com.raldania.yxyfk.home.ui.MainActivity;
import com.velritec.server.GameServerStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * 启动程序：在 Robolectric 中启动 MainActivity，服务器替身在本机，打印日志、界面与游戏地址
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        // runClasses prints nothing by itself, so each failure's stack trace is written here.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Sends Android Log calls made by the app to standard output.
        ShadowLog.stream = System.out;
        // -Dopen.in=秒数：游戏服务器在这么多秒后才开服，启动时先显示开服倒计时
        long openIn = Long.getLong("open.in", 0);
        // open.in is in seconds; e.g. 5 sets the open time to now plus 5000 ms, while 0 or a
        // missing property passes 0.
        GameServerStub.setOpenTime(openIn > 0 ? System.currentTimeMillis() + openIn * 1000 : 0);
        AppTests.startServer();
        // setup drives the activity through create, start and resume before anything is inspected.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== 界面: 启动图 " + shown(activity.findViewById(R.id.fg_startImage))
                + ", 启动面板 " + shown(activity.findViewById(R.id.fg_boot_panel))
                + ", WebView " + activity.findViewById(R.id.fg_webView1).getClass().getName());
        // Only the latest dialog is checked; if it has no loading-message view, the dialog object
        // itself is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView text = dialog.findViewById(R.id.fg_loading_message_text);
            System.out.println("== 对话框: " + (text != null ? text.getText() : dialog));
        }
        WebView webView = (WebView) activity.mWebView.getView();
        // waitFor idles the main looper until the opening notice containing 开启 shows; then the
        // looper clock is moved past the countdown with one extra second.
        if (openIn > 0 && AppTests.waitFor(() -> AppTests.dialogText().contains("开启"))) {
            System.out.println("== 对话框: " + AppTests.dialogText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(openIn + 1));
        }
        // The wait result is ignored, so null is printed if the game did not load within about 10
        // seconds.
        AppTests.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        System.out.println("== 游戏地址: " + shadowOf(webView).getLastLoadedUrl());
    }

    private static String shown(View view) {
        // Any state other than VISIBLE, whether INVISIBLE or GONE, counts as hidden.
        return view.getVisibility() == View.VISIBLE ? "显示" : "隐藏";
    }
}
