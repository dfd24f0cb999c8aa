package com.raldania.yxyfk.home.ui;

import static com.raldania.yxyfk.home.AppTests.launchGame;
import static com.raldania.yxyfk.home.AppTests.loadedUrl;
import static com.raldania.yxyfk.home.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.raldania.yxyfk.guopan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchSignsInThroughGuopanAndOpensTheGame() throws Exception {
        MainActivity activity = launchGame();
        String url = loadedUrl(activity);
        assertTrue(url, url.matches("https://res\\.game\\.example/index\\.html\\?code=\\w+"));
        View bootPanel = activity.findViewById(R.id.fg_boot_panel);
        assertEquals(View.VISIBLE, bootPanel.getVisibility());

        // 页面加载完成后启动面板隐藏
        WebView webView = (WebView) activity.mWebView.getView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        waitFor(() -> bootPanel.getVisibility() == View.GONE);
        assertEquals(View.GONE, bootPanel.getVisibility());
    }
}
