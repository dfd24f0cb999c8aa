package com.raldania.yxyfk.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velritec.server.GameServerStub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * 测试与启动共用：按 fgsdkconf.ini 启动服务器替身，等待异步结果
 */
public class AppTests {

    public static final Properties CONF = new Properties();

    static {
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream("src/main/assets/fgsdkconf.ini"), StandardCharsets.UTF_8)) {
            CONF.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 在 API_URL 的端口上启动游戏服务器替身 */
    public static void startServer() throws IOException {
        GameServerStub.start(URI.create(CONF.getProperty("API_URL")).getPort(), CONF.getProperty("FG_APP_KEY"));
    }

    /** 空转主线程直到条件成立，最多 10 秒 */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
